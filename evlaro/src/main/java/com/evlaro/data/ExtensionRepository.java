/*
 * Reads and writes one extension in four parts: its tree row in project_item (details plus
 * voicemail flags) and its notice row in extension_notice (e-mail and chat/SMS settings).
 * getExtension joins the two rows by item id. add and update write the project_item row and then
 * the notice row on one connection with manual commit. saveNotice, shared by both, writes the
 * notice with REPLACE INTO.
 */
package com.evlaro.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.evlaro.db.Database;
import com.evlaro.model.EmailSettings;
import com.evlaro.model.ExtensionDetails;
import com.evlaro.model.ExtensionEntry;
import com.evlaro.model.ExtensionFlags;
import com.evlaro.model.WidgetSettings;

/**
 * The extensions of the item tree with their notices: the extension in project_item, its e-mail
 * and chat/SMS notices in extension_notice. A database error is thrown as a RuntimeException.
 */
public class ExtensionRepository {

	/** The extension with the item id, or null when there is none. */
	public ExtensionEntry getExtension(int id) {
		// The LEFT JOIN keeps an extension that has no notice row; columns 8 to 22 are then SQL
		// NULL, so getBoolean gives false, getInt gives 0 and getString gives null.
		try (Connection c = Database.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT p.title, p.ext_number, p.contact, p.item_type, p.parent_id, p.voicemail, p.voicemail_message,"
						+ " n.email_enabled, n.email_state, n.email_default, n.chat_enabled, n.chat_state, n.chat_default, n.recipient, n.subject, n.message,"
						+ " n.attach_voicemail, n.email_active, n.chat_type, n.phone_number, n.chat_message, n.chat_active"
						+ " FROM project_item p LEFT JOIN extension_notice n ON n.item_id = p.id WHERE p.id = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				// An id with no project_item row gives null; item_type is not checked, so any item
				// row is read as an extension.
				if (!rs.next())
					return null;
				// Columns 1-5 fill the details, 6-13 the flags, 14-18 the e-mail settings and
				// 19-22 the chat widget, so reordering the SELECT means moving these indexes with
				// it.
				ExtensionDetails d = new ExtensionDetails();
				d.setTitle(rs.getString(1));
				d.setNumber(rs.getInt(2));
				d.setContact(rs.getString(3));
				d.setType(rs.getInt(4));
				d.setParentId(rs.getInt(5));
				ExtensionFlags f = new ExtensionFlags();
				f.setVoicemailEnabled(rs.getBoolean(6));
				f.setVoicemailPath(rs.getString(7));
				f.setEmailEnabled(rs.getBoolean(8));
				f.setEmailState(rs.getInt(9));
				f.setEmailDefault(rs.getBoolean(10));
				f.setChatEnabled(rs.getBoolean(11));
				f.setChatState(rs.getInt(12));
				f.setChatDefault(rs.getBoolean(13));
				EmailSettings m = new EmailSettings();
				m.setRecipient(rs.getString(14));
				m.setSubject(rs.getString(15));
				m.setMessage(rs.getString(16));
				m.setAttachVoicemail(rs.getBoolean(17));
				m.setEnabled(rs.getBoolean(18));
				WidgetSettings w = new WidgetSettings();
				w.setType(rs.getInt(19));
				w.setPhoneNumber(rs.getString(20));
				w.setMessage(rs.getString(21));
				w.setEnabled(rs.getBoolean(22));
				return new ExtensionEntry(d, f, m, w);
			}
		} catch (SQLException e) {
			// SQL errors leave here as unchecked exceptions that carry the cause, unlike
			// ExtensionDao, which logs them.
			throw new RuntimeException("Cannot read extension " + id, e);
		}
	}

	/** Adds the extension under its parent voice item (details.getParentId()), in the parent's project. */
	public void add(ExtensionDetails details, ExtensionFlags flags, EmailSettings email, WidgetSettings widget) {
		try (Connection c = Database.getConnection()) {
			// The item row and its notice row take effect together at the single commit below.
			c.setAutoCommit(false);
			int id;
			// As in VoiceItemDao, project_name is copied from the parent row; item_type comes from
			// details.getType() rather than a fixed code.
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO project_item (project_name, parent_id, item_type, title, ext_number, contact, voicemail, voicemail_message)"
					+ " SELECT project_name, id, ?, ?, ?, ?, ?, ? FROM project_item WHERE id = ?", Statement.RETURN_GENERATED_KEYS)) {
				ps.setInt(1, details.getType());
				ps.setString(2, details.getTitle());
				ps.setInt(3, details.getNumber());
				ps.setString(4, details.getContact());
				ps.setBoolean(5, flags.isVoicemailEnabled());
				ps.setString(6, flags.getVoicemailPath());
				ps.setInt(7, details.getParentId());
				ps.executeUpdate();
				// The generated key is the new item's id, which the notice row needs as item_id,
				// so this insert must run before saveNotice.
				try (ResultSet rs = ps.getGeneratedKeys()) {
					rs.next();
					id = rs.getInt(1);
				}
			}
			saveNotice(c, id, flags, email, widget);
			c.commit();
		} catch (SQLException e) {
			throw new RuntimeException("Cannot add extension " + details.getNumber(), e);
		}
	}

	/** Stores the extension's values and notices under its item id. */
	public void update(int id, ExtensionDetails details, ExtensionFlags flags, EmailSettings email, WidgetSettings widget) {
		try (Connection c = Database.getConnection()) {
			c.setAutoCommit(false);
			// Only the extension's own fields change; its project and parent stay as they were.
			try (PreparedStatement ps = c.prepareStatement("UPDATE project_item SET title = ?, ext_number = ?, contact = ?, voicemail = ?, voicemail_message = ? WHERE id = ?")) {
				ps.setString(1, details.getTitle());
				ps.setInt(2, details.getNumber());
				ps.setString(3, details.getContact());
				ps.setBoolean(4, flags.isVoicemailEnabled());
				ps.setString(5, flags.getVoicemailPath());
				ps.setInt(6, id);
				ps.executeUpdate();
			}
			// The notice is written after the item update on the same connection, and both take
			// effect at the commit.
			saveNotice(c, id, flags, email, widget);
			c.commit();
		} catch (SQLException e) {
			throw new RuntimeException("Cannot update extension " + id, e);
		}
	}

	private void saveNotice(Connection c, int id, ExtensionFlags f, EmailSettings m, WidgetSettings w) throws SQLException {
		// REPLACE INTO deletes any row that clashes on a unique key before inserting, so this one
		// statement serves both add and update.
		try (PreparedStatement ps = c.prepareStatement("REPLACE INTO extension_notice (item_id, email_enabled, email_state, email_default, chat_enabled, chat_state,"
				+ " chat_default, recipient, subject, message, attach_voicemail, email_active, chat_type, phone_number, chat_message, chat_active)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			// The parameters follow the column list: 2-7 are flags, 8-12 the e-mail settings and
			// 13-16 the widget settings.
			ps.setInt(1, id);
			ps.setBoolean(2, f.isEmailEnabled());
			ps.setInt(3, f.getEmailState());
			ps.setBoolean(4, f.isEmailDefault());
			ps.setBoolean(5, f.isChatEnabled());
			ps.setInt(6, f.getChatState());
			ps.setBoolean(7, f.isChatDefault());
			ps.setString(8, m.getRecipient());
			ps.setString(9, m.getSubject());
			ps.setString(10, m.getMessage());
			ps.setBoolean(11, m.isAttachVoicemail());
			ps.setBoolean(12, m.isEnabled());
			ps.setInt(13, w.getType());
			ps.setString(14, w.getPhoneNumber());
			ps.setString(15, w.getMessage());
			ps.setBoolean(16, w.isEnabled());
			ps.executeUpdate();
		}
	}
}
