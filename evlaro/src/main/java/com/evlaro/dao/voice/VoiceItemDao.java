/*
 * Reads and writes voice items, the project_item rows of type ExtensionDao.VOICE_ITEM. Reading
 * goes through ExtensionDao.getItem, which builds the item together with its subtree; an update
 * changes one row by id, and an add copies the project name from the parent row.
 */
package com.evlaro.dao.voice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.evlaro.beans.ItemBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.data.ExtensionDao;
import com.evlaro.db.Database;
import com.evlaro.model.ItemCounter;

/** The voice items of the item tree (table project_item, item_type 1). */
public class VoiceItemDao {

	/** The voice item, or null when it cannot be read. */
	public VoiceItemBean getVoiceItem(int id) {
		ItemBean item = new ExtensionDao().getItem(id);
		return item == null ? null : item.getVoiceItemBean();
	}

	/**
	 * Overwrites the title, description, greeting and extension number of the row with the id; its
	 * item type, parent and project stay as they were.
	 */
	public void updateVoiceItem(ItemCounter item, int id) throws SQLException {
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("UPDATE project_item SET title = ?, description = ?, greeting = ?, ext_number = ? WHERE id = ?")) {
			ps.setString(1, item.getTitle());
			ps.setString(2, item.getDescription());
			ps.setString(3, item.getGreeting());
			ps.setInt(4, item.getExtNumber());
			ps.setInt(5, id);
			ps.executeUpdate();
		}
	}

	/** Adds the voice item under its parent (item.getParentId()), in the parent's project. */
	public void addVoiceItem(ItemCounter item) throws SQLException {
		// The INSERT ... SELECT takes project_name from the parent row and uses the parent's id as
		// parent_id, so when no row has that id nothing is inserted and no error is raised.
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("INSERT INTO project_item (project_name, parent_id, item_type, title, description, greeting, ext_number)"
						+ " SELECT project_name, id, ?, ?, ?, ?, ? FROM project_item WHERE id = ?")) {
			ps.setInt(1, ExtensionDao.VOICE_ITEM);
			ps.setString(2, item.getTitle());
			ps.setString(3, item.getDescription());
			ps.setString(4, item.getGreeting());
			ps.setInt(5, item.getExtNumber());
			ps.setInt(6, item.getParentId());
			ps.executeUpdate();
		}
	}
}
