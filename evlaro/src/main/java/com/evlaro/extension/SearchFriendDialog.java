/*
 * Searching and showing details both go through one SkypeContactManager held by the dialog.
 * Search, started by the button or by Enter in the name field, asks the manager for the ids whose
 * names match the trimmed text and puts them in the list. Picking an id calls showDetails, which
 * asks the same manager for that id's record and writes it as labelled lines.
 */
package com.evlaro.extension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.model.Agent;

/** Finds the Skype friends whose full name holds the typed text and shows a picked friend's details. */
public class SearchFriendDialog extends JDialog {

	JTextField nameField = new JTextField();
	JList friendList = new JList();
	JTextArea detailsArea = new JTextArea();
	private SkypeContactManager manager = new SkypeContactManager();

	public SearchFriendDialog(MainFrame parent, boolean modal) {
		super(parent, modal);
		setTitle("Search Friend");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// With no layout manager every component is placed by setBounds, and setResizable(false)
		// keeps the window at the 495 by 385 size those bounds are fitted to.
		getContentPane().setLayout(null);
		getContentPane().setBackground(UiUtils.backgroundColor);
		JLabel nameLabel = new JLabel("Name");
		getContentPane().add(nameLabel);
		nameLabel.setBounds(15, 15, 50, 23);
		getContentPane().add(nameField);
		nameField.setBounds(70, 15, 300, 23);
		JButton searchButton = new JButton("Search");
		getContentPane().add(searchButton);
		searchButton.setBounds(380, 15, 90, 23);
		// One listener serves both the button and the text field, so pressing Enter in the name
		// field searches exactly like clicking Search.
		ActionListener search = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSearch();
			}
		};
		searchButton.addActionListener(search);
		nameField.addActionListener(search);
		JScrollPane listScroll = new JScrollPane(friendList);
		getContentPane().add(listScroll);
		listScroll.setBounds(15, 50, 160, 260);
		// valueChanged can arrive with nothing selected, for example while the list contents are
		// being replaced; showDetails returns early in that case.
		friendList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				showDetails();
			}
		});
		detailsArea.setEditable(false);
		JScrollPane detailsScroll = new JScrollPane(detailsArea);
		getContentPane().add(detailsScroll);
		detailsScroll.setBounds(185, 50, 285, 260);
		JButton closeButton = new JButton("Close");
		getContentPane().add(closeButton);
		closeButton.setBounds(380, 320, 90, 23);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		setSize(495, 385);
		setLocationRelativeTo(parent);
	}

	/** Lists the ids of the friends found, or says none was found. */
	void onSearch() {
		// A null result is shown as an empty list plus "No friend found."; an empty array also
		// clears the list but leaves the details blank, with no message.
		String[] ids = manager.searchFriendIdsByName(nameField.getText().trim());
		friendList.setListData(ids == null ? new String[0] : ids);
		detailsArea.setText(ids == null ? "No friend found." : "");
	}

	void showDetails() {
		if (friendList.getSelectedValue() == null)
			return;
		// Each selection triggers a fresh lookup by the selected id; a null Agent gets a short
		// message instead of the labelled lines.
		Agent a = manager.getFriendDetails(friendList.getSelectedValue().toString());
		if (a == null) {
			detailsArea.setText("No details found.");
			return;
		}
		// Any detail that is null appears as the word "null", because string concatenation
		// converts it that way.
		detailsArea.setText("Skype ID: " + a.getSkypeId() + "\nFull name: " + a.getFullName() + "\nDisplay name: " + a.getDisplayName()
				+ "\nSex: " + a.getSex() + "\nBirthday: " + a.getBirthDay() + "\nLanguage: " + a.getLanguage()
				+ "\nCity: " + a.getCity() + "\nProvince: " + a.getProvince() + "\nCountry: " + a.getCountry()
				+ "\nHome phone: " + a.getHomePhone() + "\nOffice phone: " + a.getOfficePhone() + "\nMobile: " + a.getMobilePhone()
				+ "\nMood: " + a.getMoodMessage() + "\nAbout: " + a.getAbout());
	}
}
