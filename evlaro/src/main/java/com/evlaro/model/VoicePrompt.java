package com.evlaro.model;

/** A voice prompt of a project: its name (a ResourceStrings key) and its sound file. */
public class VoicePrompt {

	private String name;
	private String filePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
