package com.evlaro.call;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.dtmf.DtmfMonitor;
import com.evlaro.extension.MainFrame;
import com.evlaro.license.Config;
import com.evlaro.license.LicenseManager;
import com.skype.Skype;

/** The program's start: the licence gate, the main window and the call engine. */
public class Main {

	public static void main(String[] args) throws Exception {
		// the licence gate: first install or upgrade, the daily check, the licence type
		LicenseManager licenseManager = new LicenseManager();
		licenseManager.checkUpgrade();
		licenseManager.scheduleLicenseCheck();
		Config.licenseStatus = licenseManager.getLicenseType();

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new MainFrame().setVisible(true);
			}
		});

		// the call engine: one line for the project the window shows, its extensions by number
		// and its greeting
		Storage.dtmfMonitor = new DtmfMonitor();
		if (AppConfig.currentProject != null) {
			HashMap extensionMap = new HashMap();
			for (ExtensionItemBean ext : AppConfig.extensionData)
				extensionMap.put(String.valueOf(ext.getExtNumber()), ext);
			Storage.voicemailDir = AppConfig.recordsRoot;
			AppConfig.ensureDirectory(Storage.voicemailDir);
			Storage.accountId = Skype.getProfile().getId();
			new CallHandler(extensionMap, AppConfig.rootItem.getVoiceItemBean().getViGreeting());
		}
	}
}
