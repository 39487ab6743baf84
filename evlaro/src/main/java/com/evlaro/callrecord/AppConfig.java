package com.evlaro.callrecord;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.beans.MySQLbean;
import com.evlaro.extension.MainFrame;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JOptionPane;

/** Application-wide settings and the shared main window. */
public class AppConfig {

	/** The main window; dialogs without an owner attach to it. */
	public static MainFrame mainFrame;

	public static MainFrame getMainFrame() {
		return mainFrame;
	}

	/** The install folder (conf/ holds the settings and the schema script); the working folder unless set. */
	public static String installPath = System.getProperty("user.dir");

	/** Sent (encrypted) with the licence server's time request. */
	public static String licenseToken = "";

	/** Creates the folder if needed; true when it exists. */
	public static boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Writes the MySQL settings to the file (read back by com.evlaro.db.Database). */
	public static boolean saveMySqlSettings(String path, MySQLbean bean) {
		Properties p = new Properties();
		p.setProperty("databaseIP", bean.getDatabaseIP());
		p.setProperty("port", bean.getPort());
		p.setProperty("userName", bean.getUserName());
		p.setProperty("password", bean.getPassword());
		try (OutputStream out = new FileOutputStream(path)) {
			p.storeToXML(out, "MySQL settings");
			return true;
		} catch (Exception e) {
			ErrorLogger.log("Cannot save " + path + ": " + e, 1);
			return false;
		}
	}

	/** Folder of the project files (<name>.xml). */
	public static String projectDir = installPath + File.separator + "projects";
	/** The file of the project being saved or shown. */
	public static String projectFile;
	/** The extensions a project may have (the trial's number; the licence type decides). */
	public static int maxExtensions = 5;
	/** Name of the project the main window shows, null when none. */
	public static String currentProject;
	/** Id and tree of the current project's root voice item. */
	public static int rootItemId;
	public static ItemBean rootItem;
	/** The current project's extensions. */
	public static ArrayList<ExtensionItemBean> extensionData;
	/** Folder a file chooser opens in. */
	public static String lastDirectory;
	/** Folder of the recorded calls: <callee>/<callId>_<millis>_<caller>.wav (set from the disk settings). */
	public static String recordsRoot = installPath + File.separator + "records";
	/** Folder of the sound files: the default prompts and the greetings recorded or made from text. */
	public static String soundsPath = installPath + File.separator + "sounds";

	/** Settings key of the saved agent contacts (a ContactBean). */
	public static final String CONTACTS_KEY = "contacts";

	private static File settingsFile() {
		return new File(installPath + File.separator + "conf" + File.separator + "settings.xml");
	}

	/** A setting kept in conf/settings.xml, null when not set. */
	public static synchronized Object getSetting(String key) {
		return readSettings().get(key);
	}

	/** Keeps the setting in conf/settings.xml; throws when it cannot be written. */
	public static synchronized void setSetting(String key, Object value) {
		HashMap settings = readSettings();
		settings.put(key, value);
		ensureDirectory(settingsFile().getParent());
		try (XMLEncoder out = new XMLEncoder(new FileOutputStream(settingsFile()))) {
			out.writeObject(settings);
		} catch (Exception e) {
			ErrorLogger.log("Cannot save " + settingsFile() + ": " + e, 1);
			throw new IllegalStateException("Cannot save " + settingsFile(), e);
		}
	}

	private static HashMap readSettings() {
		if (!settingsFile().exists())
			return new HashMap();
		try (XMLDecoder in = new XMLDecoder(new FileInputStream(settingsFile()))) {
			return (HashMap) in.readObject();
		} catch (Exception e) {
			ErrorLogger.log("Cannot read " + settingsFile() + ": " + e, 1);
			return new HashMap();
		}
	}

	/** Skype did not answer in time. */
	public static void handleTimeout() {
		ErrorLogger.log("Skype did not answer in time", 1);
		JOptionPane.showMessageDialog(mainFrame, "Skype does not answer. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
	}
}
