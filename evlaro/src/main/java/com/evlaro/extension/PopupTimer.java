package com.evlaro.extension;

import javax.swing.SwingUtilities;

/** Hides the message popup some seconds after it was shown; only the timer of the latest showing does. */
public class PopupTimer extends Thread {

	static final int DELAY = 6000;
	private static PopupTimer latest;

	public PopupTimer() {
		setDaemon(true);
		latest = this;
	}

	public void run() {
		try {
			Thread.sleep(DELAY);
		} catch (InterruptedException e) {
			return;
		}
		if (latest == this) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MessagePopup.getInstance(null).hidePopup();
				}
			});
		}
	}
}
