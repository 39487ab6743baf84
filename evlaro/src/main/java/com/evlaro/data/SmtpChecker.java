/*
 * Reads and writes a project's SMTP server settings as one smtp_settings row per project name.
 * Columns are mapped to and from a Properties object keyed by JavaMail names. isConfigured only
 * asks load whether a row exists. save writes with REPLACE INTO, which in MySQL replaces a row
 * that clashes on a primary or unique key instead of failing. Each call opens and closes its own
 * connection from Database.
 */
package com.evlaro.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.evlaro.db.Database;

/**
 * The SMTP server a project sends its voicemail e-mails through (table smtp_settings), as JavaMail
 * properties: mail.smtp.host, mail.smtp.port, mail.smtp.user, mail.smtp.password, mail.from.
 */
public class SmtpChecker {

	/**
	 * True only when load finds a row; the whole row is read just to test that it is there.
	 */
	public boolean isConfigured(String projectName) throws SQLException {
		return load(projectName) != null;
	}

	/** The project's settings, or null when none are stored. */
	public Properties load(String projectName) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT host, port, user_name, password, sender FROM smtp_settings WHERE project_name = ?")) {
			ps.setString(1, projectName);
			try (ResultSet rs = ps.executeQuery()) {
				// No row for the project gives null, which isConfigured turns into false.
				if (!rs.next())
					return null;
				Properties p = new Properties();
				// A NULL column makes setProperty throw NullPointerException, because Properties
				// is a Hashtable and rejects null values.
				p.setProperty("mail.smtp.host", rs.getString(1));
				p.setProperty("mail.smtp.port", rs.getString(2));
				p.setProperty("mail.smtp.user", rs.getString(3));
				p.setProperty("mail.smtp.password", rs.getString(4));
				p.setProperty("mail.from", rs.getString(5));
				return p;
			}
		}
	}

	public void save(String projectName, Properties p) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("REPLACE INTO smtp_settings (project_name, host, port, user_name, password, sender) VALUES (?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, projectName);
			ps.setString(2, p.getProperty("mail.smtp.host"));
			// The port is stored as an int, so a missing or non-numeric property throws
			// NumberFormatException before anything is written; for example "587" is stored as
			// 587.
			ps.setInt(3, Integer.parseInt(p.getProperty("mail.smtp.port")));
			ps.setString(4, p.getProperty("mail.smtp.user"));
			ps.setString(5, p.getProperty("mail.smtp.password"));
			ps.setString(6, p.getProperty("mail.from"));
			ps.executeUpdate();
		}
	}
}
