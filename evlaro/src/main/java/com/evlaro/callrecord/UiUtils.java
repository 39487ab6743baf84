package com.evlaro.callrecord;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;

/** Shared look and input helpers of the dialogs. */
public class UiUtils {

	/** Background colour of the dialogs and panels. */
	public static Color backgroundColor = new Color(255, 255, 255);

	/** The message the licence server sends with its time ("msg..."). */
	public static String serverMessage;

	/** Drops a typed character that a name may not hold (the characters a file name cannot hold). */
	public static void filterKey(KeyEvent evt) {
		if ("\\/:*?\"<>|".indexOf(evt.getKeyChar()) >= 0)
			evt.consume();
	}

	/** Drops a typed character once the text (as before the key) holds max characters. */
	public static void limitLength(KeyEvent evt, String text, int max) {
		if (text.length() >= max && !Character.isISOControl(evt.getKeyChar()))
			evt.consume();
	}

	/** As limitLength; with digitsOnly, also drops every typed character but a digit. */
	public static void limitNumericLength(KeyEvent evt, String text, int max, boolean digitsOnly) {
		char c = evt.getKeyChar();
		if (!Character.isISOControl(c) && (text.length() >= max || (digitsOnly && !Character.isDigit(c))))
			evt.consume();
	}

	/** "" when the extension number is valid, otherwise the message. */
	public static String validateExtensionNumber(String number) {
		if (number.length() == 0)
			return "Extension number required.";
		if (!number.matches("[0-9]{1,4}"))
			return "Invalid extension number. Please use up to 4 digits.";
		return "";
	}

	/** "" when the path names an existing .wav file, otherwise the message. */
	public static String validateSoundFile(String path) {
		if (path == null || path.trim().length() == 0)
			return "Please choose a sound file.";
		if (!path.trim().toLowerCase().endsWith(".wav"))
			return "Only .wav sound files can be used.";
		if (!new File(path.trim()).isFile())
			return "The sound file does not exist.";
		return "";
	}

	/** Shows how the program is used. */
	public static void showHelp() {
		JOptionPane.showMessageDialog(AppConfig.mainFrame, "File > New Project builds a PBX: its name, its main voice item and its extensions.\n"
				+ "The project's item tree (Inbound Calls) holds the voice items and extensions the callers reach by their numbers.",
				"Help", JOptionPane.INFORMATION_MESSAGE);
	}
}
