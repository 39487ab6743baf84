/*
 * Loads the single call-handling settings row (id 1) into a fresh bean with one query, copying its
 * four columns by position. A database failure is logged and the untouched bean is returned, so
 * callers get a bean either way.
 */
package com.evlaro.call;

import com.evlaro.beans.CallSettingDetailBean;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads how calls are handled (table call_settings). */
public class CallSettingsStore {

    /** The stored settings; the defaults when none can be read. Never null. */
    public CallSettingDetailBean load() {
        // The bean is created before the query so it can still be returned when the connection or
        // the query fails.
        CallSettingDetailBean bean = new CallSettingDetailBean();
        try (Connection con = Database.getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT play_voice, message_path, welcome_msg_time, call_transfer_timeout"
                        + " FROM call_settings WHERE id = ?")) {
            // Only the row with id 1 is ever read.
            ps.setInt(1, 1);
            try (ResultSet rs = ps.executeQuery()) {
                // With no row 1 the bean stays as constructed. Indexes 1 to 4 follow the SELECT
                // list, so editing the column list means renumbering these getters.
                if (rs.next()) {
                    bean.setPlayVoice(rs.getBoolean(1));
                    bean.setMessagePath(rs.getString(2));
                    bean.setWelcomeMsgTime(rs.getString(3));
                    bean.setCallTransferTimeout(rs.getString(4));
                }
            }
        } catch (SQLException e) {
            ErrorLogger.log("Call settings not read, defaults used: " + e.getMessage(), 1);
        }
        return bean;
    }
}
