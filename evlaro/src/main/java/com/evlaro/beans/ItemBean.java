/*
 * One node of a recursive tree: itemList holds child nodes of this same type, and extensionList
 * holds the node's extensions. Both are null until set, and the getters return the stored list
 * itself, so edits made through them change the tree.
 */
package com.evlaro.beans;

import java.util.ArrayList;

/** A node of a project's item tree: a voice item, the extensions under it and the voice items under it. */
public class ItemBean {

	/**
	 * AppSettings.open parses the root's id from its fourth character on, so an id such as abc42
	 * gives root item 42.
	 */
	private String itemId;
	private int parentId;
	private VoiceItemBean voiceItemBean;
	private ArrayList<ExtensionItemBean> extensionList;
	private ArrayList<ItemBean> itemList;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public VoiceItemBean getVoiceItemBean() {
		return voiceItemBean;
	}

	public void setVoiceItemBean(VoiceItemBean voiceItemBean) {
		this.voiceItemBean = voiceItemBean;
	}

	public ArrayList<ExtensionItemBean> getExtensionList() {
		return extensionList;
	}

	public void setExtensionList(ArrayList<ExtensionItemBean> extensionList) {
		this.extensionList = extensionList;
	}

	public ArrayList<ItemBean> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<ItemBean> itemList) {
		this.itemList = itemList;
	}
}
