package com.evlaro.beans;

/**
 * How calls are handled (table call_settings): the delay before the greeting and the hold before
 * a transfer, in seconds, and the hold message played instead of the hold music when playVoice is
 * on. The values here are those of the schema's default row.
 */
public class CallSettingDetailBean {

	private boolean playVoice = false;
	private String messagePath = "";
	private String welcomeMsgTime = "1";
	private String callTransferTimeout = "5";

	public boolean isPlayVoice() {
		return playVoice;
	}

	public void setPlayVoice(boolean playVoice) {
		this.playVoice = playVoice;
	}

	public String getMessagePath() {
		return messagePath;
	}

	public void setMessagePath(String messagePath) {
		this.messagePath = messagePath;
	}

	public String getWelcomeMsgTime() {
		return welcomeMsgTime;
	}

	public void setWelcomeMsgTime(String welcomeMsgTime) {
		this.welcomeMsgTime = welcomeMsgTime;
	}

	public String getCallTransferTimeout() {
		return callTransferTimeout;
	}

	public void setCallTransferTimeout(String callTransferTimeout) {
		this.callTransferTimeout = callTransferTimeout;
	}
}
