/*
 * Holds an extension's optional behaviours as plain mutable properties. One group covers
 * voicemail: an on/off flag and the message file. Two more groups cover e-mail notices and
 * chat/SMS notices, each with an enabled flag, an integer state and a default flag. Every getter
 * returns its field and every setter overwrites it. No setter checks one flag against another, so
 * a voicemail path can be stored while voicemail is off.
 */
package com.evlaro.model;

/** What an extension does besides ringing: voicemail with its message file, e-mail and chat/SMS notices. */
public class ExtensionFlags {

	private boolean voicemailEnabled;
	/**
	 * Null until it is set, even when voicemailEnabled is true.
	 */
	private String voicemailPath;
	private boolean emailEnabled;
	/**
	 * An integer kept separately from emailEnabled; nothing in this class limits its range or ties
	 * it to the flag.
	 */
	private int emailState;
	private boolean emailDefault;
	private boolean chatEnabled;
	/**
	 * The same shape as emailState, but for the chat/SMS notice; it is also unchecked.
	 */
	private int chatState;
	private boolean chatDefault;

	public boolean isVoicemailEnabled() {
		return voicemailEnabled;
	}

	public void setVoicemailEnabled(boolean voicemailEnabled) {
		this.voicemailEnabled = voicemailEnabled;
	}

	public String getVoicemailPath() {
		return voicemailPath;
	}

	public void setVoicemailPath(String voicemailPath) {
		this.voicemailPath = voicemailPath;
	}

	public boolean isEmailEnabled() {
		return emailEnabled;
	}

	public void setEmailEnabled(boolean emailEnabled) {
		this.emailEnabled = emailEnabled;
	}

	public int getEmailState() {
		return emailState;
	}

	public void setEmailState(int emailState) {
		this.emailState = emailState;
	}

	public boolean isEmailDefault() {
		return emailDefault;
	}

	public void setEmailDefault(boolean emailDefault) {
		this.emailDefault = emailDefault;
	}

	public boolean isChatEnabled() {
		return chatEnabled;
	}

	public void setChatEnabled(boolean chatEnabled) {
		this.chatEnabled = chatEnabled;
	}

	public int getChatState() {
		return chatState;
	}

	public void setChatState(int chatState) {
		this.chatState = chatState;
	}

	public boolean isChatDefault() {
		return chatDefault;
	}

	public void setChatDefault(boolean chatDefault) {
		this.chatDefault = chatDefault;
	}
}
