package com.evlaro.db.model;

/**
 * One voicemail as the journal keeps it (table voicemail_journal): the call, the id of its
 * e-mail notice, the date ("yyyy-MM-dd") and time ("HH:mm:ss") of the call, the extension, the
 * caller (fileName) and the recording's path.
 */
public class MessageMeta {

	private String callId;
	private String mailId;
	private String date;
	private String time;
	private String extension;
	private String fileName;
	private String filePath;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
