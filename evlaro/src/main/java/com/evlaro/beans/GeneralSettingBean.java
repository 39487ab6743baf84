package com.evlaro.beans;

/**
 * The keypad codes of the call menu (table general_settings): the agents' outbound code, the
 * return-to-menu code and the connect-this code, each with its on/off flag. The values here are
 * those of the schema's default row.
 */
public class GeneralSettingBean {

	private boolean playOutbound = false;
	private boolean outboundCall = true;
	private String outboundExtNum = "9";
	private boolean retMenu = true;
	private String returnToMainmenu = "*";
	private boolean connectThis = true;
	private String connectThisNum = "8";

	public boolean isPlayOutbound() {
		return playOutbound;
	}

	public void setPlayOutbound(boolean playOutbound) {
		this.playOutbound = playOutbound;
	}

	public boolean isOutboundCall() {
		return outboundCall;
	}

	public void setOutboundCall(boolean outboundCall) {
		this.outboundCall = outboundCall;
	}

	public String getOutboundExtNum() {
		return outboundExtNum;
	}

	public void setOutboundExtNum(String outboundExtNum) {
		this.outboundExtNum = outboundExtNum;
	}

	public boolean isRetMenu() {
		return retMenu;
	}

	public void setRetMenu(boolean retMenu) {
		this.retMenu = retMenu;
	}

	public String getReturnToMainmenu() {
		return returnToMainmenu;
	}

	public void setReturnToMainmenu(String returnToMainmenu) {
		this.returnToMainmenu = returnToMainmenu;
	}

	public boolean isConnectThis() {
		return connectThis;
	}

	public void setConnectThis(boolean connectThis) {
		this.connectThis = connectThis;
	}

	public String getConnectThisNum() {
		return connectThisNum;
	}

	public void setConnectThisNum(String connectThisNum) {
		this.connectThisNum = connectThisNum;
	}
}
