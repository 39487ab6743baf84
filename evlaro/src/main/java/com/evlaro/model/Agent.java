/*
 * A plain bean with one private String per detail and a getter and setter pair for each; it does
 * no checking or converting of its own. SearchFriendDialog reads it only through the getters to
 * build its detail text. getId and getSkypeId both return skypeId, so code using either one sees
 * the same value.
 */
package com.evlaro.model;

/** A Skype friend's details, each value cut to its column width (table skype_contact). */
public class Agent {

	private String about;
	private String birthDay;
	private String city;
	private String country;
	private String displayName;
	private String fullName;
	private String homePhone;
	private String language;
	/**
	 * Backs both getId and getSkypeId; setSkypeId is the only way to change it.
	 */
	private String skypeId;
	private String mobilePhone;
	private String moodMessage;
	private String officePhone;
	private String province;
	private String sex;
	/**
	 * Read and written only through its own getter and setter pair, and it does not appear in
	 * SearchFriendDialog's details text.
	 */
	private String lookupId;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/** The agent's Skype id. */
	public String getId() {
		return skypeId;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public void setSkypeId(String skypeId) {
		this.skypeId = skypeId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getMoodMessage() {
		return moodMessage;
	}

	public void setMoodMessage(String moodMessage) {
		this.moodMessage = moodMessage;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLookupId() {
		return lookupId;
	}

	public void setLookupId(String lookupId) {
		this.lookupId = lookupId;
	}
}
