/*
 * A plain holder with no logic of its own: the strings stay null and the two flags stay false
 * until their setters are called.
 */
package com.evlaro.model;

/** The voicemail e-mail of an extension: recipient, subject, message and whether the recording is attached. */
public class EmailSettings {

	private String recipient;
	private String subject;
	private String message;
	private boolean attachVoicemail;
	/**
	 * Kept separately from the other settings and false on a new instance, so the e-mail stays off
	 * until setEnabled(true) is called.
	 */
	private boolean enabled;

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isAttachVoicemail() {
		return attachVoicemail;
	}

	public void setAttachVoicemail(boolean attachVoicemail) {
		this.attachVoicemail = attachVoicemail;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
