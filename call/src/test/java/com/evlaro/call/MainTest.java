/*
 * Starts the application as on a first run and checks that the main window ends up showing. A
 * daemon thread watches for the MySQL settings dialog and presses its Cancel button, and click
 * searches the dialog's component tree for that button.
 */
package com.evlaro.call;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.extension.MySqlConfigDialog;

public class MainTest {

	static {
		// a clean machine: no licence values, an empty install folder
		try {
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
			AppConfig.installPath = Files.createTempDirectory("install").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void startOpensTheMainWindow() throws Exception {
		// the first start opens the database settings; the user cancels them
		Thread user = new Thread() {
			public void run() {
				try {
					while (true) {
						for (final Window w : Window.getWindows())
							if (w instanceof MySqlConfigDialog && w.isShowing()) {
								// The click is posted with invokeLater so that the Swing button is
								// pressed on the event dispatch thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										click(w, "Cancel");
									}
								});
								return;
							}
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		// As a daemon, the watcher cannot keep the JVM running if the dialog never appears.
		user.setDaemon(true);
		user.start();
		Main.main(new String[0]);
		assertTrue(AppConfig.getMainFrame().isShowing());
	}

	static boolean click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return true;
			}
			// The search is depth-first, so the first matching button in component order is the
			// one clicked; false means no button matched.
			if (child instanceof Container && click((Container) child, text))
				return true;
		}
		return false;
	}
}
