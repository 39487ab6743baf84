/*
 * Exercises GreetingEditorDialog on a fresh project: it adds rows, rejects a duplicate, edits and
 * deletes rows, and saves. It then checks that GreetingDao and a reopened dialog both show the
 * same single row. open() posts the dialog and waits for its window, and add() fills both fields
 * and presses Add.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.dao.GreetingDao;
import com.evlaro.dao.model.Greeting;

/** Caller greetings: rows added, edited and deleted in GreetingEditorDialog, saved and shown again. */
public class GreetingEditorDialogTest {

	static GreetingEditorDialog open(MainFrame frame, String project) throws Exception {
		// The project name given here is the key GreetingDao.getGreetings is later queried with.
		GreetingEditorDialog ged = new GreetingEditorDialog(frame, true, 0, null, project);
		ExtensionWizardTest.show(ged);
		ConfirmDialogTest.waitForWindow(GreetingEditorDialog.class);
		return ged;
	}

	static void add(GreetingEditorDialog ged, String skypeId, String file) throws Exception {
		type(ged, "skypeIdField", skypeId);
		type(ged, "greetingFileField", file);
		click(ged, "Add");
	}

	@Test
	public void greetingsAreAddedEditedDeletedAndSaved() throws Exception {
		String project = "Greet " + System.nanoTime();
		MainFrame frame = NewProjectWizardTest.showMainFrame();
		ExtensionWizardTest.project(project);
		String hello = AppConfig.soundsPath + File.separator + "greeting.wav";
		String closing = AppConfig.soundsPath + File.separator + "closing.wav";
		GreetingEditorDialog ged = open(frame, project);
		JTable table = (JTable) get(ged, "greetingTable");
		add(ged, "alice", hello);
		add(ged, "bob", hello);
		// "ALICE" is refused because "alice" exists, so the id check ignores case and the table
		// keeps two rows.
		add(ged, "ALICE", hello);
		assertEquals("Skype ID already exists", VoiceItemDialogTest.answerMessage());
		assertEquals(2, table.getRowCount());

		table.setRowSelectionInterval(1, 1);
		// Edit loads row 1 (bob) into the fields; pressing the add button then replaces that row
		// instead of appending, so row 1 column 1 becomes the closing file.
		click(ged, "Edit");
		type(ged, "greetingFileField", closing);
		((JButton) get(ged, "addButton")).doClick();
		assertEquals(closing, table.getValueAt(1, 1));
		// Deleting row 0 (alice) asks for confirmation; answering Yes leaves only bob.
		table.setRowSelectionInterval(0, 0);
		click(ged, "Delete");
		click(ConfirmDialogTest.waitForWindow(ConfirmDialog.class), "Yes");
		assertEquals(1, table.getRowCount());
		((JButton) get(ged, "saveButton")).doClick();

		// Only the surviving row was written, carrying its edited greeting.
		ArrayList stored = new GreetingDao().getGreetings(project);
		assertEquals(1, stored.size());
		assertEquals("bob", ((Greeting) stored.get(0)).getSkypeId());
		assertEquals(closing, ((Greeting) stored.get(0)).getGreeting());
		ged = open(frame, project);
		table = (JTable) get(ged, "greetingTable");
		assertEquals(1, table.getRowCount());
		assertEquals("bob", table.getValueAt(0, 0));
	}
}
