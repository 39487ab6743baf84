/*
 * Holds the four connection values as text, port included. AppConfig.saveMySqlSettings puts each
 * one into a Properties, which, being a Hashtable, throws NullPointerException on a null value, so
 * all four must be set before saving.
 */
package com.evlaro.beans;

/** The MySQL server settings of MySqlConfigDialog. */
public class MySQLbean {

	private String databaseIP;
	private String port;
	private String userName;
	private String password;

	public String getDatabaseIP() {
		return databaseIP;
	}

	public void setDatabaseIP(String databaseIP) {
		this.databaseIP = databaseIP;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
