package com.evlaro.model;

/** The chat/SMS notice of an extension: its type (0 chat, 1 SMS, 2 both), the phone number and the message. */
public class WidgetSettings {

	private int type;
	private String phoneNumber;
	private String message;
	private boolean enabled;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
