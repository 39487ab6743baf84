package com.evlaro.model;

import java.util.ArrayList;

/** A group of agents: its name, description and member agent ids. */
public class GroupRecord {

	private String name = "";
	private String description = "";
	/** The name the group is stored under; save finds its row by it ("" for a new group). */
	private String originalName = "";
	private ArrayList members = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public ArrayList getMembers() {
		return members;
	}

	public void setMembers(ArrayList members) {
		this.members = members;
	}

	/** The members' agent ids. */
	public String[] getAgentIds() {
		String[] ids = new String[members.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = members.get(i).toString();
		}
		return ids;
	}
}
