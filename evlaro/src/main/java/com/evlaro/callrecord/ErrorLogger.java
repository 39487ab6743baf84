package com.evlaro.callrecord;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes error and trace messages; level 0 = trace, 1 = error, 2 = warning. */
public class ErrorLogger {

	public static void log(String msg, int level) {
		System.err.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + msg);
	}
}
