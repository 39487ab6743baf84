package com.evlaro.beans;

/** A voice item: the greeting played to a caller and the keypad number that reaches it. */
public class VoiceItemBean {

	private String viTitle;
	private String viGreeting;
	private String viDescription;
	private int extensionNumber;

	public String getViTitle() {
		return viTitle;
	}

	public void setViTitle(String viTitle) {
		this.viTitle = viTitle;
	}

	public String getViGreeting() {
		return viGreeting;
	}

	public void setViGreeting(String viGreeting) {
		this.viGreeting = viGreeting;
	}

	public String getViDescription() {
		return viDescription;
	}

	public void setViDescription(String viDescription) {
		this.viDescription = viDescription;
	}

	public int getExtensionNumber() {
		return extensionNumber;
	}

	public void setExtensionNumber(int extensionNumber) {
		this.extensionNumber = extensionNumber;
	}
}
