/*
 * Tests the return value of ConfirmDialog.showMessage and provides helpers that other dialog tests
 * reuse. answer() calls the blocking showMessage on an executor thread, waits for the window,
 * presses a button or the close box on the event thread, then collects the result from the Future.
 * The expected results are 1 for Ok and Yes, and 0 for No, Cancel and the close box.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ConfirmDialogTest {

	/** Shows a message on another thread, answers it with the button text (or the close box when null), returns the result. */
	static int answer(final int buttons, final String press) throws Exception {
		// showMessage does not return until the dialog is answered, so it must run off the test
		// thread, which stays free to press the button.
		ExecutorService ex = Executors.newSingleThreadExecutor();
		Future<Integer> f = ex.submit(new Callable<Integer>() {
			public Integer call() {
				return ConfirmDialog.showMessage(null, "T", "Heading", "Text", ConfirmDialog.ICON_QUESTION, buttons);
			}
		});
		final Window w = waitForWindow(ConfirmDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (press == null) {
					// A WINDOW_CLOSING event acts like the user clicking the close box.
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				} else {
					find(w, press).doClick();
				}
			}
		});
		// Blocks until showMessage returns the value produced by the pressed button.
		int r = f.get();
		ex.shutdown();
		return r;
	}

	/** The showing window of that class, waited for. */
	public static Window waitForWindow(Class type) throws InterruptedException {
		// Polls for up to 100 × 50 ms = 5 s and returns the first showing window of that type.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The visible button with that text inside the container. */
	public static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Hidden buttons are skipped, so a button that matches the text but is not shown for
			// this button set is not pressed.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isVisible()) {
				return (AbstractButton) child;
			}
			// Searches depth-first into each child container and returns the first match.
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void okAndYesGiveOneCancelNoAndCloseGiveZero() throws Exception {
		assertEquals(1, answer(ConfirmDialog.BUTTONS_OK, "Ok"));
		assertEquals(1, answer(ConfirmDialog.BUTTONS_YES_NO, "Yes"));
		assertEquals(0, answer(ConfirmDialog.BUTTONS_YES_NO, "No"));
		// 3 is passed as a raw button set that shows a Cancel button; the test expects both Cancel
		// and the close box to give 0.
		assertEquals(0, answer(3, "Cancel"));
		assertEquals(0, answer(3, null));
	}
}
