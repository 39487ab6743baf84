/*
 * Reads and writes the rows of skype_contact as Agent objects, one row per Skype id. loadContacts
 * maps every row, ordered by skype_id, column by column onto an Agent, and save replaces a
 * friend's row by deleting the old one and inserting the new values. Each method opens its own
 * connection from Database and closes it with its statements when done.
 */
package com.evlaro.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import com.evlaro.db.Database;
import com.evlaro.model.Agent;

/** The agents' Skype friend details, kept in the table skype_contact. */
public class ContactLoader {

	/**
	 * Returns an empty list when the table has no rows; column indexes 1 to 15 follow the SELECT
	 * order, so a column added to the query must be mapped at its matching index.
	 */
	public ArrayList<Agent> loadContacts() throws SQLException {
		ArrayList<Agent> list = new ArrayList<Agent>();
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT skype_id, lookup_id, full_name, display_name, birthday, city, country, province, language,"
						+ " home_phone, office_phone, mobile_phone, sex, about, mood_message FROM skype_contact ORDER BY skype_id");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				Agent a = new Agent();
				a.setSkypeId(rs.getString(1));
				a.setLookupId(rs.getString(2));
				a.setFullName(rs.getString(3));
				a.setDisplayName(rs.getString(4));
				a.setBirthDay(rs.getString(5));
				a.setCity(rs.getString(6));
				a.setCountry(rs.getString(7));
				a.setProvince(rs.getString(8));
				a.setLanguage(rs.getString(9));
				a.setHomePhone(rs.getString(10));
				a.setOfficePhone(rs.getString(11));
				a.setMobilePhone(rs.getString(12));
				a.setSex(rs.getString(13));
				a.setAbout(rs.getString(14));
				a.setMoodMessage(rs.getString(15));
				list.add(a);
			}
		}
		return list;
	}

	/** Keeps a friend's details (values already cut to the column widths), replacing earlier ones. */
	public void save(Agent a) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement delete = c.prepareStatement("DELETE FROM skype_contact WHERE skype_id = ?");
				PreparedStatement ps = c.prepareStatement("INSERT INTO skype_contact (skype_id, lookup_id, full_name, display_name, birthday, city, country, province,"
						+ " language, home_phone, office_phone, mobile_phone, sex, about, mood_message) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			// The array is in the INSERT's column order, so values[i] binds parameter i + 1.
			String[] values = { a.getSkypeId(), a.getLookupId(), a.getFullName(), a.getDisplayName(), a.getBirthDay(), a.getCity(), a.getCountry(), a.getProvince(),
					a.getLanguage(), a.getHomePhone(), a.getOfficePhone(), a.getMobilePhone(), a.getSex(), a.getAbout(), a.getMoodMessage() };
			// Deleting any earlier row first lets the insert add the friend again without leaving
			// a second row for the same Skype id.
			delete.setString(1, a.getSkypeId());
			delete.executeUpdate();
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
	}
}
