package com.evlaro.model;

/**
 * A voice item as VoiceItemDialog hands it to VoiceItemDao: code = title, label = description,
 * owner = greeting file, limit = keypad number, size = parent item id (when added).
 */
public class ItemCounter {

	private String code;
	private String label;
	private String owner;
	private int limit;
	private int size;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
