package com.evlaro.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;
import com.evlaro.model.CallerRecord;

/**
 * The personalised callers of the projects (table personalized_caller): written by the
 * personalisation dialogs, read by the call engine. Database errors are logged, not thrown.
 */
public class CallerStore {

	private static final String SELECT = "SELECT id, caller_name, phone_number, agent_id, welcome_message FROM personalized_caller ";

	/** True when the project already has this caller. */
	public boolean callerExists(String caller, String pbxName) {
		return !query(SELECT + "WHERE phone_number = ? AND project_name = ?", caller, pbxName).isEmpty();
	}

	/** True when the current project has this caller. */
	public boolean callerExists(String caller) {
		return hasEntry(caller);
	}

	public void addCaller(CallerRecord record, String pbxName) {
		update("INSERT INTO personalized_caller (caller_name, phone_number, agent_id, welcome_message, project_name) VALUES (?, ?, ?, ?, ?)",
				record.getCallerName(), record.getPhoneNumber(), record.getAgentId(), record.getWelcomeMessage(), pbxName);
	}

	/** Stores the record's values under its id. */
	public void updateCaller(CallerRecord record) {
		update("UPDATE personalized_caller SET caller_name = ?, phone_number = ?, agent_id = ?, welcome_message = ? WHERE id = ?",
				record.getCallerName(), record.getPhoneNumber(), record.getAgentId(), record.getWelcomeMessage(), record.getId());
	}

	public void deleteCaller(int id) {
		update("DELETE FROM personalized_caller WHERE id = ?", id);
	}

	/** The caller stored under the id, or null. */
	public CallerRecord getCaller(int id) {
		ArrayList list = query(SELECT + "WHERE id = ?", id);
		return list.isEmpty() ? null : (CallerRecord) list.get(0);
	}

	/** The project's callers in the order they were added. */
	public ArrayList getCallersByProject(String projectName) {
		return query(SELECT + "WHERE project_name = ? ORDER BY id", projectName);
	}

	/** Call engine: true when the calling Skype id or number is a personalised caller of the current project. */
	public boolean hasEntry(String caller) {
		return find(caller) != null;
	}

	/** Call engine: the agent the caller goes to ("" if none). */
	public String getExtension(String caller) {
		CallerRecord record = find(caller);
		return record == null ? "" : record.getAgentId();
	}

	/** Call engine: the caller's welcome greeting file ("" if none). */
	public String getMessage(String caller) {
		CallerRecord record = find(caller);
		return record == null ? "" : record.getWelcomeMessage();
	}

	/** The caller's entry in the current project; a number is stored without the "+" Skype shows before it. */
	private CallerRecord find(String caller) {
		ArrayList list = query(SELECT + "WHERE project_name = ? AND (phone_number = ? OR CONCAT('+', phone_number) = ?) ORDER BY id DESC",
				AppConfig.currentProject, caller, caller);
		return list.isEmpty() ? null : (CallerRecord) list.get(0);
	}

	private ArrayList query(String sql, Object... values) {
		ArrayList list = new ArrayList();
		try (Connection con = Database.getConnection(); PreparedStatement ps = prepare(con, sql, values);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				CallerRecord record = new CallerRecord();
				record.setId(rs.getInt(1));
				record.setCallerName(rs.getString(2));
				record.setPhoneNumber(rs.getString(3));
				record.setAgentId(rs.getString(4));
				record.setWelcomeMessage(rs.getString(5));
				list.add(record);
			}
		} catch (SQLException e) {
			ErrorLogger.log("Personalised callers not read: " + e.getMessage(), 1);
		}
		return list;
	}

	private void update(String sql, Object... values) {
		try (Connection con = Database.getConnection(); PreparedStatement ps = prepare(con, sql, values)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			ErrorLogger.log("Personalised caller not stored: " + e.getMessage(), 1);
		}
	}

	private PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}
}
