/*
 * Plain get/set holder for a voice item's title, description, greeting file, keypad extension
 * number and parent id. Nothing is validated. Until a setter runs, the two ints read 0 and the
 * three strings read null, so an item whose parent was never set passes parentId 0.
 */
package com.evlaro.model;

/**
 * A voice item as VoiceItemDialog hands it to VoiceItemDao (the parent item id only when added).
 */
public class ItemCounter {

	private String title;
	private String description;
	private String greeting;
	private int extNumber;
	private int parentId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGreeting() {
		return greeting;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public int getExtNumber() {
		return extNumber;
	}

	public void setExtNumber(int extNumber) {
		this.extNumber = extNumber;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
