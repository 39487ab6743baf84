/*
 * Greedily packs the space-separated words into lines, measuring each candidate line with the font
 * metrics against the pixel width.
 */
package com.evlaro.callrecord;

import java.awt.FontMetrics;
import java.util.ArrayList;

/** Breaks a text into lines that fit a pixel width. */
public class TextWrapper {

	public String[] wrap(String text, int width, FontMetrics fm) {
		ArrayList lines = new ArrayList();
		String line = "";
		for (String word : text.split(" ")) {
			String next = line.length() == 0 ? word : line + " " + word;
			// A word wider than the width on an empty line is still kept there, so such a line can
			// overflow instead of the word being dropped or looping.
			if (fm.stringWidth(next) > width && line.length() > 0) {
				lines.add(line);
				line = word;
			} else {
				line = next;
			}
		}
		lines.add(line);
		return (String[]) lines.toArray(new String[lines.size()]);
	}
}
