package com.evlaro.model;

import com.evlaro.data.ExtensionDao;

/** An extension of the item tree: title, keypad number, Skype contact, item type and parent voice item. */
public class ExtensionDetails {

	private String title;
	private int number;
	private String contact;
	private int type = ExtensionDao.EXTENSION;
	private int parentId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
