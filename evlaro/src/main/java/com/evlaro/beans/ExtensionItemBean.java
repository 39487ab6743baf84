package com.evlaro.beans;

/** An extension of a project: its title, keypad number, Skype contact and voicemail. */
public class ExtensionItemBean {

	private String itemId;
	private String extTitle;
	private int extNumber;
	private String extContact;
	private boolean vmNode;
	private String vmMessage;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getExtTitle() {
		return extTitle;
	}

	public void setExtTitle(String extTitle) {
		this.extTitle = extTitle;
	}

	public int getExtNumber() {
		return extNumber;
	}

	public void setExtNumber(int extNumber) {
		this.extNumber = extNumber;
	}

	public String getExtContact() {
		return extContact;
	}

	public void setExtContact(String extContact) {
		this.extContact = extContact;
	}

	public boolean isVMNode() {
		return vmNode;
	}

	public void setVMNode(boolean vmNode) {
		this.vmNode = vmNode;
	}

	public String getVMMessage() {
		return vmMessage;
	}

	public void setVMMessage(String vmMessage) {
		this.vmMessage = vmMessage;
	}

	/** The Skype id of the extension, as the call engine dials it. */
	public String toString() {
		return extContact;
	}

}
