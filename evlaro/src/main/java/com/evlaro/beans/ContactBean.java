/*
 * Holds the contact list and a separate count; nothing here keeps totalContacts equal to the
 * list's size, so the two agree only if whoever fills the bean sets both.
 */
package com.evlaro.beans;

import java.util.ArrayList;

/** The saved agent contacts (elements ContactDetailBean), kept under AppConfig.CONTACTS_KEY. */
public class ContactBean {

	private ArrayList contactsList;
	private int totalContacts;

	public ArrayList getContactsList() {
		return contactsList;
	}

	public void setContactsList(ArrayList contactsList) {
		this.contactsList = contactsList;
	}

	public int getTotalContacts() {
		return totalContacts;
	}

	public void setTotalContacts(int totalContacts) {
		this.totalContacts = totalContacts;
	}
}
