package com.evlaro.contacts;

import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.model.ContactEntry;
import com.evlaro.model.DeviceInfo;

import java.util.ArrayList;

/** The contacts panel's data: the saved contacts, and the recorded-call disk settings (AppConfig settings). */
public class ContactStore {

	private static final String DISK_KEY = "recordedCallDisk";

	/** The saved contacts (AppConfig.CONTACTS_KEY), empty when none. */
	public ArrayList<ContactEntry> getContacts() {
		ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
		ContactBean saved = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
		if (saved != null && saved.getContactsList() != null) {
			for (Object o : saved.getContactsList()) {
				ContactDetailBean c = (ContactDetailBean) o;
				String last = c.getLastname() == null ? "" : c.getLastname();
				contacts.add(new ContactEntry((c.getFirstname() + " " + last).trim(), c.getAgentskypeid(), c.getCellno()));
			}
		}
		return contacts;
	}

	public void saveSettings(DeviceInfo deviceInfo) {
		AppConfig.setSetting(DISK_KEY, deviceInfo);
	}

	/** The stored disk settings, null when none were saved. */
	public DeviceInfo loadSettings() {
		return (DeviceInfo) AppConfig.getSetting(DISK_KEY);
	}
}
