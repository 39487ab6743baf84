/*
 * Plain holder for one recorded call, with no logic; every field is a String that is set and read
 * unchanged, so nothing here parses or checks the time, duration or path.
 */
package com.evlaro.beans;

/** One recorded call: its call id, when it came in, caller, callee, duration and the recording's path. */
public class CallRecordDetailBean {

	private String callID;
	/**
	 * Kept as text, so two received times compare by characters, not by date.
	 */
	private String receivedTime;
	private String callerName;
	private String calleeName;
	private String duration;
	private String fileName;

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public String getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(String receivedTime) {
		this.receivedTime = receivedTime;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public String getCalleeName() {
		return calleeName;
	}

	public void setCalleeName(String calleeName) {
		this.calleeName = calleeName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
