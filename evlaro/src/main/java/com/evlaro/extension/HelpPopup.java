/*
 * Opens an undecorated note owned by a dialog, with a bold title over the text. The text is
 * wrapped in an HTML table cell so it breaks into lines. showAt places it and shows it. A click on
 * it or a loss of window focus only hides it, so the same popup can be shown again.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A small help note shown at a screen point; a click or leaving it closes it. */
public class HelpPopup extends JDialog {

	public HelpPopup(JDialog owner, String title, String text, int width) {
		super(owner);
		setUndecorated(true);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.setBackground(new Color(255, 255, 225));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		panel.add(new JLabel("<html><b>" + title + "</b></html>"), BorderLayout.NORTH);
		// The cell width is the given width minus 30, for example 300 gives 270, which leaves room
		// for the 8-pixel borders on each side.
		panel.add(new JLabel("<html><table><tr><td width=\"" + (width - 30) + "\">" + text + "</td></tr></table></html>"), BorderLayout.CENTER);
		panel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setVisible(false);
			}
		});
		addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent e) {
				setVisible(false);
			}
		});
		getContentPane().add(panel);
		// pack sizes the window to the labels, so the cell width sets the popup's width.
		pack();
	}

	public void showAt(int x, int y) {
		setLocation(x, y);
		setVisible(true);
	}
}
