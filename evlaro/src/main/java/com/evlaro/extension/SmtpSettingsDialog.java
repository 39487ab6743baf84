/*
 * Prefills a five-row label and field form from SmtpChecker.load for the project. Save checks the
 * host and port, writes the five values back as Properties through SmtpChecker.save, and closes.
 * Load and save use the same property keys, so renaming a key on one side stops that value from
 * coming back into the form. Cancel and the window's close button both run onCancel, while a
 * successful Save disposes directly, so the caller's flag is set only when the dialog is left
 * without saving.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.data.SmtpChecker;

/**
 * The SMTP server a project sends its voicemail e-mails through. Cancel (or closing the window)
 * sets the calling notification page's suppressEmailToggle, so it turns its e-mail notice off again.
 */
public class SmtpSettingsDialog extends JDialog {

	private final String projectName;
	private final NotificationSettingsDialog caller;
	final JTextField hostField = new JTextField(20);
	/**
	 * The initial 25 remains only when no stored settings are returned; loaded settings overwrite
	 * it, with an empty field if the port key is missing.
	 */
	final JTextField portField = new JTextField("25");
	final JTextField userField = new JTextField();
	final JPasswordField passwordField = new JPasswordField();
	final JTextField senderField = new JTextField();
	final JButton saveButton = new JButton("Save");
	final JButton cancelButton = new JButton("Cancel");

	public SmtpSettingsDialog(java.awt.Frame parent, boolean modal, String projectName, NotificationSettingsDialog caller) {
		super(parent, modal);
		this.projectName = projectName;
		this.caller = caller;
		setTitle("SMTP Settings - " + projectName);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setBackground(UiUtils.backgroundColor);
		JPanel form = new JPanel(new GridLayout(5, 2, 6, 6));
		form.setOpaque(false);
		form.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		String[] labels = { "SMTP Server", "Port", "User Name", "Password", "Sender E-mail" };
		// JPasswordField extends JTextField, so it can share this array; the order must match
		// labels, because each pair fills one row of the 5-by-2 grid.
		JTextField[] fields = { hostField, portField, userField, passwordField, senderField };
		for (int i = 0; i < labels.length; i++) {
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		getContentPane().add(form, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		buttons.add(saveButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onCancel();
			}
		});
		// Loading is best effort: a null result keeps the defaults, and an exception is logged
		// while the dialog still opens with whatever fields were already filled.
		try {
			Properties p = new SmtpChecker().load(projectName);
			if (p != null) {
				// getProperty returns null for a missing key, and setText(null) leaves the field
				// empty.
				hostField.setText(p.getProperty("mail.smtp.host"));
				portField.setText(p.getProperty("mail.smtp.port"));
				userField.setText(p.getProperty("mail.smtp.user"));
				passwordField.setText(p.getProperty("mail.smtp.password"));
				senderField.setText(p.getProperty("mail.from"));
			}
		} catch (Exception e) {
			ErrorLogger.log("Cannot read the SMTP settings of " + projectName + ": " + e.getMessage(), 1);
		}
		pack();
		setLocationRelativeTo(parent);
	}

	private void onSave() {
		String msg = "";
		// Both checks always run, so one message can report both problems on two lines joined by
		// <br>. The port must be 1 to 5 digits after trimming: 25 and 587 pass, while 123456, 25a
		// and an empty field fail.
		if (hostField.getText().trim().length() == 0)
			msg = "Please enter the SMTP server.";
		if (!portField.getText().trim().matches("[0-9]{1,5}"))
			msg += (msg.length() > 0 ? "<br>" : "") + "Please enter the port number.";
		if (msg.length() > 0) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Invalid data", msg, ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		Properties p = new Properties();
		p.setProperty("mail.smtp.host", hostField.getText().trim());
		p.setProperty("mail.smtp.port", portField.getText().trim());
		p.setProperty("mail.smtp.user", userField.getText().trim());
		// The password is taken exactly as typed, with no trimming, unlike the other fields, so
		// leading or trailing spaces are kept.
		p.setProperty("mail.smtp.password", new String(passwordField.getPassword()));
		p.setProperty("mail.from", senderField.getText().trim());
		try {
			// The dialog closes only after save returns; if save throws, the error is logged, the
			// entries stay in place and the user can try again.
			new SmtpChecker().save(projectName, p);
			dispose();
		} catch (Exception e) {
			ErrorLogger.log("Cannot save the SMTP settings of " + projectName + ": " + e.getMessage(), 1);
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", "The SMTP settings could not be saved.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
	}

	private void onCancel() {
		// The caller may be null, in which case Cancel only closes the window.
		if (caller != null)
			caller.suppressEmailToggle = true;
		dispose();
	}
}
