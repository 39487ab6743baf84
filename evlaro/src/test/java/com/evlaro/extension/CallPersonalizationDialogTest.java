/*
 * Runs CallPersonalizationDialog and its PersonalizeDialog through the Swing event thread, against
 * the test database and the Skype stub. The modal dialogs are opened with invokeLater so that the
 * test thread is not blocked. The test thread then waits for each window and fills its fields
 * through the helpers shared with NewProjectWizardTest. The first test adds three callers (a Skype
 * id, a phone number and a contact chosen from a list), then edits, views and deletes, checking
 * what CallerStore holds. The second test checks each reason that Save gives for refusing.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.answerConfirm;
import static com.evlaro.extension.NewProjectWizardTest.answerOption;
import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.onEdt;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.data.CallerStore;
import com.evlaro.model.CallerRecord;
import com.evlaro.stubs.SkypeStandIn;

/** Personalised callers: the project's list, Add / Edit / Delete / View Detail, and the store the call engine reads. */
public class CallPersonalizationDialogTest {

	/** Runs the dialog's mouse handler later on the event thread (it may open a modal dialog). */
	static void later(final Object dialog, final String handler) {
		// Queued rather than run with invokeAndWait, because the handler may block on a modal
		// dialog that the test thread has yet to answer.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The handler is found by name with a MouseEvent parameter and called with a
					// null event, so the handler must not use its event.
					Method m = dialog.getClass().getDeclaredMethod(handler, MouseEvent.class);
					m.setAccessible(true);
					m.invoke(dialog, (Object) null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * For a JList, value is the item to select. For anything else, the component is taken to be a
	 * button and selected, and value is ignored.
	 */
	static void set(final Object dialog, final String field, final Object value) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					Object c = get(dialog, field);
					if (c instanceof JList)
						((JList) c).setSelectedValue(value, false);
					else
						((AbstractButton) c).setSelected(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Waits for the PersonalizeDialog that a previous later(..., "openAddDialog") or a Save click
	 * left showing, then fills in its caller, name, agent and greeting.
	 */
	static PersonalizeDialog fill(String caller, String name, String agent, String greeting) throws Exception {
		PersonalizeDialog pd = (PersonalizeDialog) ConfirmDialogTest.waitForWindow(PersonalizeDialog.class);
		type(pd, "callerField", caller);
		type(pd, "nameField", name);
		set(pd, "agentList", agent);
		type(pd, "greetingField", greeting);
		return pd;
	}

	/** The table row of the caller, -1 if none. */
	static int row(JTable table, String caller) {
		// Column 2 is searched because it holds the caller id.
		for (int i = 0; i < table.getRowCount(); i++)
			if (caller.equals(table.getValueAt(i, 2)))
				return i;
		return -1;
	}

	/** The showing window of a JOptionPane. */
	static Window optionWindow() throws InterruptedException {
		// Polls for up to 100 × 50 ms = 5 s before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && NewProjectWizardTest.option(w) != null)
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no option pane shown");
	}

	/**
	 * A depth-first search that returns the first JComboBox found anywhere in the container tree,
	 * or null.
	 */
	static JComboBox combo(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				return (JComboBox) child;
			if (child instanceof Container && combo((Container) child) != null)
				return combo((Container) child);
		}
		return null;
	}

	@Test
	public void callersAreAddedEditedShownDeletedAndReadByTheCallEngine() throws Exception {
		TestSupport.installDatabase();
		SkypeStandIn skype = SkypeStandIn.install();
		skype.command("user carol ONLINE Carol King");
		skype.command("user dave ONLINE Dave Lee");
		NewProjectWizardTest.saveContacts("agent1", "agent2");
		String greeting = File.createTempFile("welcome", ".wav").getPath();
		final MainFrame frame = NewProjectWizardTest.showMainFrame();
		String project = "Callers " + System.nanoTime();
		// A fresh project name from nanoTime, so rows left by earlier runs do not appear in this
		// project's table.
		AppConfig.currentProject = project;

		// The first item of the project menu opens the dialog modally, so the click is queued and
		// the test waits for the window.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JMenuItem) frame.projectMenu.getMenuComponent(0)).doClick();
			}
		});
		CallPersonalizationDialog cpd = (CallPersonalizationDialog) ConfirmDialogTest.waitForWindow(CallPersonalizationDialog.class);
		JTable table = cpd.callerTable;
		// A new project starts with no callers.
		assertEquals(0, table.getRowCount());

