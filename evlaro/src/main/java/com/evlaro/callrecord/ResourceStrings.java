/*
 * Resolves a voice prompt name to a sound file: get reads the current project's row in
 * voice_prompt and falls back to the matching DEFAULTS file under AppConfig.soundsPath. The
 * instance methods list the defaults, read a project's stored rows and replace them in one
 * transaction. AppConfig.currentProject and soundsPath are read at each call, so the results
 * follow whatever project is open at that moment.
 */
package com.evlaro.callrecord;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.evlaro.db.Database;
import com.evlaro.model.VoicePrompt;

/**
 * The voice prompts: the sound file a project plays for each prompt (table voice_prompt), and the
 * defaults, the files of the same names in the sounds folder.
 */
public class ResourceStrings {

	public static final String DEFAULT_VOICEMAIL = "Voicemail Message";
	public static final String UNAVAILABLE = "Extension Unavailable";
	public static final String LEAVE_MESSAGE = "Leave Message";
	public static final String BEEP = "Beep";
	public static final String INVALID_CHOICE = "Invalid Choice";
	public static final String CLOSING = "Closing";
	public static final String ENTER_NUMBER = "Enter Number";
	public static final String INVALID_AGENT = "Invalid Agent";
	public static final String TRANSFERRING = "Transferring";
	public static final String HOLD_MUSIC = "Hold Music";
	public static final String OPERATOR_UNAVAILABLE = "Operator Unavailable";

	/** The prompts in display order, each with its default file in AppConfig.soundsPath. */
	private static final String[][] DEFAULTS = { { "Welcome Greeting", "greeting.wav" },
			{ DEFAULT_VOICEMAIL, "voicemail.wav" }, { UNAVAILABLE, "unavailable.wav" },
			{ LEAVE_MESSAGE, "leave_message.wav" }, { BEEP, "beep.wav" },
			{ INVALID_CHOICE, "invalid_choice.wav" }, { CLOSING, "closing.wav" },
			{ ENTER_NUMBER, "enter_number.wav" }, { INVALID_AGENT, "invalid_agent.wav" },
			{ TRANSFERRING, "transferring.wav" }, { HOLD_MUSIC, "hold_music.wav" },
			{ OPERATOR_UNAVAILABLE, "operator_unavailable.wav" } };

	/** The current project's file for the prompt; its default when none is stored. */
	public static String get(String key) {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT file_path FROM voice_prompt WHERE project_name = ? AND name = ?")) {
			// With no project open this binds null, and project_name = NULL matches no row in SQL,
			// so the defaults are returned.
			ps.setString(1, AppConfig.currentProject);
			ps.setString(2, key);
			try (ResultSet rs = ps.executeQuery()) {
				// A stored path that is null or only blanks counts as unset, so a row holding "  "
				// falls through to the default.
				if (rs.next() && rs.getString(1) != null && rs.getString(1).trim().length() > 0)
					return rs.getString(1);
			}
		} catch (SQLException e) {
			// Errors are logged, not thrown, so callers still get the default file.
			ErrorLogger.log("Cannot read voice prompt " + key + ": " + e.getMessage(), 1);
		}
		for (String[] d : DEFAULTS) {
			if (d[0].equals(key))
				return AppConfig.soundsPath + File.separator + d[1];
		}
		// Returns null for a name that is neither stored nor among the defaults, such as a
		// misspelt key.
		return null;
	}

	/**
	 * Builds new beans on each call, in DEFAULTS order, with paths from soundsPath as it is at
	 * that moment.
	 */
	public ArrayList<VoicePrompt> loadDefaultVoicePrompts() {
		ArrayList<VoicePrompt> list = new ArrayList<VoicePrompt>();
		for (String[] d : DEFAULTS)
			list.add(prompt(d[0], AppConfig.soundsPath + File.separator + d[1]));
		return list;
	}

	/** The prompts stored for the project, in the order they were saved. */
	public ArrayList<VoicePrompt> loadVoicePrompts(String projectName) {
		ArrayList<VoicePrompt> list = new ArrayList<VoicePrompt>();
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT name, file_path FROM voice_prompt WHERE project_name = ? ORDER BY id")) {
			ps.setString(1, projectName);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					list.add(prompt(rs.getString(1), rs.getString(2)));
			}
		} catch (SQLException e) {
			ErrorLogger.log("Cannot read the voice prompts of " + projectName + ": " + e.getMessage(), 1);
		}
		// On an error the list holds the rows read before it, possibly none; it is never null.
		return list;
	}

	/** Replaces the project's stored prompts with the list. */
	public void saveVoicePrompts(String projectName, ArrayList<VoicePrompt> prompts) {
		try (Connection c = Database.getConnection()) {
			// Without autocommit, the delete and every insert form one transaction, so a failing
			// insert leaves the old prompts in place.
			c.setAutoCommit(false);
			try (PreparedStatement del = c.prepareStatement("DELETE FROM voice_prompt WHERE project_name = ?");
					PreparedStatement ins = c.prepareStatement("INSERT INTO voice_prompt (project_name, name, file_path) VALUES (?, ?, ?)")) {
				del.setString(1, projectName);
				del.executeUpdate();
				// An empty list leaves the project with no stored prompts, so get then falls back
				// to the defaults.
				for (VoicePrompt p : prompts) {
					ins.setString(1, projectName);
					ins.setString(2, p.getName());
					ins.setString(3, p.getFilePath());
					ins.executeUpdate();
				}
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				// Rethrown only to reach the outer catch, which logs it; the caller is not told
				// that the save failed.
				throw e;
			}
		} catch (SQLException e) {
			ErrorLogger.log("Cannot save the voice prompts of " + projectName + ": " + e.getMessage(), 1);
		}
	}

	private static VoicePrompt prompt(String name, String filePath) {
		VoicePrompt p = new VoicePrompt();
		p.setName(name);
		p.setFilePath(filePath);
		return p;
	}
}
