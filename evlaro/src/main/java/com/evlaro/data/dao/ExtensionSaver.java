package com.evlaro.data.dao;

import com.evlaro.data.ExtensionRepository;
import com.evlaro.model.EmailSettings;
import com.evlaro.model.ExtensionDetails;
import com.evlaro.model.ExtensionFlags;
import com.evlaro.model.WidgetSettings;

/** Adds an extension under its parent with no voicemail and no notices. */
public class ExtensionSaver {

	public void save(ExtensionDetails details) {
		new ExtensionRepository().add(details, new ExtensionFlags(), new EmailSettings(), new WidgetSettings());
	}
}
