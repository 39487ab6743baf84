/*
 * A dialog of seven labelled text fields placed by absolute bounds, with Add and Cancel buttons.
 * Add runs onAdd. onAdd fills the name from the Skype full name when it is blank, then checks the
 * input. It makes sure a contact list is stored in the settings, then adds a ContactDetailBean
 * through SkypeContactManager. If Skype returns friend details for the ID, it keeps them with
 * ContactLoader before closing. Cancel and the window's close button only dispose the dialog.
 */
package com.evlaro.extension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.dao.ContactLoader;
import com.evlaro.model.Agent;

/**
 * Adds a Skype user to the saved agent contacts (SkypeContactManager.addContact); a friend's Skype
 * details are kept too, for the agent lists.
 */
public class AddAgentDialog extends JDialog {

	JTextField skypeIdField = new JTextField();
	JTextField firstNameField = new JTextField();
	JTextField lastNameField = new JTextField();
	JTextField cellField = new JTextField();
	JTextField languageField = new JTextField();
	JTextField skillField = new JTextField();
	JTextField gradeField = new JTextField();

	/** The third argument is false from every caller (a new contact). */
	public AddAgentDialog(MainFrame parent, boolean modal, boolean edit) {
		super(parent, modal);
		setTitle("Add Agent");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// With a null layout every component needs setBounds: rows step 30 px from y=15, so the
		// seventh (i=6) sits at y=195 and the buttons at y=230 fall below it.
		getContentPane().setLayout(null);
		getContentPane().setBackground(UiUtils.backgroundColor);
		// Labels and fields are paired by index, so both arrays must keep the same length and
		// order.
		String[] labels = { "Skype ID", "First name", "Last name", "Mobile", "Language", "Skill", "Skill grade" };
		JTextField[] fields = { skypeIdField, firstNameField, lastNameField, cellField, languageField, skillField, gradeField };
		for (int i = 0; i < fields.length; i++) {
			JLabel label = new JLabel(labels[i]);
			getContentPane().add(label);
			label.setBounds(15, 15 + 30 * i, 90, 23);
			getContentPane().add(fields[i]);
			fields[i].setBounds(110, 15 + 30 * i, 220, 23);
		}
		JButton addButton = new JButton("Add");
		getContentPane().add(addButton);
		addButton.setBounds(140, 230, 90, 23);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAdd();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setBounds(240, 230, 90, 23);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		setSize(360, 300);
		setLocationRelativeTo(parent);
	}

	/** Saves the contact; without a first name the Skype full name is used. */
	void onAdd() {
		String skypeId = skypeIdField.getText().trim();
		SkypeContactManager manager = new SkypeContactManager();
		// Runs only when the first name is blank and a Skype ID is given; the full name splits at
		// its first space, so "Jo Ann Lee" gives first "Jo" and last "Ann Lee", and a name without
		// a space becomes the first name with the last name cleared.
		if (firstNameField.getText().trim().length() == 0 && skypeId.length() > 0) {
			String fullName = manager.getUserFullName(skypeId);
			if (fullName != null) {
				int space = fullName.indexOf(' ');
				// The fields themselves are filled, so the user sees the looked-up name if a later
				// check stops the add.
				firstNameField.setText(space < 0 ? fullName : fullName.substring(0, space));
				lastNameField.setText(space < 0 ? "" : fullName.substring(space + 1));
			}
		}
		// This check comes after the lookup, so a Skype full name can satisfy the first-name rule;
		// an empty full name still fails it.
		if (skypeId.length() == 0 || firstNameField.getText().trim().length() == 0) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Invalid data", "Please enter the Skype ID and the first name.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		// With no stored contact list, an empty ContactBean is saved under CONTACTS_KEY before the
		// add.
		if (manager.getContactList() == null) {
			ContactBean empty = new ContactBean();
			empty.setContactsList(new ArrayList());
			AppConfig.setSetting(AppConfig.CONTACTS_KEY, empty);
		}
		ContactDetailBean contact = new ContactDetailBean();
		contact.setAgentskypeid(skypeId);
		contact.setFirstname(firstNameField.getText().trim());
		contact.setLastname(lastNameField.getText().trim());
		contact.setCellno(cellField.getText().trim());
		contact.setLanguage(languageField.getText().trim());
		contact.setSkillName(skillField.getText().trim());
		contact.setSkillGrade(gradeField.getText().trim());
		// A negative result is taken to mean the Skype ID is already a contact; the dialog stays
		// open.
		if (manager.addContact(contact) < 0) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Contact exists.", "The Skype ID " + skypeId + " is already a contact.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		// When no details come back, this step is skipped. A failure to keep them is logged, the
		// contact stays added and the dialog still closes.
		Agent details = manager.getFriendDetails(skypeId);
		if (details != null) {
			try {
				new ContactLoader().save(details);
			} catch (Exception e) {
				ErrorLogger.log("Cannot keep the details of " + skypeId + ": " + e.getMessage(), 1);
			}
		}
		dispose();
	}
}
