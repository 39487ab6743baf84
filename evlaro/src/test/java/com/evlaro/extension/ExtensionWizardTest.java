/*
 * Drives the add and edit paths of an extension through ExtensionSettingsDialog and the
 * NotificationSettingsDialog that its Next opens, then reads the result back through ExtensionDao
 * and ExtensionRepository. project() stores a fixture project whose extension 101 lets the add
 * path run into a duplicate number. show() and select() post work to the event thread, and the
 * typing, clicking and answering helpers come from NewProjectWizardTest and ConfirmDialogTest.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.answerConfirm;
import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.onEdt;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.beans.CCBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.model.ExtensionEntry;

/** Extension add then edit through ExtensionSettingsDialog and NotificationSettingsDialog. */
public class ExtensionWizardTest {

	/** Stores a new current project (after the main window opened its own): root voice item, extension 101 (agentA) under it; returns the root id. */
	static int project(String name) throws Exception {
		TestSupport.installDatabase();
		// The sounds directory is copied once per run; later calls find voicemail.wav under the
		// already redirected soundsPath and skip the copy.
		if (!new File(AppConfig.soundsPath, "voicemail.wav").exists()) {
			Path dir = Files.createTempDirectory("sounds");
			for (File f : new File("../sounds").listFiles())
				Files.copy(f.toPath(), dir.resolve(f.getName()));
			AppConfig.soundsPath = dir.toString();
		}
		VoiceItemBean voice = new VoiceItemBean();
		voice.setViTitle("Main");
		// The greeting points into the copied sounds directory, so the path exists on disk.
		voice.setViGreeting(AppConfig.soundsPath + File.separator + "greeting.wav");
		ExtensionItemBean ext = new ExtensionItemBean();
		ext.setExtTitle("Sales");
		ext.setExtNumber(101);
		ext.setExtContact("agentA");
		ArrayList<ExtensionItemBean> exts = new ArrayList<ExtensionItemBean>();
		exts.add(ext);
		ItemBean root = new ItemBean();
		root.setVoiceItemBean(voice);
		root.setExtensionList(exts);
		CCBean cc = new CCBean();
		cc.setProjectName(name);
		cc.setItemBean(root);
		new ExtensionDao().save(cc);
		AppConfig.currentProject = name;
		// Item ids carry a three-character prefix before the number, matching the "vit" + root id
		// passed to the add dialog; substring(3) strips it, so "vit12" gives 12.
		AppConfig.rootItemId = Integer.parseInt(root.getItemId().substring(3));
		return AppConfig.rootItemId;
	}

