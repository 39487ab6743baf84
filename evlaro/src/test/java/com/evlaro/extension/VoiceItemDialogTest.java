/*
 * Adds a voice item under a new project's root through VoiceItemDialog. It checks the refusals for
 * a missing title and for extension 101, which is already in use, then saves with extension 2. The
 * dialog is reopened in edit mode to check that the stored description and extension load, and
 * that a title change reaches storage. answerMessage reads ConfirmDialog's message by reflection
 * and presses Ok.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

import com.evlaro.beans.ItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.data.ExtensionDao;

/** Voice item add then edit through VoiceItemDialog. */
public class VoiceItemDialogTest {

	/** Answers the shown ConfirmDialog with Ok; returns its message. */
	static String answerMessage() throws Exception {
		java.awt.Window w = ConfirmDialogTest.waitForWindow(ConfirmDialog.class);
		// messageLabel is read with get(null), so it is a static field shared by every
		// ConfirmDialog.
		Field f = ConfirmDialog.class.getDeclaredField("messageLabel");
		f.setAccessible(true);
		// Tags are stripped so only text is compared: "<html>Invalid title.</html>" becomes
		// "Invalid title.".
		String text = ((JLabel) f.get(null)).getText().replaceAll("<[^>]*>", "");
		click(w, "Ok");
		return text;
	}

	static VoiceItemDialog open(MainFrame frame, int mode, String itemId) throws Exception {
		VoiceItemDialog vid = new VoiceItemDialog(frame, true, mode, itemId, null, 1);
		vid.setMainFrame(frame);
		// Shown through the shared helper, then waited for until the window is found open.
		ExtensionWizardTest.show(vid);
		ConfirmDialogTest.waitForWindow(VoiceItemDialog.class);
		return vid;
	}

	@Test
	public void voiceItemIsAddedUnderItsParentAndEdited() throws Exception {
		MainFrame frame = NewProjectWizardTest.showMainFrame();
		int root = ExtensionWizardTest.project("Voice " + System.nanoTime());
		VoiceItemDialog vid = open(frame, VoiceItemDialog.MODE_ADD, "vit" + root);
		String greeting = AppConfig.soundsPath + File.separator + "greeting.wav";
		type(vid, "greetingField", greeting);
		type(vid, "extensionField", "2");
		click(vid, "Save");
		// startsWith, since only the start of the message is fixed here.
		assertTrue(answerMessage().startsWith("Invalid title."));
		type(vid, "titleField", "Sales Menu");
		type(vid, "descriptionArea", "Press 1 for sales");
		type(vid, "extensionField", "101");
		click(vid, "Save");
		assertEquals("Extension number is already used. Please enter another extension number.", answerMessage());
		type(vid, "extensionField", "2");
		click(vid, "Save");
		assertFalse(vid.isDisplayable());

		// The new item is the first child of the root item held in AppConfig.rootItem.
		ItemBean added = AppConfig.rootItem.getItemList().get(0);
		assertEquals("Sales Menu", added.getVoiceItemBean().getViTitle());
		assertEquals(greeting, added.getVoiceItemBean().getViGreeting());
		assertEquals(2, added.getVoiceItemBean().getExtensionNumber());
		assertEquals(root, added.getParentId());

		vid = open(frame, VoiceItemDialog.MODE_EDIT, added.getItemId());
		assertEquals("Press 1 for sales", ((javax.swing.JTextArea) get(vid, "descriptionArea")).getText());
		assertEquals("2", ((JTextField) get(vid, "extensionField")).getText());
		type(vid, "titleField", "Sales");
		click(vid, "Save");
		// Read back through ExtensionDao, so the edit is checked in storage and not only in
		// memory.
		assertEquals("Sales", new ExtensionDao().getItem(root).getItemList().get(0).getVoiceItemBean().getViTitle());
	}
}
