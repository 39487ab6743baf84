package com.evlaro.callrecord;

import com.evlaro.extension.MainFrame;

/** Application-wide settings and the shared main window. */
public class AppConfig {

	/** The main window; dialogs without an owner attach to it. */
	public static MainFrame mainFrame;

	public static MainFrame getMainFrame() {
		return mainFrame;
	}
}
