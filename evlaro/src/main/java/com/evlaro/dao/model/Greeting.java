package com.evlaro.dao.model;

/** A caller greeting: the greeting file played to a Skype id. */
public class Greeting {

	private String skypeId;
	private String greeting;

	public String getSkypeId() {
		return skypeId;
	}

	public void setSkypeId(String skypeId) {
		this.skypeId = skypeId;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}
}
