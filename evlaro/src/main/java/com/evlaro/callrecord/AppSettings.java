package com.evlaro.callrecord;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.evlaro.beans.CCBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.extension.ItemTreePanel;
import com.evlaro.model.ExtensionEntry;

/** The projects' files (AppConfig.projectDir/<name>.xml) and which project is the current one. */
public class AppSettings {

	/** Settings key of the current project's name. */
	private static final String PROJECT_KEY = "currentProject";

	/** Writes the project to AppConfig.projectFile and makes it the current project. */
	public void addProject(CCBean project) {
		AppConfig.ensureDirectory(AppConfig.projectDir);
		try (XMLEncoder out = new XMLEncoder(new FileOutputStream(AppConfig.projectFile))) {
			out.writeObject(project);
		} catch (Exception e) {
			ErrorLogger.log("Cannot write " + AppConfig.projectFile + ": " + e, 1);
			return;
		}
		AppConfig.setSetting(PROJECT_KEY, project.getProjectName());
		open(project);
	}

	/** The current project as its file holds it, or null when there is none. */
	public CCBean getCurrentProject() {
		String name = (String) AppConfig.getSetting(PROJECT_KEY);
		if (name == null)
			return null;
		File file = new File(AppConfig.projectDir + File.separator + name + ".xml");
		try (XMLDecoder in = new XMLDecoder(new FileInputStream(file))) {
			return (CCBean) in.readObject();
		} catch (Exception e) {
			ErrorLogger.log("Cannot read " + file + ": " + e, 1);
			return null;
		}
	}

	/** Points AppConfig at the project: its name, file, root item (read again) and extensions. */
	public void open(CCBean project) {
		AppConfig.currentProject = project.getProjectName();
		AppConfig.projectFile = AppConfig.projectDir + File.separator + project.getProjectName() + ".xml";
		AppConfig.rootItemId = Integer.parseInt(project.getItemBean().getItemId().substring(3));
		ExtensionDao dao = new ExtensionDao();
		AppConfig.rootItem = dao.getItem(AppConfig.rootItemId);
		AppConfig.extensionData = dao.loadExtensions(AppConfig.currentProject);
		ItemTreePanel.treeLoaded = false;
	}

	/** Stores the bean's title, number, contact and voicemail in the extension with the item id ("ext" + id). */
	public void saveExtension(String itemId, ExtensionItemBean item) {
		ExtensionRepository repository = new ExtensionRepository();
		int id = Integer.parseInt(itemId.substring(3));
		ExtensionEntry entry = repository.getExtension(id);
		entry.getDetails().setTitle(item.getExtTitle());
		entry.getDetails().setNumber(item.getExtNumber());
		entry.getDetails().setContact(item.getExtContact());
		entry.getFlags().setVoicemailEnabled(item.isVMNode());
		entry.getFlags().setVoicemailPath(item.getVMMessage());
		repository.update(id, entry.getDetails(), entry.getFlags(), entry.getEmailSettings(), entry.getWidgetSettings());
	}

	/** A duration in seconds as hh:mm:ss. */
	public String formatDuration(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
