package com.evlaro.model;

/** A saved contact as the contacts panel shows it: name, Skype id and phone. */
public class ContactEntry {

	private String name;
	private String skypeId;
	private String phone;

	public ContactEntry(String name, String skypeId, String phone) {
		this.name = name;
		this.skypeId = skypeId;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public String getPhone() {
		return phone;
	}
}
