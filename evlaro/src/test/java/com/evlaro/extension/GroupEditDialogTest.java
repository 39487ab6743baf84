/*
 * Tests GroupEditDialog, opened both from the main window's Groups menu and built directly,
 * together with GroupValidator, which stores groups and checks their names. agents() saves
 * uniquely named agents through ContactLoader so the dialog's agent list holds known entries.
 * values() and pick() read and set the dialog's private JLists, and stored() looks a group up by
 * exact name. The first test follows a group through creation, reopening, Reset and a second save;
 * the second walks the save refusals in the order the dialog checks them.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.answerOption;
import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.onEdt;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.dao.ContactLoader;
import com.evlaro.data.dao.GroupValidator;
import com.evlaro.model.Agent;
import com.evlaro.model.GroupRecord;

/** Groups of agents: GroupEditDialog from the Groups menu, the group store and its rules. */
public class GroupEditDialogTest {

	/** Saves agents (friend details) with ids unique to this run; returns the ids. */
	static String[] agents(String... names) throws Exception {
		// A base-36 nanoTime suffix is appended to each name; the caller's array is changed in
		// place and returned.
		String run = Long.toString(System.nanoTime(), 36);
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i] + run;
			Agent a = new Agent();
			a.setSkypeId(names[i]);
			new ContactLoader().save(a);
		}
		return names;
	}

	/**
	 * Copies a JList model into a list so its whole contents can be compared with assertEquals.
	 */
	static ArrayList values(GroupEditDialog ged, String list) throws Exception {
		ListModel model = ((JList) get(ged, list)).getModel();
		ArrayList values = new ArrayList();
		for (int i = 0; i < model.getSize(); i++)
			values.add(model.getElementAt(i));
		return values;
	}

	static void pick(final GroupEditDialog ged, final String list, final String value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					((JList) get(ged, list)).setSelectedValue(value, false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Opens the Groups menu item with that text. */
	static GroupEditDialog open(final MainFrame frame, final String item) throws Exception {
		// The menu is selected afresh before its items are searched; open(frame, name) relies on
		// this to find a group saved moments before.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.groupsMenu.setSelected(false);
				frame.groupsMenu.setSelected(true);
				// Every item whose text matches is clicked; getItem returns null for entries that
				// are not menu items, so those are skipped.
				for (int i = 0; i < frame.groupsMenu.getItemCount(); i++)
					if (frame.groupsMenu.getItem(i) != null && item.equals(frame.groupsMenu.getItem(i).getText()))
						((JMenuItem) frame.groupsMenu.getItem(i)).doClick();
			}
		});
		return (GroupEditDialog) ConfirmDialogTest.waitForWindow(GroupEditDialog.class);
	}

	/**
	 * Returns null when no stored group has exactly that name.
	 */
	static GroupRecord stored(String name) {
		for (Object g : new GroupValidator().getGroups())
			if (((GroupRecord) g).getName().equals(name))
				return (GroupRecord) g;
		return null;
	}

	@Test
	public void newGroupIsSavedRefreshesTheWindowAndReopensAsSaved() throws Exception {
		TestSupport.installDatabase();
		String[] ids = agents("ann", "ben", "cat");
		MainFrame frame = NewProjectWizardTest.showMainFrame();
		// The modulo keeps the numeric suffix to at most five digits.
		String name = "Sales" + System.nanoTime() % 100000;

		GroupEditDialog ged = open(frame, "New Group");
		// The agent list offers every saved agent, including the three just added.
		assertTrue(values(ged, "agentList").containsAll(Arrays.asList(ids)));
		pick(ged, "agentList", ids[0]);
		click(ged, ">");
		pick(ged, "agentList", ids[1]);
		click(ged, ">");
		// Moving ann back with "<" leaves ben as the only member.
		pick(ged, "memberList", ids[0]);
		click(ged, "<");
		assertEquals(Arrays.asList(ids[1]), values(ged, "memberList"));
		type(ged, "nameField", name);
		type(ged, "descriptionArea", "Front desk");
		// A marker panel is put in the main component; after Save it has no parent, showing that
		// saving cleared the window's main area.
		JPanel before = new JPanel();
		frame.mainComponent.add(before);
		click(ged, "Save");
		assertFalse(ged.isDisplayable());
		assertEquals(null, before.getParent());

		// The saved group now appears as a Groups menu item under its name and opens with its
		// stored values.
		ged = open(frame, name);
		assertEquals(name, ((javax.swing.JTextField) get(ged, "nameField")).getText());
		assertEquals("Front desk", ((javax.swing.JTextArea) get(ged, "descriptionArea")).getText());
		assertEquals(Arrays.asList(ids[1]), values(ged, "memberList"));
		// A member is not offered again in the agent list.
		assertFalse(values(ged, "agentList").contains(ids[1]));
		pick(ged, "agentList", ids[2]);
		click(ged, ">");
		type(ged, "nameField", "Other");
		// Reset throws away the unsaved name change and the added member, restoring the stored
		// state.
		click(ged, "Reset");
		assertEquals(name, ((javax.swing.JTextField) get(ged, "nameField")).getText());
		assertEquals(Arrays.asList(ids[1]), values(ged, "memberList"));
		pick(ged, "agentList", ids[2]);
		click(ged, ">");
		click(ged, "Save");
		// Members are stored in the order they were added: ben, then cat.
		assertEquals(Arrays.asList(ids[1], ids[2]), stored(name).getMembers());
		frame.dispose();
	}

	@Test
	public void saveRefusesNoNameNoMemberAndANameInUse() throws Exception {
		TestSupport.installDatabase();
		String[] ids = agents("dan");
		String name = "Taken" + System.nanoTime() % 100000;
		GroupRecord taken = new GroupRecord();
		taken.setName(name);
		taken.getMembers().add(ids[0]);
		new GroupValidator().save(taken);
		// The name check ignores case, and passing the stored name as the second argument keeps
		// that group from counting as a clash.
		assertTrue(new GroupValidator().isNameTaken(name.toUpperCase(), ""));
		assertFalse(new GroupValidator().isNameTaken(name.toUpperCase(), name));

		// Built directly with an empty GroupRecord; setVisible returns here, so each refusal can
		// be answered with answerOption.
		GroupEditDialog ged = new GroupEditDialog(null, false, new GroupRecord());
		ged.setVisible(true);
		click(ged, "Save");
		assertEquals("Please Enter Group Name.", answerOption("OK"));
		type(ged, "nameField", name);
		click(ged, "Save");
		assertEquals("Please add at least one agent.", answerOption("OK"));
		pick(ged, "agentList", ids[0]);
		click(ged, ">");
		click(ged, "Save");
		// Name and member are present now, so only the taken name stops the save, and the dialog
		// stays open.
		assertEquals("Group already Exists. \r\nPlease enter different group name.", answerOption("OK"));
		assertTrue(ged.isShowing());
		// Pointing installPath at an empty directory makes the save fail; the path is restored
		// before the message is answered, so later steps see the real settings.
		String installPath = AppConfig.installPath;
		AppConfig.installPath = Files.createTempDirectory("nodb").toString(); // no database settings
		type(ged, "nameField", name + "x");
		click(ged, "Save");
		AppConfig.installPath = installPath;
		assertEquals("Unable to save the group.", answerOption("OK"));
		assertTrue(ged.isShowing());
		ged.dispose();
	}
}
