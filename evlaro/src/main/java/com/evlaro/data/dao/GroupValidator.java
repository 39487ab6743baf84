/*
 * Keeps agent groups in two tables: agent_group holds a name and description per id, and
 * agent_group_member links group ids to agent ids. save finds the row by the group's original
 * name, then updates it or inserts a new one. It then replaces the whole member list, all in one
 * transaction. Afterwards the original name follows the new name, so a later save hits the same
 * row. getGroups reads every group, ordered by name, with its members.
 */
package com.evlaro.data.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;
import com.evlaro.model.GroupRecord;

/** The groups of agents (tables agent_group and agent_group_member). */
public class GroupValidator {

	/** True when another stored group is called newName (case ignored); currentName is the group's own name. */
	public boolean isNameTaken(String newName, String currentName) throws SQLException {
		// Keeping the group's own name in any case is never a clash, so no query runs; renaming
		// "Sales" to "SALES" returns false.
		if (newName.equalsIgnoreCase(currentName)) {
			return false;
		}
		try (Connection con = Database.getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT id FROM agent_group WHERE name = ?")) {
			ps.setString(1, newName);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	/** Stores the group over the row of its original name, or as a new group. */
	public void save(GroupRecord group) throws SQLException {
		try (Connection con = Database.getConnection()) {
			// With autocommit off, the group row, the deleted members and the new members become
			// visible together at commit().
			con.setAutoCommit(false);
			// 0 means no stored row was found; after an insert it is replaced by the generated
			// key.
			int id = 0;
			PreparedStatement ps = con.prepareStatement("SELECT id FROM agent_group WHERE name = ?");
			ps.setString(1, group.getOriginalName());
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
				ps = con.prepareStatement("UPDATE agent_group SET name = ?, description = ? WHERE id = ?");
				// Only the update needs the id, so index 3 is set here; indexes 1 and 2 are set
				// below for either statement.
				ps.setInt(3, id);
			} else {
				ps = con.prepareStatement("INSERT INTO agent_group (name, description) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
			}
			ps.setString(1, group.getName());
			ps.setString(2, group.getDescription());
			ps.executeUpdate();
			if (id == 0) {
				rs = ps.getGeneratedKeys();
				rs.next();
				id = rs.getInt(1);
			}
			// Members are replaced wholesale: every old link is deleted, then each agent id is
			// inserted in array order.
			ps = con.prepareStatement("DELETE FROM agent_group_member WHERE group_id = ?");
			ps.setInt(1, id);
			ps.executeUpdate();
			ps = con.prepareStatement("INSERT INTO agent_group_member (group_id, agent_id) VALUES (?, ?)");
			String[] agents = group.getAgentIds();
			for (int i = 0; i < agents.length; i++) {
				ps.setInt(1, id);
				ps.setString(2, agents[i]);
				ps.executeUpdate();
			}
			con.commit();
			// This runs only after commit, so a save that throws leaves the original name pointing
			// at the row that is still stored.
			group.setOriginalName(group.getName());
		}
	}

	/** The stored groups by name, each with its members. */
	public ArrayList getGroups() {
		ArrayList groups = new ArrayList();
		try (Connection con = Database.getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT id, name, description FROM agent_group ORDER BY name");
				PreparedStatement ps = con.prepareStatement("SELECT agent_id FROM agent_group_member WHERE group_id = ? ORDER BY id")) {
			while (rs.next()) {
				GroupRecord group = new GroupRecord();
				group.setName(rs.getString(2));
				// Original name equals the stored name, so saving an unchanged group updates its
				// own row.
				group.setOriginalName(rs.getString(2));
				group.setDescription(rs.getString(3));
				// One prepared member query is reused for each group, rebound to that group's id.
				ps.setInt(1, rs.getInt(1));
				try (ResultSet members = ps.executeQuery()) {
					while (members.next()) {
						group.getMembers().add(members.getString(1));
					}
				}
				groups.add(group);
			}
		} catch (SQLException e) {
			// Errors are logged, not thrown, and the groups read so far are returned, which may be
			// none.
			ErrorLogger.log("Groups not read: " + e.getMessage(), 1);
		}
		return groups;
	}
}
