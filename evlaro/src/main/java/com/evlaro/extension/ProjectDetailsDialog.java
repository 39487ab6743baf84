/*
 * Second step of the new-project wizard. NewProjectDialog sets projectName, description and the
 * previous dialog before showing it. Next checks the title and greeting file, builds
 * voiceItemBean, and passes this dialog to an AddExtensionDialog, which is created on the first
 * Next and reused afterwards. Back hides this step and shows NewProjectDialog. Both steps are
 * hidden rather than disposed, so typed values stay when the user moves back and forth.
 * setPreviousDialog must come before Back, and setProjectManager before Next.
 */
package com.evlaro.extension;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.evlaro.beans.VoiceItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.UiUtils;

/**
 * Second step of the new-project wizard ("Add Voice Item"): the project's main voice item, the
 * greeting a caller hears first. Back shows NewProjectDialog, Next shows AddExtensionDialog.
 */
public class ProjectDetailsDialog extends JDialog {

	/** Set by NewProjectDialog before this step is shown. */
	public String projectName;
	public String description;
	/** The main voice item, built by Next. */
	public VoiceItemBean voiceItemBean;
	private MainFrame projectManager;
	private NewProjectDialog previousDialog;
	/**
	 * Created on the first Next and kept, so returning to the extension step shows the same dialog
	 * with its earlier input.
	 */
	private AddExtensionDialog extensionDialog;
	/**
	 * Kept so that AddExtensionDialog is owned by the same frame as this dialog.
	 */
	private java.awt.Frame parent;

	JTextField titleField = new JTextField();
	JTextField greetingField = new JTextField();
	JTextArea descriptionArea = new JTextArea(5, 20);

	public ProjectDetailsDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		setTitle("New Project - Add Voice Item");
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/evlaro/images/cclogo.png")));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(null);
		getContentPane().setBackground(UiUtils.backgroundColor);

		JPanel formPanel = new JPanel(null);
		formPanel.setBorder(BorderFactory.createEtchedBorder());
		addField(formPanel, "Title", titleField, 20);
		addField(formPanel, "Welcome greeting", greetingField, 55);
		// Narrowed from the 390 set by addField, so it ends at 125 + 325 = 450 and leaves room for
		// the browse button from 460 to 515.
		greetingField.setSize(325, 23);
		JButton browseButton = button(formPanel, "...", 460, 55, 55);
		JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
		addField(formPanel, "Description", descriptionScroll, 90);
		// Enlarged to 90 pixels high so the five-row area fits.
		descriptionScroll.setSize(390, 90);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		getContentPane().add(formPanel);
		formPanel.setBounds(160, 0, 530, 420);

		titleField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				// The 40-character cap is checked on each typed key against the text before that
				// key.
				UiUtils.limitLength(evt, titleField.getText(), 40);
				UiUtils.filterKey(evt);
			}
		});
		descriptionArea.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				// The same per-key check, with a 200-character cap.
				UiUtils.limitLength(evt, descriptionArea.getText(), 200);
			}
		});
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBrowse();
			}
		});
		button(getContentPane(), "Help", 20, 430, 80).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				UiUtils.showHelp();
			}
		});
		button(getContentPane(), "Back", 320, 430, 80).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBack();
			}
		});
		button(getContentPane(), "Next", 410, 430, 80).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onNext();
			}
		});
		button(getContentPane(), "Finish", 500, 430, 80).setEnabled(false);
		button(getContentPane(), "Cancel", 590, 430, 80).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		JPanel sidebarPanel = new JPanel(null);
		sidebarPanel.setBorder(BorderFactory.createEtchedBorder());
		step(sidebarPanel, "PBX", new Font("Arial", Font.BOLD, 12), 10, 20);
		step(sidebarPanel, "Project Name", new Font("Arial", Font.PLAIN, 11), 30, 40);
		step(sidebarPanel, "Add Voice Item", new Font("Arial", Font.BOLD | Font.ITALIC, 11), 30, 60);
		step(sidebarPanel, "Add Extension Item", new Font("Arial", Font.PLAIN, 11), 30, 80);
		JLabel iconLabel = new JLabel(new ImageIcon(getClass().getResource("/com/evlaro/images/wizard_icon.PNG")));
		sidebarPanel.add(iconLabel);
		iconLabel.setBounds(0, 0, 160, 420);
		getContentPane().add(sidebarPanel);
		sidebarPanel.setBounds(0, 0, 160, 420);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((dim.width - 699) / 2, (dim.height - 496) / 2, 699, 496);
	}

	private void addField(JPanel panel, String text, java.awt.Component field, int y) {
		JLabel label = new JLabel(text);
		panel.add(label);
		label.setBounds(10, y, 110, 23);
		panel.add(field);
		field.setBounds(125, y, 390, 23);
	}

	private JButton button(java.awt.Container c, String text, int x, int y, int width) {
		JButton b = new JButton(text);
		c.add(b);
		b.setBounds(x, y, width, 23);
		return b;
	}

	private void step(JPanel panel, String text, Font font, int x, int y) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		panel.add(label);
		label.setBounds(x, y, 120, 15);
	}

	private void onBrowse() {
		// Opens at the last folder chosen in any chooser that updates AppConfig.lastDirectory, or
		// at the sounds folder the first time.
		JFileChooser chooser = new JFileChooser(AppConfig.lastDirectory != null ? AppConfig.lastDirectory : AppConfig.soundsPath);
		chooser.setFileFilter(new FileNameExtensionFilter("Sound files (*.wav)", "wav"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			greetingField.setText(file.getPath());
			// The chosen file's folder is remembered for the next chooser.
			AppConfig.lastDirectory = file.getParent();
		}
	}

	private void onBack() {
		setVisible(false);
		previousDialog.setVisible(true);
	}

	/** Keeps the voice item and shows the extension step; a blank title or a bad greeting file is refused. */
	void onNext() {
		// Problems are collected into one HTML message. A blank title and a bad file together give
		// both lines in a single dialog.
		String message = "";
		if (titleField.getText().trim().length() == 0)
			message += "Invalid title. Please choose a valid title name.<br>";
		// Any text returned by validateSoundFile counts as a problem and stops Next.
		message += UiUtils.validateSoundFile(greetingField.getText());
		if (message.length() > 0) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Invalid data", message, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		// A new bean on each Next, replacing the one from an earlier pass.
		voiceItemBean = new VoiceItemBean();
		voiceItemBean.setViTitle(titleField.getText().trim());
		voiceItemBean.setViGreeting(greetingField.getText().trim());
		// Not trimmed, unlike the title and the greeting.
		voiceItemBean.setViDescription(descriptionArea.getText());
		if (extensionDialog == null)
			extensionDialog = new AddExtensionDialog(parent, true);
		// Set again on every Next, so a reused dialog gets the current frame and this step.
		extensionDialog.setParentFrame(projectManager);
		extensionDialog.setProject(this);
		// Hidden rather than disposed, so Back from the extension step can show these fields
		// again.
		setVisible(false);
		extensionDialog.setVisible(true);
	}

	public void setProjectManager(MainFrame frame) {
		this.projectManager = frame;
	}

	public void setPreviousDialog(NewProjectDialog dialog) {
		this.previousDialog = dialog;
	}
}
