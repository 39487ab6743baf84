package com.evlaro.call;

import javax.swing.SwingUtilities;

import com.evlaro.extension.MainFrame;

/** The program's start: shows the main window. */
public class Main {

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new MainFrame().setVisible(true);
			}
		});
	}
}
