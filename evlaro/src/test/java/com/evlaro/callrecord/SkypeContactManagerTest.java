/*
 * Drives SkypeContactManager against two sources. The first test uses the contact list stored
 * under AppConfig.CONTACTS_KEY in the installed test database. The second uses Skype friends
 * served by the SkypeStandIn stub. The first test runs in order: add, reject a duplicate, find,
 * update, look up names, list, filter by skill, remove. Each step depends on the ids that the
 * earlier adds handed out.
 */
package com.evlaro.callrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.model.Agent;
import com.evlaro.stubs.SkypeStandIn;

public class SkypeContactManagerTest {

	/**
	 * Builds a contact with skill grade "A", so every contact here passes a grade "A" filter as
	 * long as the skill matches.
	 */
	static ContactDetailBean contact(String id, String first, String last, String skill) {
		ContactDetailBean c = new ContactDetailBean();
		c.setAgentskypeid(id);
		c.setFirstname(first);
		c.setLastname(last);
		c.setSkillName(skill);
		c.setSkillGrade("A");
		return c;
	}

	@Test
	public void savedContactsAreAddedOnceUpdatedFoundSortedFilteredAndRemoved() {
		TestSupport.installDatabase();
		SkypeContactManager m = new SkypeContactManager();
		// With no contact list stored at all, addContact fails with -1 instead of creating a list.
		AppConfig.setSetting(AppConfig.CONTACTS_KEY, null);
		assertEquals(-1, m.addContact(contact("zed", "Zed", "Z", "sales")));
		ContactBean empty = new ContactBean();
		empty.setContactsList(new ArrayList());
		// Stores an empty list so that the adds below start numbering from it.
		AppConfig.setSetting(AppConfig.CONTACTS_KEY, empty);

		// The returned value is the new contact's id: 1 for the first, 2 for the second.
		assertEquals(1, m.addContact(contact("zed", "Zed", "Z", "sales")));
		assertEquals(2, m.addContact(contact("amy", "Amy", "A", "support")));
		// A second contact with an existing Skype id is refused with -1, whatever its names and
		// skill, and the count stays at 2.
		assertEquals(-1, m.addContact(contact("amy", "Other", "O", "sales")));
		assertEquals(2, SkypeContactManager.getContactCount());

		ContactDetailBean amy = m.findContact("amy");
		assertEquals(2, amy.getId());
		// updateContact returns the id it changed; after this, amy's last name is Adams and her
		// skill is sales.
		assertEquals(2, m.updateContact(contact("amy", "Amy", "Adams", "sales"), amy.getId()));
		// The lookup ignores case: "AMY" finds "amy", and the result is the first and last name as
		// separate parts.
		assertArrayEquals(new String[] { "Amy", "Adams" }, m.getContactNameParts("AMY"));
		// The ids come back sorted ("amy" before "zed"), not in the order they were added.
		assertArrayEquals(new String[] { "amy", "zed" }, m.getContactIds());
		// Each entry pairs an id with "first last".
		assertArrayEquals(new String[] { "amy", "Amy Adams" }, m.getContactNames()[0]);
		// Both contacts now have skill sales and grade A, and the expected result puts zed before
		// amy, not the order they were passed in.
		assertArrayEquals(new String[] { "zed", "amy" }, m.filterAgentIds(new String[] { "amy", "zed" }, "sales", "A"));
		// When no agent matches the skill, the result is null, not an empty array.
		assertNull(m.filterAgentIds(new String[] { "amy" }, "support", "A"));

		// The contact with id 1 is zed; the call returns 1, and zed can no longer be found.
		assertEquals(1, m.removeContact(1));
		assertArrayEquals(new String[] { "amy" }, m.getContactIds());
		assertNull(m.findContact("zed"));
	}

	@Test
	public void friendsAreListedSearchedAndTheirDetailsCutToTheColumns() throws Exception {
		// The stub answers the manager's Skype calls; each command below registers a user or a
		// profile field.
		SkypeStandIn skype = SkypeStandIn.install();
		skype.command("user alice ONLINE Alice Smith");
		skype.command("user bob OFFLINE Bob Brown");
		// The 58-letter city is cut to 49 characters, which the city assertion checks by length.
		skype.command("profile alice CITY Llanfairpwllgwyngyllgogerychwyrndrobwllllantysiliogogogoch");
		skype.command("profile alice LANGUAGE en English");
		skype.command("profile alice SEX FEMALE");
		// The mobile number is cut to 13 characters, "+44 7700 9001", so the " ext 7" and the rest
		// are lost.
		skype.command("profile alice PHONE_MOBILE +44 7700 900123 ext 7");
		SkypeContactManager m = new SkypeContactManager();

		assertArrayEquals(new String[] { "alice", "bob" }, m.getFriendIds());
		// The name search matches part of the full name and ignores case: "SMI" finds Alice Smith.
		assertArrayEquals(new String[] { "alice" }, m.searchFriendIdsByName("SMI"));
		assertNull(m.searchFriendIdsByName("nobody"));
		assertEquals("Bob Brown", m.getUserFullName("bob"));

		Agent a = m.getFriendDetails("alice");
		assertEquals("alice", a.getSkypeId());
		assertEquals("Alice Smith", a.getFullName());
		assertEquals(49, a.getCity().length());
		assertEquals("English", a.getLanguage());
		assertEquals("FEMALE", a.getSex());
		assertEquals("+44 7700 9001", a.getMobilePhone());
	}
}
