package com.evlaro;

import com.evlaro.beans.MySQLbean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.DatabaseInstaller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Shared test set-up: an install folder with the schema script and the local database. */
public class TestSupport {

	private static String installed;

	/**
	 * installPath = the test install folder (other tests may have moved it); once per JVM that folder
	 * is made with the settings 127.0.0.1/3306/root/"" and the DatabaseInstaller run.
	 */
	public static synchronized void installDatabase() {
		if (installed != null) {
			AppConfig.installPath = installed;
			return;
		}
		try {
			Path dir = Files.createTempDirectory("evlaro");
			Path conf = Files.createDirectories(dir.resolve("conf"));
			Files.copy(Paths.get("..", "conf", "unitepbxdb.sql"), conf.resolve("unitepbxdb.sql"), StandardCopyOption.REPLACE_EXISTING);
			AppConfig.installPath = dir.toString();
			MySQLbean bean = new MySQLbean();
			bean.setDatabaseIP("127.0.0.1");
			bean.setPort("3306");
			bean.setUserName("root");
			bean.setPassword("");
			AppConfig.saveMySqlSettings(conf + File.separator + "mysqldb.xml", bean);
			new DatabaseInstaller(conf + File.separator + "unitepbxdb.sql", "127.0.0.1", "3306", "root", "").initializeDatabase();
			installed = dir.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
