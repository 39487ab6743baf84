/*
 * Plain holder of a project, with no logic; AppSettings writes and reads it with XMLEncoder and
 * XMLDecoder through its getter and setter pairs.
 */
package com.evlaro.beans;

/** A project: its name, description and the root of its item tree. */
public class CCBean {

	private String ccName;
	private String projectName;
	private String description;
	/**
	 * Root of the item tree; AppSettings.open reads this root's item id, so the field must be set
	 * before a project is opened.
	 */
	private ItemBean itemBean;

	public String getCcName() {
		return ccName;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ItemBean getItemBean() {
		return itemBean;
	}

	public void setItemBean(ItemBean itemBean) {
		this.itemBean = itemBean;
	}
}
