/*
 * Provides the Swing driving helpers shared by the other dialog tests, and uses them to walk the
 * new-project wizard, AddAgentDialog with SearchFriendDialog, and the SetupWizard's page flow. The
 * wizard runs NewProjectDialog, then ProjectDetailsDialog, then AddExtensionDialog. Dialogs are
 * opened with invokeLater because modal ones block, then found with
 * ConfirmDialogTest.waitForWindow and filled through private fields read by reflection. Their
 * messages are answered with answerConfirm or answerOption. The tests share the database installed
 * by TestSupport and the static AppConfig paths, and some steps redirect a path to make a save
 * fail.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.dao.ContactLoader;
import com.evlaro.model.Agent;
import com.evlaro.stubs.SkypeStandIn;

/** The new-project wizard, the contacts dialogs and the setup wizard, driven through their buttons. */
public class NewProjectWizardTest {

	/**
	 * Runs r on the event thread and waits for it; anything thrown inside comes back wrapped in
	 * InvocationTargetException.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the button later on the event thread (it may open a modal dialog) and lets it run. */
	static void click(final Container c, final String text) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(c, text).doClick();
			}
		});
		// The sleep lets the click start, and the empty task then waits for the queue to reach it;
		// a modal dialog opened by the click pumps events in its own loop, so this returns while
		// that dialog is open.
		Thread.sleep(300);
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Reads a private field declared on the object's own class; getDeclaredField does not see
	 * fields inherited from superclasses.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void type(final Object o, final String field, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					((JTextComponent) get(o, field)).setText(text);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** The heading of the ConfirmDialog shown, after pressing its Ok. */
	static String answerConfirm() throws Exception {
		// The heading is read from a static titleLabel, with HTML tags removed, so
		// "<html><b>Invalid data</b></html>" gives "Invalid data".
		Window w = ConfirmDialogTest.waitForWindow(ConfirmDialog.class);
		Field f = ConfirmDialog.class.getDeclaredField("titleLabel");
		f.setAccessible(true);
		String heading = ((JLabel) f.get(null)).getText().replaceAll("<[^>]*>", "");
		click(w, "Ok");
		return heading;
	}

	/** The message of the JOptionPane shown, after pressing the button. */
	static String answerOption(String button) throws Exception {
		// Polls every showing window for a JOptionPane up to 100 times, 50 ms apart, so about five
		// seconds, and then fails.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? option(w) : null;
				if (pane != null) {
					String message = String.valueOf(pane.getMessage());
					click(w, button);
					return message;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	static JOptionPane option(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			// On a match the recursive search runs twice, once to test the child and once to
			// return the pane.
			if (child instanceof Container && option((Container) child) != null)
				return option((Container) child);
		}
		return null;
	}

	/**
	 * Resets the stored contacts to an empty list, then adds each id through SkypeContactManager
	 * with the id as the first name and an empty last name.
	 */
	static void saveContacts(String... ids) {
		ContactBean bean = new ContactBean();
		bean.setContactsList(new ArrayList());
		AppConfig.setSetting(AppConfig.CONTACTS_KEY, bean);
		for (String id : ids) {
			ContactDetailBean c = new ContactDetailBean();
			c.setAgentskypeid(id);
			c.setFirstname(id);
			c.setLastname("");
			new SkypeContactManager().addContact(c);
		}
	}

	/** Picks the contact, types the row and presses Add (or Save). */
	static void addRow(final AddExtensionDialog aed, final String contact, String title, String number) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				try {
					((JList) get(aed, "agentList")).setSelectedValue(contact, false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		click(aed, ">");
		type(aed, "extensionTitleField", title);
		type(aed, "extensionNumberField", number);
		// The label is read at run time because the same button is pressed whether it reads Add or
		// Save.
		click(aed, ((javax.swing.JButton) get(aed, "addButton")).getText());
	}

	static MainFrame showMainFrame() throws Exception {
		final MainFrame[] frame = new MainFrame[1];
		onEdt(new Runnable() {
			public void run() {
				frame[0] = new MainFrame();
				frame[0].setVisible(true);
			}
		});
		return frame[0];
	}

	/**
	 * Clicks the first item of the File menu, which opens NewProjectDialog.
	 */
	static NewProjectDialog openNewProject(final MainFrame frame) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((javax.swing.JMenuItem) frame.fileMenu.getMenuComponent(0)).doClick();
			}
		});
		return (NewProjectDialog) ConfirmDialogTest.waitForWindow(NewProjectDialog.class);
	}

	@Test
	public void newProjectIsCheckedStoredShownAndComesBackAtTheNextStart() throws Exception {
		TestSupport.installDatabase();
		AppConfig.projectDir = Files.createTempDirectory("projects").toString();
		// An empty temporary .wav file serves as the greeting path.
		File greeting = File.createTempFile("greeting", ".wav");
		saveContacts("agent.one", "agent.two");
		MainFrame frame = showMainFrame();
		String name = "Wizard " + System.currentTimeMillis();

		NewProjectDialog npd = openNewProject(frame);
		click(npd, "Next");
		assertEquals("Project name required.", answerConfirm());
		type(npd, "projectNameField", name);
		type(npd, "descriptionArea", "Test line");
		click(npd, "Next");

		ProjectDetailsDialog pdd = (ProjectDetailsDialog) ConfirmDialogTest.waitForWindow(ProjectDetailsDialog.class);
		click(pdd, "Next");
		// Next with no title and no greeting is refused as "Invalid data".
		assertEquals("Invalid data", answerConfirm());
		type(pdd, "titleField", "Main menu");
		type(pdd, "greetingField", greeting.getPath());
		click(pdd, "Next");

		AddExtensionDialog aed = (AddExtensionDialog) ConfirmDialogTest.waitForWindow(AddExtensionDialog.class);
		click(aed, "Finish");
		assertEquals("Extension required.", answerConfirm());
		addRow(aed, "agent.one", "Sales", "101");
		// agent.two with number 101 collides with the Sales row, so the row is refused.
		addRow(aed, "agent.two", "Support", "101");
		assertTrue(answerOption("OK").contains("Extension number already exists."));
		addRow(aed, "agent.two", "Support", "102");
		JTable table = (JTable) get(aed, "extensionTable");
		assertEquals(2, table.getRowCount());
		table.setRowSelectionInterval(0, 0);
		// Edit loads row 0 into the fields, and addRow then saves it as "Sales desk" with number
		// 100, replacing the row.
		click(aed, "Edit");
		addRow(aed, "agent.one", "Sales desk", "100");
		table.setRowSelectionInterval(1, 1);
		click(aed, "Delete");
		// Answering No to the delete confirmation keeps both rows.
		answerOption("No");
		assertEquals(2, table.getRowCount());
		assertEquals("Sales desk", table.getValueAt(0, 0));
		// With installPath redirected, Finish fails and the dialog stays open; the real path is
		// restored before the second Finish.
		String tmp = AppConfig.installPath;
		AppConfig.installPath = Files.createTempDirectory("nodb").toString(); // no database settings: the save fails
		click(aed, "Finish");
		assertEquals("Project not saved.", answerConfirm());
		assertTrue(aed.isDisplayable());
		AppConfig.installPath = tmp;
		click(aed, "Finish");
		assertFalse(aed.isDisplayable());

		// After Finish the main window's first component is a ProjectPanel, whose tree is rooted
		// at the voice item with one child per extension in table order.
		ProjectPanel panel = (ProjectPanel) frame.mainComponent.getComponent(0);
		assertEquals(name, panel.projectNameValueLabel.getText());
		assertEquals("Test line", panel.descriptionArea.getText());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) panelTree(panel).getModel().getRoot();
		assertEquals("Main menu", ((ItemBean) root.getUserObject()).getVoiceItemBean().getViTitle());
		assertEquals(2, root.getChildCount());
		assertEquals("agent.one", ((ExtensionItemBean) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).getExtContact());
		assertEquals(100, ((ExtensionItemBean) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).getExtNumber());
		// The new project is the last entry returned by getProjects, and index 1 of each entry
		// holds the project name.
		Vector<String[]> projects = frame.getProjects("Sample");
		assertEquals(name, projects.lastElement()[1]);

		// A second MainFrame reopens the project saved as current.
		assertEquals(name, new AppSettings().getCurrentProject().getProjectName());
		MainFrame next = showMainFrame();
		assertEquals(name, ((ProjectPanel) next.mainComponent.getComponent(0)).projectNameValueLabel.getText());

		npd = openNewProject(next);
		// The upper-cased name is still rejected, so the project-name check ignores case.
		type(npd, "projectNameField", name.toUpperCase());
		click(npd, "Next");
		assertEquals("Project name exists.", answerConfirm());
		click(npd, "Cancel");
		frame.dispose();
		next.dispose();
	}

	/**
	 * Reaches the tree through ProjectPanel's private inboundPanel.
	 */
	static javax.swing.JTree panelTree(ProjectPanel panel) throws Exception {
		return ((InboundCallsPanel) get(panel, "inboundPanel")).treePanel.tree;
	}

	@Test
	public void addAgentSavesTheContactAndSearchFriendShowsTheFriend() throws Exception {
		TestSupport.installDatabase();
		// SkypeStandIn is given two online users and a city for carol.w, which AddAgentDialog and
		// SearchFriendDialog then read.
		SkypeStandIn skype = SkypeStandIn.install();
		skype.command("user carol.w ONLINE Carol White");
		skype.command("user dan ONLINE Dan Smith");
		skype.command("profile carol.w CITY Leeds");
		// Clearing the stored contacts makes carol.w the first agent, which the agentList
		// assertion below depends on.
		AppConfig.setSetting(AppConfig.CONTACTS_KEY, null);
		MainFrame frame = showMainFrame();

		AddAgentDialog add = new AddAgentDialog(frame, false, false);
		type(add, "skypeIdField", "carol.w");
		click(add, "Add");
		// Adding by id stores the display name split into first and last parts and keeps the
		// profile city.
		assertArrayEquals(new String[] { "Carol", "White" }, new SkypeContactManager().getContactNameParts("carol.w"));
		boolean kept = false;
		for (Agent a : new ContactLoader().loadContacts())
			kept |= a.getId().equals("carol.w") && "Leeds".equals(a.getCity());
		assertTrue(kept);
		AddAgentDialog again = new AddAgentDialog(frame, false, false);
		type(again, "skypeIdField", "carol.w");
		click(again, "Add");
		assertEquals("Contact exists.", answerConfirm());
		again.dispose();
		AddExtensionDialog aed = new AddExtensionDialog(frame, false);
		assertEquals("carol.w", ((JList) get(aed, "agentList")).getModel().getElementAt(0));
		aed.dispose();

		SearchFriendDialog search = new SearchFriendDialog(frame, false);
		// The name search ignores case: "white" finds Carol White and not Dan Smith.
		type(search, "nameField", "white");
		click(search, "Search");
		assertEquals(1, search.friendList.getModel().getSize());
		search.friendList.setSelectedIndex(0);
		assertTrue(search.detailsArea.getText().contains("Full name: Carol White"));
		assertTrue(search.detailsArea.getText().contains("City: Leeds"));
		search.dispose();
		frame.dispose();
	}

	@Test
	public void setupWizardNextShowsTheNextPageBackReturnsCancelCloses() throws Exception {
		MainFrame frame = showMainFrame();
		final SetupWizard wizard = new SetupWizard(frame, true);
		AddExtensionDialog aed = new AddExtensionDialog(frame, false);
		// setPreviousWindow makes the wizard's Back show aed again.
		wizard.setProject(frame);
		wizard.setPreviousWindow(aed);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.setVisible(true);
			}
		});
		ConfirmDialogTest.waitForWindow(SetupWizard.class);
		// Next hides the wizard and opens NextStepDialog; Back there brings the wizard back, and
		// Back on the wizard shows the previous window.
		click(wizard, "Next");
		Window next = ConfirmDialogTest.waitForWindow(NextStepDialog.class);
		assertFalse(wizard.isShowing());
		click(next, "Back");
		ConfirmDialogTest.waitForWindow(SetupWizard.class);
		assertFalse(next.isShowing());
		click(wizard, "Back");
		assertTrue(aed.isShowing());
		aed.dispose();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.setVisible(true);
			}
		});
		ConfirmDialogTest.waitForWindow(SetupWizard.class);
		// Cancel disposes of the wizard instead of only hiding it.
		click(wizard, "Cancel");
		assertFalse(wizard.isDisplayable());
		frame.dispose();
	}
}