		later(cpd, "openAddDialog");
		PersonalizeDialog pd = fill("carol", "Carol", "agent1", greeting);
		click(pd, "Save");
		later(cpd, "openAddDialog");
		// The blank name and caller are set again below, once the phone radio button has been
		// chosen.
		pd = fill("", "", "agent1", greeting);
		set(pd, "phoneRadio", null);
		// Entered without "+"; the store check below finds it as "+4412345678".
		type(pd, "callerField", "4412345678");
		type(pd, "nameField", "Office");
		click(pd, "Save");
		later(cpd, "openAddDialog");
		pd = fill("", "", "agent2", greeting);
		set(pd, "contactListRadio", null);
		click(pd, "Select Caller");
		Window chooser = optionWindow();
		combo(chooser).setSelectedItem("dave");
		click(chooser, "OK");
		// Choosing "dave" fills the name field with the Skype full name of that user.
		assertEquals("Dave Lee", ((javax.swing.JTextField) get(pd, "nameField")).getText());
		click(pd, "Save");
		assertEquals(3, table.getRowCount());
		// In each row, column 1 is the name and column 3 is the agent.
		assertEquals("Office", table.getValueAt(row(table, "4412345678"), 1));
		assertEquals("agent2", table.getValueAt(row(table, "dave"), 3));

		table.setRowSelectionInterval(row(table, "carol"), row(table, "carol"));
		// Edit acts on the selected row, so the row selection has to come first.
		later(cpd, "openEditDialog");
		pd = (PersonalizeDialog) ConfirmDialogTest.waitForWindow(PersonalizeDialog.class);
		assertEquals("carol", ((javax.swing.JTextField) get(pd, "callerField")).getText());
		assertEquals("agent1", ((JList) get(pd, "agentList")).getSelectedValue());
		set(pd, "agentList", "agent2");
		click(pd, "Save");
		assertEquals("agent2", table.getValueAt(row(table, "carol"), 3));

		table.setRowSelectionInterval(row(table, "carol"), row(table, "carol"));
		// The detail text must include the name, the agent after the edit, and the greeting path.
		later(cpd, "showDetailOfSelected");
		String detail = answerOption("OK");
		assertTrue(detail.contains("Carol") && detail.contains("agent2") && detail.contains(greeting));

		// A separate CallerStore reads the same database, which shows that the dialog's changes
		// are saved, not only displayed.
		CallerStore store = new CallerStore();
		assertTrue(store.hasEntry("carol"));
		assertEquals("agent2", store.getExtension("carol"));
		assertEquals(greeting, store.getMessage("carol"));
		assertTrue(store.hasEntry("+4412345678"));
		assertFalse(store.hasEntry("erin"));

		// Deletes the row that is still selected, carol's.
		later(cpd, "deleteSelectedCaller");
		assertEquals("Do you want to Remove Caller? ", answerOption("Yes"));
		assertEquals(2, table.getRowCount());
		assertEquals(-1, row(table, "carol"));
		assertFalse(store.hasEntry("carol"));
		cpd.dispose();
		frame.dispose();
	}

	@Test
	public void saveRefusesAMissingCallerAgentOrGreetingTheAgentItselfAndAStoredCaller() throws Exception {
		TestSupport.installDatabase();
		NewProjectWizardTest.saveContacts("agent1");
		String greeting = File.createTempFile("welcome", ".wav").getPath();
		String project = "Rules " + System.nanoTime();
		CallerRecord stored = new CallerRecord();
		stored.setPhoneNumber("frank");
		new CallerStore().addCaller(stored, project);
		// Built directly for a given project, with no main frame, so the pre-stored caller frank
		// is in that project.
		CallPersonalizationDialog cpd = new CallPersonalizationDialog(null, false, project);

		later(cpd, "openAddDialog");
		// With every field empty, one message must list all three missing items.
		PersonalizeDialog pd = fill("", "", null, "");
		click(pd, "Save");
		String message = answerOption("OK");
		assertTrue(message.contains("Please select the caller."));
		assertTrue(message.contains("Please select the agent for which this call is to be personalized."));
		assertTrue(message.contains("Please select the welcome greeting."));

		// "AGENT1" differs from the agent "agent1" only in case and is still refused, so the self
		// check ignores case.
		pd = fill("AGENT1", "", "agent1", greeting);
		click(pd, "Save");
		assertEquals("Cannot personalize caller to self!", answerOption("OK"));

		pd = fill("frank", "Frank", "agent1", greeting);
		click(pd, "Save");
		// frank is already stored, so Save asks for confirmation; the title of that dialog is what
		// answerConfirm returns.
		assertEquals("Personalize Dialog Box", answerConfirm());
		// The PersonalizeDialog remains open after that answer.
		assertTrue(pd.isShowing());
		// The project still has only the pre-stored row, so the duplicate was not added.
		assertEquals(1, new CallerStore().getCallersByProject(project).size());
		click(pd, "Cancel");
		cpd.dispose();
	}
}
