/*
 * Shows the last page of the project setup wizard, a text page on voicemail with an absolute
 * layout and a step list on the left. Back hides this page and shows the SetupWizard set through
 * setPreviousWindow, so that must be called before Back is used. Next and Finish are disabled, and
 * Cancel disposes the dialog.
 */
package com.evlaro.extension;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.UiUtils;

/** The setup wizard's "VoiceMail Settings" page, after SetupWizard; Back returns to it. */
public class NextStepDialog extends JDialog {

	private MainFrame project;
	private SetupWizard previousWindow;

	public NextStepDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Setup - VoiceMail Settings");
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// With no layout manager, every component is placed by its own setBounds call.
		getContentPane().setLayout(null);
		getContentPane().setBackground(UiUtils.backgroundColor);

		JPanel contentPanel = new JPanel(null);
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		JLabel text = new JLabel("<html>Voicemail is set for each extension: open the extension from the project's item tree, "
				+ "turn voicemail on and choose the message a caller hears before the beep.</html>");
		contentPanel.add(text);
		text.setBounds(10, 10, 510, 60);
		getContentPane().add(contentPanel);
		// Starts at x 160, right of the 160-wide step panel, and spans 530 pixels.
		contentPanel.setBounds(160, 0, 530, 420);

		button("Help", 20).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				UiUtils.showHelp();
			}
		});
		button("Back", 320).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				// Hidden rather than disposed, so the wizard can show this page again.
				previousWindow.setVisible(true);
			}
		});
		button("Next", 410).setEnabled(false);
		button("Finish", 500).setEnabled(false);
		button("Cancel", 590).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		JPanel navPanel = new JPanel(null);
		navPanel.setBorder(BorderFactory.createEtchedBorder());
		String[] steps = { "Project Name", "Add Voice Item", "Add Extension Item", "Call Settings", "VoiceMail Settings" };
		JLabel title = new JLabel("PBX");
		title.setFont(new Font("Arial", Font.BOLD, 12));
		navPanel.add(title);
		title.setBounds(10, 20, 80, 15);
		for (int i = 0; i < steps.length; i++) {
			JLabel step = new JLabel(steps[i]);
			// Index 4, the last step, is bold italic to mark the current page.
			step.setFont(new Font("Arial", i == 4 ? Font.BOLD | Font.ITALIC : Font.PLAIN, 11));
			navPanel.add(step);
			// Each step sits 20 pixels below the last, from y 40, so the fifth sits at y 120.
			step.setBounds(30, 40 + 20 * i, 120, 14);
		}
		// Added after the step labels; with no layout manager, components added earlier are drawn
		// on top, so the labels show over the image.
		JLabel iconLabel = new JLabel(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_icon.PNG")));
		navPanel.add(iconLabel);
		iconLabel.setBounds(0, 0, 160, 420);
		getContentPane().add(navPanel);
		navPanel.setBounds(0, 0, 160, 420);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 699 by 496 window. On a 1920 by 1080 screen, x = (1920 - 699) / 2 =
		// 610 and y = (1080 - 496) / 2 = 292.
		setBounds((screenSize.width - 699) / 2, (screenSize.height - 496) / 2, 699, 496);
	}

	private JButton button(String text, int x) {
		JButton b = new JButton(text);
		getContentPane().add(b);
		// Every button sits at y 430, below the 420-high panels.
		b.setBounds(x, 430, 80, 23);
		return b;
	}

	public void setProject(MainFrame project) {
		this.project = project;
	}

	public void setPreviousWindow(SetupWizard window) {
		this.previousWindow = window;
	}
}
