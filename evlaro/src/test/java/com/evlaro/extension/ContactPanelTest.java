/*
 * Checks that ContactPanel, built on the event thread from contacts saved under
 * AppConfig.CONTACTS_KEY and disk settings saved through ContactStore, lists full names, fills its
 * four disk labels, and narrows the table when a search runs. Settings go to a fresh temporary
 * install directory, and the previous path is put back after each test.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.contacts.ContactStore;
import com.evlaro.model.DeviceInfo;

public class ContactPanelTest {

	/**
	 * Captured when the test instance is created, before the test changes the static path, so
	 * restore can put it back.
	 */
	private final String installPath = AppConfig.installPath;

	@After
	public void restore() {
		AppConfig.installPath = installPath;
	}

	/**
	 * Builds a contact with a fixed cell number; callers may pass null for the last name.
	 */
	static ContactDetailBean contact(String first, String last, String skypeId) {
		ContactDetailBean c = new ContactDetailBean();
		c.setFirstname(first);
		c.setLastname(last);
		c.setAgentskypeid(skypeId);
		c.setCellno("+3312345");
		return c;
	}

	@Test
	public void contactsNameSearchAndDiskLabels() throws Exception {
		AppConfig.installPath = Files.createTempDirectory("install").toString();
		ArrayList list = new ArrayList();
		list.add(contact("Alice", "Martin", "alice.m"));
		// With a null last name the table shows just "Bob", with no trailing space, as asserted
		// below.
		list.add(contact("Bob", null, "bob77"));
		ContactBean saved = new ContactBean();
		saved.setContactsList(list);
		AppConfig.setSetting(AppConfig.CONTACTS_KEY, saved);
		DeviceInfo disk = new DeviceInfo();
		disk.setIpAddress("/var/records");
		disk.setSerialNumber("500");
		disk.setModel("50");
		disk.setMacAddress("9000.0");
		// Each DeviceInfo field feeds one label: ipAddress the location, serialNumber the max
		// space, model the min space and macAddress the total space.
		new ContactStore().saveSettings(disk);

		final ContactPanel[] p = new ContactPanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Built on the event thread; the table and labels are static fields, read
				// afterwards from the test thread.
				p[0] = new ContactPanel();
			}
		});
		assertEquals(2, ContactPanel.contactTable.getRowCount());
		assertEquals("Alice Martin", ContactPanel.contactTable.getValueAt(0, 0));
		assertEquals("Bob", ContactPanel.contactTable.getValueAt(1, 0));
		assertEquals("/var/records", ContactPanel.locationLabel.getText());
		assertEquals("500", ContactPanel.maxSpaceLabel.getText());
		assertEquals("50", ContactPanel.minSpaceLabel.getText());
		assertEquals("9000.0", ContactPanel.totalSpaceLabel.getText());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Lower-case "mart" still matches "Martin", so the search ignores case; Bob's row
				// drops out and Alice's id sits in column 1.
				p[0].searchField.setText("mart");
				p[0].search();
			}
		});
		assertEquals(1, ContactPanel.contactTable.getRowCount());
		assertEquals("alice.m", ContactPanel.contactTable.getValueAt(0, 1));
	}
}
