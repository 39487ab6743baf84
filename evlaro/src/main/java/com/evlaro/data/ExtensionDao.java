/*
 * Stores a new project with its whole starting item tree in one transaction and reads item trees
 * back as beans. save inserts the project, the root voice item and each extension, then points the
 * project at its root; getItem rebuilds a voice item with its extensions and nested voice items by
 * recursing over parent_id. item_type separates voice items from extensions in the shared
 * project_item table. The read methods log SQL errors and return null, an empty or partial list,
 * or false, while save rethrows them.
 */
package com.evlaro.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import com.evlaro.beans.CCBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;

/**
 * The projects and their item trees (tables project and project_item). Item ids in the beans are
 * "vit" + id for a voice item and "ext" + id for an extension.
 */
public class ExtensionDao {

	/**
	 * item_type codes in project_item; readItem and VoiceItemDao use VOICE_ITEM, and
	 * readExtensions filters on EXTENSION.
	 */
	public static final int VOICE_ITEM = 1;
	public static final int EXTENSION = 5;

	/** Stores a new project with its root voice item and extensions; the beans get their ids. */
	public void save(CCBean project) throws SQLException {
		try (Connection c = Database.getConnection()) {
			// With manual commit, the project, its items and the root link are stored together;
			// the catch rolls back and rethrows.
			c.setAutoCommit(false);
			try {
				String name = project.getProjectName();
				int projectId = insert(c, "INSERT INTO project (name, description) VALUES (?, ?)", name, project.getDescription());
				ItemBean root = project.getItemBean();
				VoiceItemBean voice = root.getVoiceItemBean();
				// The root is stored with parent_id 0, and its generated id becomes the parent_id
				// of each extension below.
				int rootId = insert(c, "INSERT INTO project_item (project_name, parent_id, item_type, title, ext_number, greeting, description) VALUES (?, 0, ?, ?, ?, ?, ?)",
						name, VOICE_ITEM, voice.getViTitle(), voice.getExtensionNumber(), voice.getViGreeting(), voice.getViDescription());
				// Bean ids carry a type prefix, so root id 7 becomes "vit7" and an extension with
				// id 8 becomes "ext8".
				root.setItemId("vit" + rootId);
				for (ExtensionItemBean ext : root.getExtensionList()) {
					int id = insert(c, "INSERT INTO project_item (project_name, parent_id, item_type, title, ext_number, contact, voicemail, voicemail_message) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
							name, rootId, EXTENSION, ext.getExtTitle(), ext.getExtNumber(), ext.getExtContact(), ext.isVMNode(), ext.getVMMessage());
					ext.setItemId("ext" + id);
				}
				// The project row is inserted before its root exists, so root_item_id can be
				// filled in only once the root's id is known.
				try (PreparedStatement ps = c.prepareStatement("UPDATE project SET root_item_id = ? WHERE id = ?")) {
					ps.setInt(1, rootId);
					ps.setInt(2, projectId);
					ps.executeUpdate();
				}
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		}
	}

	/** The voice item with the extensions and voice items under it, or null. */
	public ItemBean getItem(int id) {
		// The connection stays open for the whole recursive read; null means either a failed read
		// or an id with no row.
		try (Connection c = Database.getConnection()) {
			return readItem(c, id);
		} catch (SQLException e) {
			ErrorLogger.log("Cannot read item " + id + ": " + e.getMessage(), 1);
			return null;
		}
	}

	/** Every extension of the project. */
	public ArrayList<ExtensionItemBean> loadExtensions(String projectName) {
		try (Connection c = Database.getConnection()) {
			return readExtensions(c, "project_name = ?", projectName);
		} catch (SQLException e) {
			ErrorLogger.log("Cannot read the extensions of " + projectName + ": " + e.getMessage(), 1);
			return new ArrayList<ExtensionItemBean>();
		}
	}

	/** True when an item under the parent, other than excludeItemId, has the number. */
	public boolean numberExists(int parentId, int number, int excludeItemId) {
		// excludeItemId lets an edit check its own item without matching itself; an id that no row
		// has makes every item under the parent count. A database error answers false.
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM project_item WHERE parent_id = ? AND ext_number = ? AND id <> ?")) {
			ps.setInt(1, parentId);
			ps.setInt(2, number);
			ps.setInt(3, excludeItemId);
			try (ResultSet rs = ps.executeQuery()) {
				// COUNT(*) always yields exactly one row, so next() needs no check.
				rs.next();
				return rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			ErrorLogger.log("Cannot check extension number " + number + ": " + e.getMessage(), 1);
			return false;
		}
	}

	/** The projects as rows {id, name, description}, oldest first. */
	public Vector<String[]> getProjects() {
		Vector<String[]> rows = new Vector<String[]>();
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT id, name, description FROM project ORDER BY id");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
			}
		} catch (SQLException e) {
			ErrorLogger.log("Cannot read the projects: " + e.getMessage(), 1);
		}
		return rows;
	}

	/**
	 * Any row found is read as a voice item whatever its item_type; its extensions are read first,
	 * then each child voice item by a recursive call on the same connection.
	 */
	private ItemBean readItem(Connection c, int id) throws SQLException {
		ItemBean item = new ItemBean();
		try (PreparedStatement ps = c.prepareStatement("SELECT parent_id, title, greeting, description, ext_number FROM project_item WHERE id = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				item.setItemId("vit" + id);
				item.setParentId(rs.getInt(1));
				VoiceItemBean voice = new VoiceItemBean();
				voice.setViTitle(rs.getString(2));
				voice.setViGreeting(rs.getString(3));
				voice.setViDescription(rs.getString(4));
				voice.setExtensionNumber(rs.getInt(5));
				item.setVoiceItemBean(voice);
			}
		}
		item.setExtensionList(readExtensions(c, "parent_id = ?", id));
		ArrayList<ItemBean> children = new ArrayList<ItemBean>();
		try (PreparedStatement ps = c.prepareStatement("SELECT id FROM project_item WHERE parent_id = ? AND item_type = ? ORDER BY ext_number")) {
			ps.setInt(1, id);
			ps.setInt(2, VOICE_ITEM);
			// The child ids are collected and their result set closed before recursing, so no
			// result set of this level is still open during the nested reads.
			ArrayList<Integer> ids = new ArrayList<Integer>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					ids.add(rs.getInt(1));
			}
			for (int childId : ids)
				children.add(readItem(c, childId));
		}
		item.setItemList(children);
		return item;
	}

	/**
	 * where is a SQL fragment holding one placeholder, which value binds as parameter 2; rows come
	 * back in extension-number order.
	 */
	private ArrayList<ExtensionItemBean> readExtensions(Connection c, String where, Object value) throws SQLException {
		ArrayList<ExtensionItemBean> list = new ArrayList<ExtensionItemBean>();
		try (PreparedStatement ps = c.prepareStatement("SELECT id, title, ext_number, contact, voicemail, voicemail_message FROM project_item WHERE item_type = ? AND "
				+ where + " ORDER BY ext_number")) {
			ps.setInt(1, EXTENSION);
			ps.setObject(2, value);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ExtensionItemBean ext = new ExtensionItemBean();
					ext.setItemId("ext" + rs.getInt(1));
					ext.setExtTitle(rs.getString(2));
					ext.setExtNumber(rs.getInt(3));
					ext.setExtContact(rs.getString(4));
					ext.setVMNode(rs.getBoolean(5));
					ext.setVMMessage(rs.getString(6));
					list.add(ext);
				}
			}
		}
		return list;
	}

	/** Runs the insert with the values and returns the new id. */
	private int insert(Connection c, String sql, Object... values) throws SQLException {
		// Binds the values in order from parameter 1 and returns the first generated key, which is
		// the new row's id.
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
