package com.evlaro.extension;

/** Whether the main window's view of the current project still matches what is stored. */
public class ViewState {

	/** Set false after a store changes the project; the item tree then reads it again. */
	public static boolean cached = true;
}
