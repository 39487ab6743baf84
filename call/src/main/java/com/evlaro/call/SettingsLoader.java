/*
 * Loads the keypad-code row with id 1 from general_settings into a new bean, copying seven columns
 * by position. Any SQLException is logged and swallowed, so the caller always receives a bean.
 */
package com.evlaro.call;

import com.evlaro.beans.GeneralSettingBean;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.db.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the keypad codes of the call menu (table general_settings). */
public class SettingsLoader {

    /** The stored codes; the defaults when none can be read. Never null. */
    public GeneralSettingBean load() {
        GeneralSettingBean bean = new GeneralSettingBean();
        try (Connection con = Database.getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT play_outbound, outbound_call, outbound_ext_num, ret_menu,"
                        + " return_to_mainmenu, connect_this, connect_this_num FROM general_settings WHERE id = ?")) {
            // The query is fixed to id 1, the one row this reads.
            ps.setInt(1, 1);
            try (ResultSet rs = ps.executeQuery()) {
                // No matching row leaves the bean as constructed. Indexes 1 to 7 follow the SELECT
                // list, so each boolean or string getter must stay paired with its column when
                // either side is edited.
                if (rs.next()) {
                    bean.setPlayOutbound(rs.getBoolean(1));
                    bean.setOutboundCall(rs.getBoolean(2));
                    bean.setOutboundExtNum(rs.getString(3));
                    bean.setRetMenu(rs.getBoolean(4));
                    bean.setReturnToMainmenu(rs.getString(5));
                    bean.setConnectThis(rs.getBoolean(6));
                    bean.setConnectThisNum(rs.getString(7));
                }
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; a failure is logged and does not stop the call
            // from being handled.
            ErrorLogger.log("General settings not read, defaults used: " + e.getMessage(), 1);
        }
        return bean;
    }
}
