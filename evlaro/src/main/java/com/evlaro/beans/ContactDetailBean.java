/*
 * Plain holder for one agent contact, with no logic. When a ContactBean is stored in the settings
 * file through XMLEncoder, each value is saved under the property name its getter and setter pair
 * gives, such as agentskypeid or smsnotification, so renaming an accessor means older stored
 * values are no longer restored.
 */
package com.evlaro.beans;

/** One saved agent contact: a Skype id with name, phone, language, SMS notice and skill. */
public class ContactDetailBean {

	/**
	 * Zero until set; nothing here assigns or checks it.
	 */
	private int id;
	private String agentskypeid;
	private String cellno;
	private String firstname;
	private String lastname;
	private String language;
	private String smsContent;
	private String skillName;
	/**
	 * The grade is text, so no range or order is kept here.
	 */
	private String skillGrade;
	/**
	 * A primitive, so it is false until set; XMLEncoder writes no entry for a value equal to that
	 * default.
	 */
	private boolean smsnotification;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAgentskypeid() {
		return agentskypeid;
	}

	public void setAgentskypeid(String agentskypeid) {
		this.agentskypeid = agentskypeid;
	}

	public String getCellno() {
		return cellno;
	}

	public void setCellno(String cellno) {
		this.cellno = cellno;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSkillName() {
		return skillName;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public String getSkillGrade() {
		return skillGrade;
	}

	public void setSkillGrade(String skillGrade) {
		this.skillGrade = skillGrade;
	}

	public boolean isSmsnotification() {
		return smsnotification;
	}

	public void setSmsnotification(boolean smsnotification) {
		this.smsnotification = smsnotification;
	}
}