	/**
	 * setVisible on a modal dialog blocks until the dialog closes, so it is posted with
	 * invokeLater and the test waits for the window instead.
	 */
	static void show(final java.awt.Dialog d) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				d.setVisible(true);
			}
		});
	}

	/**
	 * Clicks a check box or radio button held in a private field, on the event thread; reflection
	 * failures are rethrown unchecked because Runnable.run cannot throw checked exceptions.
	 */
	static void select(final Object o, final String field) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					((javax.swing.AbstractButton) get(o, field)).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void extensionIsAddedWithItsNoticesAndEditedWithEveryStoredValue() throws Exception {
		// nanoTime makes the project name unique, so repeated runs against the same database don't
		// collide.
		String project = "Ext " + System.nanoTime();
		final MainFrame frame = NewProjectWizardTest.showMainFrame();
		int root = project(project);
		NewProjectWizardTest.saveContacts("agentA", "agentB");

		final ExtensionSettingsDialog esd = new ExtensionSettingsDialog(frame, true, ExtensionSettingsDialog.MODE_ADD, "vit" + root);
		esd.setOwner(frame);
		show(esd);
		ConfirmDialogTest.waitForWindow(ExtensionSettingsDialog.class);
		type(esd, "titleField", "Support");
		type(esd, "extNumberField", "101");
		onEdt(new Runnable() {
			public void run() {
				try {
					((JList) get(esd, "agentsList")).setSelectedValue("agentB", false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// ">" moves the selected agent across and also overwrites the title with the agent id,
		// which is why the title is typed again before the second Next.
		click(esd, ">");
		assertEquals("agentB", ((JTextField) get(esd, "titleField")).getText());
		// Number 101 is taken by the fixture's Sales extension, so Next is refused with a
		// ConfirmDialog.
		click(esd, "Next");
		assertEquals("Extension number already exists.", answerConfirm());
		type(esd, "titleField", "Support");
		type(esd, "extNumberField", "102");
		// Ticking voicemail makes the new extension a voicemail node whose message is
		// voicemail.wav in soundsPath, as asserted after Finish, even though no path is typed.
		select(esd, "voicemailCheckBox");
		click(esd, "Next");

		NotificationSettingsDialog nsd = (NotificationSettingsDialog) ConfirmDialogTest.waitForWindow(NotificationSettingsDialog.class);
		// no SMTP settings: the message, then the SMTP dialog; Cancel turns the e-mail notice off again
		click(nsd, "Email voicemails for this agent");
		assertEquals("SMTP Settings required.", answerConfirm());
		SmtpSettingsDialog smtp = (SmtpSettingsDialog) ConfirmDialogTest.waitForWindow(SmtpSettingsDialog.class);
		click(smtp, "Cancel");
		assertFalse(((JCheckBox) get(nsd, "emailVoicemailCheckBox")).isSelected());
		// On the second attempt the same message appears, and saving an SMTP host this time leaves
		// the e-mail check box on.
		click(nsd, "Email voicemails for this agent");
		answerConfirm();
		smtp = (SmtpSettingsDialog) ConfirmDialogTest.waitForWindow(SmtpSettingsDialog.class);
		type(smtp, "hostField", "127.0.0.1");
		click(smtp, "Save");
		assertTrue(((JCheckBox) get(nsd, "emailVoicemailCheckBox")).isSelected());
		type(nsd, "recipientField", "boss@example.com");
		type(nsd, "subjectField", "New voicemail");
		type(nsd, "emailMessageArea", "You have a voicemail.");
		// Turns on the chat notice and picks SMS, which is stored as
		// NotificationSettingsDialog.SMS_TYPE.
		click(nsd, "Chat/SMS Notification ");
		click(nsd, "SMS");
		type(nsd, "phoneNumberField", "5551234");
		type(nsd, "chatMessageArea", "Call back");
		click(nsd, "Finish");

		// Finds the new extension by its number; if nothing was saved, added stays null and the
		// next assertion throws NullPointerException.
		ExtensionItemBean added = null;
		for (ExtensionItemBean e : new ExtensionDao().getItem(root).getExtensionList())
			if (e.getExtNumber() == 102)
				added = e;
		assertEquals("agentB", added.getExtContact());
		assertTrue(added.isVMNode());
		assertEquals(AppConfig.soundsPath + File.separator + "voicemail.wav", added.getVMMessage());
		// Reads the same extension by its numeric id to check the notice flags and the e-mail and
		// widget settings.
		ExtensionEntry stored = new ExtensionRepository().getExtension(Integer.parseInt(added.getItemId().substring(3)));
		assertTrue(stored.getFlags().isEmailEnabled() && stored.getFlags().isChatEnabled());
		assertEquals("boss@example.com", stored.getEmailSettings().getRecipient());
		assertEquals(NotificationSettingsDialog.SMS_TYPE, stored.getWidgetSettings().getType());

		// edit: every stored value comes back
		ExtensionSettingsDialog edit = new ExtensionSettingsDialog(frame, true, ExtensionSettingsDialog.MODE_EDIT, added.getItemId());
		edit.setOwner(frame);
		show(edit);
		ConfirmDialogTest.waitForWindow(ExtensionSettingsDialog.class);
		assertEquals("Support", ((JTextField) get(edit, "titleField")).getText());
		assertTrue(((JCheckBox) get(edit, "voicemailCheckBox")).isSelected());
		assertEquals(added.getVMMessage(), ((JTextField) get(edit, "voicemailPathField")).getText());
		type(edit, "titleField", "Support Desk");
		// In edit mode, Next reopens NotificationSettingsDialog filled from the stored notices.
		click(edit, "Next");
		nsd = (NotificationSettingsDialog) ConfirmDialogTest.waitForWindow(NotificationSettingsDialog.class);
		assertTrue(((JRadioButton) get(nsd, "smsRadio")).isSelected());
		assertEquals("5551234", ((JTextField) get(nsd, "phoneNumberField")).getText());
		assertEquals("Call back", ((javax.swing.JTextArea) get(nsd, "chatMessageArea")).getText());
		assertEquals("New voicemail", ((JTextField) get(nsd, "subjectField")).getText());
		click(nsd, "Finish");
		// There are still two extensions, so the edit updated the existing row instead of adding a
		// third.
		assertEquals(2, new ExtensionDao().getItem(root).getExtensionList().size());
		assertEquals("Support Desk", new ExtensionRepository().getExtension(Integer.parseInt(added.getItemId().substring(3))).getDetails().getTitle());
	}
}
