/*
 * Groups the four parts of one stored extension: its details, its flags, its e-mail settings and
 * its chat/SMS settings. All four are set once in the constructor and only read afterwards,
 * because the class has getters but no setters.
 */
package com.evlaro.model;

/** A stored extension with its flags and its e-mail and chat/SMS notices. */
public class ExtensionEntry {

	private ExtensionDetails details;
	private ExtensionFlags flags;
	private EmailSettings emailSettings;
	private WidgetSettings widgetSettings;

	/**
	 * The references are stored as given, with no copy and no null check, so a caller that later
	 * changes one of these objects also changes this entry.
	 */
	public ExtensionEntry(ExtensionDetails details, ExtensionFlags flags, EmailSettings emailSettings, WidgetSettings widgetSettings) {
		this.details = details;
		this.flags = flags;
		this.emailSettings = emailSettings;
		this.widgetSettings = widgetSettings;
	}

	public ExtensionDetails getDetails() {
		return details;
	}

	public ExtensionFlags getFlags() {
		return flags;
	}

	public EmailSettings getEmailSettings() {
		return emailSettings;
	}

	public WidgetSettings getWidgetSettings() {
		return widgetSettings;
	}
}
