/*
 * Plain holder of a Skype user's profile, with no logic; apart from birthDay, each field is a
 * String stored as given.
 */
package com.evlaro.beans;

/** The profile of a Skype user or friend. */
public class UserInformation {

	private String fullname;
	private String city;
	private String country;
	/**
	 * The setter and getter pass the Date by reference without copying it, so changing the
	 * returned object also changes this bean's value.
	 */
	private java.util.Date birthDay;
	private String lauguage;
	private String mailID;
	/**
	 * Phone numbers are kept as text, so leading zeros and a plus sign survive.
	 */
	private String mobilePhone;

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public java.util.Date getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(java.util.Date birthDay) {
		this.birthDay = birthDay;
	}

	public String getLauguage() {
		return lauguage;
	}

	public void setLauguage(String lauguage) {
		this.lauguage = lauguage;
	}

	public String getMailID() {
		return mailID;
	}

	public void setMailID(String mailID) {
		this.mailID = mailID;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
