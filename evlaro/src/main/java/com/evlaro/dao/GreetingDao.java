/*
 * Keeps each project's caller greetings as rows of caller_greeting keyed by project name. A
 * project's set is read back as Greeting objects, cleared with deleteGreetings and appended to
 * with saveGreetings; because save only inserts, calling delete before save replaces the set.
 */
package com.evlaro.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.evlaro.dao.model.Greeting;
import com.evlaro.db.Database;

/** The caller greetings of the projects (table caller_greeting). */
public class GreetingDao {

	/** The project's greetings in the order they were saved. */
	public ArrayList getGreetings(String projectName) throws SQLException {
		ArrayList list = new ArrayList();
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT skype_id, greeting FROM caller_greeting WHERE project_name = ? ORDER BY id")) {
			ps.setString(1, projectName);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Greeting g = new Greeting();
					g.setSkypeId(rs.getString(1));
					g.setGreeting(rs.getString(2));
					list.add(g);
				}
			}
		}
		return list;
	}

	/**
	 * Removes every greeting of the project; a name with no rows changes nothing.
	 */
	public void deleteGreetings(String projectName) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("DELETE FROM caller_greeting WHERE project_name = ?")) {
			ps.setString(1, projectName);
			ps.executeUpdate();
		}
	}

	/** Adds the greetings (Greeting objects) to the project's. */
	public void saveGreetings(String projectName, ArrayList greetings) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("INSERT INTO caller_greeting (project_name, skype_id, greeting) VALUES (?, ?, ?)")) {
			// One insert per greeting on the reused statement; an empty list inserts nothing, and
			// an element that is not a Greeting raises ClassCastException.
			for (Object o : greetings) {
				Greeting g = (Greeting) o;
				ps.setString(1, projectName);
				ps.setString(2, g.getSkypeId());
				ps.setString(3, g.getGreeting());
				ps.executeUpdate();
			}
		}
	}
}
