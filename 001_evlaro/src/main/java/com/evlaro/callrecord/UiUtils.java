package com.evlaro.callrecord;

import java.awt.Color;

/** Shared look and input helpers of the dialogs. */
public class UiUtils {

	/** Background colour of the dialogs and panels. */
	public static Color backgroundColor = new Color(255, 255, 255);
}
