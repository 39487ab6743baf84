/*
 * Checks MessagePopup, a singleton kept in a private static field that the test clears by
 * reflection so the popup is created afresh for a new owner window. It covers showAt and
 * hidePopup, the placement and size at the owner's lower-right corner once a message is added, the
 * close icon, and the "No New Message" state that PopupTimer hides after its delay.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MessagePopupTest {

	/**
	 * Searches the component tree depth first for a JLabel whose text equals the given text.
	 */
	static boolean shows(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel && text.equals(((JLabel) k).getText()))
				return true;
			if (k instanceof Container && shows((Container) k, text))
				return true;
		}
		return false;
	}

	static void refresh(final MessagePopup p) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.refresh();
			}
		});
	}

	@Test
	public void messagesShowAtTheCornerAndHide() throws Exception {
		final JFrame owner = new JFrame();
		Field instance = MessagePopup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a fresh popup owned by this window
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				owner.setBounds(100, 50, 800, 600);
				owner.setVisible(true);
			}
		});
		final MessagePopup p = MessagePopup.getInstance(owner);

		// showAt opens it where asked; hidePopup closes that popup.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.showAt(200, 200);
			}
		});
		assertTrue(p.isShowing());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.hidePopup();
			}
		});
		assertFalse(p.isShowing());

		p.addMessage("New voicemail for 1001");
		refresh(p);
		assertTrue(p.isShowing());
		assertTrue(shows(p, "New voicemail for 1001"));
		Point at = p.getLocationOnScreen();
		// The popup sits 260 pixels left of the owner's right edge and 80 above its bottom: an
		// owner at (100, 50) sized 800x600 puts it at (640, 570), sized 250x70.
		assertEquals(new Point(100 + 800 - 260, 50 + 600 - 80), at);
		assertEquals(new Dimension(250, 70), p.getSize());

		// The close icon hides it.
		Field close = MessagePopup.class.getDeclaredField("closeButton");
		close.setAccessible(true);
		final Component icon = (Component) close.get(p);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A synthetic single click at (5, 5) is sent straight to the icon's mouse
				// listeners.
				icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			}
		});
		assertFalse(p.isShowing());

		// With none: "No New Message", hidden by the timer.
		p.removeMessage("New voicemail for 1001");
		refresh(p);
		assertTrue(shows(p, "No New Message"));
		// Sleeping one second short of DELAY, then two seconds more, brackets the timer: the popup
		// is still showing before it fires and hidden after.
		Thread.sleep(PopupTimer.DELAY - 1000);
		assertTrue(p.isShowing());
		Thread.sleep(2000);
		assertFalse(p.isShowing());
	}
}
