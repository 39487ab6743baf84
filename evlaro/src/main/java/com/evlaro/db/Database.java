/*
 * Opens a new MySQL connection to unitepbxdb on every call. Host, port, user name and password are
 * read from conf/mysqldb.xml under the install path each time, so edits to that file apply to the
 * next connection.
 */
package com.evlaro.db;

import com.evlaro.callrecord.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** Connections to the unitepbxdb database with the settings MySqlConfigDialog saved. */
public class Database {

	/** A new connection; the caller closes it. */
	public static Connection getConnection() throws SQLException {
		File file = new File(AppConfig.installPath + File.separator + "conf" + File.separator + "mysqldb.xml");
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.loadFromXML(in);
		} catch (Exception e) {
			// Any failure reading the XML becomes an SQLException with the cause kept, so callers
			// handle only SQL errors.
			throw new SQLException("No database settings in " + file + " (set them in MySQL Settings)", e);
		}
		return DriverManager.getConnection("jdbc:mysql://" + p.getProperty("databaseIP").trim() + ":"
				+ p.getProperty("port").trim() + "/unitepbxdb", p.getProperty("userName").trim(), p.getProperty("password"));
	}
}
