/*
 * Holds one call_log row: nine String fields with getter and setter pairs, read by CallLogDb.save
 * in column order. Every value, including the start time and duration, stays text and is written
 * to the database as given, with no format check here.
 */
package com.evlaro.db.model;

/** One finished call as the call log keeps it (table call_log). */
public class CallLogDbBean {

	private String callId;
	private String partnerId;
	private String partnerName;
	/**
	 * Passed to start_time as given, with no parsing.
	 */
	private String startTime;
	private String type;
	private String conferenceId;
	private String status;
	/**
	 * Text as well, so any unit or format is the caller's choice.
	 */
	private String duration;
	private String accountId;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
