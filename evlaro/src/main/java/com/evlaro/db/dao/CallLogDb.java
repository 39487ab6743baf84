/*
 * Stores one call_log row for each CallLogDbBean passed to save, copying its nine string fields in
 * column order. A database failure is logged and swallowed, so callers never learn whether the row
 * was stored.
 */
package com.evlaro.db.dao;

import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;
import com.evlaro.db.model.CallLogDbBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The call log (table call_log): one row for every finished call. */
public class CallLogDb {

	public void save(CallLogDbBean bean) {
		try (Connection con = Database.getConnection();
				PreparedStatement ps = con.prepareStatement("INSERT INTO call_log (call_id, partner_id, partner_name, start_time, type,"
						+ " conference_id, status, duration, account_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			// Parameter positions must follow the column list above; each value is passed as text,
			// unchanged.
			ps.setString(1, bean.getCallId());
			ps.setString(2, bean.getPartnerId());
			ps.setString(3, bean.getPartnerName());
			ps.setString(4, bean.getStartTime());
			ps.setString(5, bean.getType());
			ps.setString(6, bean.getConferenceId());
			ps.setString(7, bean.getStatus());
			ps.setString(8, bean.getDuration());
			ps.setString(9, bean.getAccountId());
			ps.executeUpdate();
		} catch (SQLException e) {
			ErrorLogger.log("Call log not stored: " + e.getMessage(), 1);
		}
	}
}
