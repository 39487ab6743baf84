/*
 * Records each voicemail by inserting a voicemail_journal row from a MessageMeta, then posting a
 * "New voicemail" line to the main window's message popup. The popup line is posted even when the
 * insert failed, since the SQLException is only logged. invokeLater hands the popup work to the
 * Swing event thread, so insert may be called from any thread and returns before the popup
 * changes.
 */
package com.evlaro.db.dao;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;
import com.evlaro.db.model.MessageMeta;
import com.evlaro.extension.MessagePopup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * The voicemail journal (table voicemail_journal): one row for every voicemail left, and a "New
 * voicemail" line in the main window's message popup.
 */
public class VoicemailJournal {

	public void insert(MessageMeta meta) {
		try (Connection con = Database.getConnection();
				PreparedStatement ps = con.prepareStatement("INSERT INTO voicemail_journal (call_id, mail_id, date, time, extension,"
						+ " file_name, file_path) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, meta.getCallId());
			ps.setString(2, meta.getMailId());
			ps.setString(3, meta.getDate());
			ps.setString(4, meta.getTime());
			ps.setString(5, meta.getExtension());
			ps.setString(6, meta.getFileName());
			ps.setString(7, meta.getFilePath());
			ps.executeUpdate();
		} catch (SQLException e) {
			ErrorLogger.log("Voicemail not journaled: " + e.getMessage(), 1);
		}
		// Built outside the Runnable so it can be captured as final; extension "101" and fileName
		// "caller1" give "New voicemail for 101 from caller1".
		final String message = "New voicemail for " + meta.getExtension() + " from " + meta.getFileName();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MessagePopup popup = MessagePopup.getInstance(AppConfig.getMainFrame());
				// When getInstance yields no popup, the message is dropped.
				if (popup != null) {
					popup.addMessage(message);
					popup.refresh();
				}
			}
		});
	}
}
