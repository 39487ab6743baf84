/*
 * Stores one prompt for a new project, BEEP pointing at beep.wav, then opens VoicePromptDialog and
 * checks that it loads as the only row. The row's Browse button is used twice: cancelling keeps
 * the path, and picking closing.wav replaces it. Reset To Default loads the default prompts. A
 * save with a path to no file is refused and names that path. A valid save is then read back
 * through ResourceStrings.get and loadVoicePrompts.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.answerOption;
import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ResourceStrings;
import com.evlaro.model.VoicePrompt;

/** Voice prompts: stored ones load, Browse, Reset To Default, Save (missing file refused), ResourceStrings.get. */
public class VoicePromptDialogTest {

	/**
	 * Depth-first search; returns the first JFileChooser under the container, or null.
	 */
	static JFileChooser chooser(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container && chooser((Container) child) != null)
				return chooser((Container) child);
		}
		return null;
	}

	/** Clicks Browse in the row and highlights the file in the chooser it opens, then picks it or cancels. */
	static void browse(final JTable table, final int row, final File file, final boolean pick) throws Exception {
		// invokeLater, because Browse opens a modal chooser that would block an invokeAndWait
		// until this thread closed it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
				// Starting an edit in column 2 makes the cell's editor a button; clicking it opens
				// the chooser, and any other editor fails the cast.
				table.editCellAt(row, 2);
				((JButton) table.getEditorComponent()).doClick();
			}
		});
		// Polls every showing window up to 100 times, 50 ms apart, for a chooser.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				final JFileChooser fc = w.isShowing() ? chooser(w) : null;
				if (fc != null) {
					onEdt(new Runnable() {
						public void run() {
							fc.setSelectedFile(file);
							if (pick)
								fc.approveSelection();
							else
								fc.cancelSelection();
						}
					});
					// An empty task queued after the selection; event-queue order puts whatever
					// the choice queued ahead of it.
					onEdt(new Runnable() {
						public void run() {
						}
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser shown");
	}

	@Test
	public void promptsLoadBrowseResetAndSave() throws Exception {
		String project = "Prompts " + System.nanoTime();
		ExtensionWizardTest.project(project);
		File beep = new File(AppConfig.soundsPath, "beep.wav");
		File closing = new File(AppConfig.soundsPath, "closing.wav");
		ArrayList<VoicePrompt> stored = new ArrayList<VoicePrompt>();
		VoicePrompt p = new VoicePrompt();
		p.setName(ResourceStrings.BEEP);
		p.setFilePath(beep.getPath());
		stored.add(p);
		new ResourceStrings().saveVoicePrompts(project, stored);

		VoicePromptDialog vpd = new VoicePromptDialog(null, true, project);
		ExtensionWizardTest.show(vpd);
		ConfirmDialogTest.waitForWindow(VoicePromptDialog.class);
		JTable table = (JTable) get(vpd, "table");
		assertEquals(1, table.getRowCount());
		assertEquals(beep.getPath(), table.getValueAt(0, 1));
		// Cancelling leaves the stored path in column 1.
		browse(table, 0, closing, false);
		assertEquals(beep.getPath(), table.getValueAt(0, 1));
		browse(table, 0, closing, true);
		assertEquals(closing.getPath(), table.getValueAt(0, 1));

		click(vpd, "Reset To Default");
		assertEquals(new ResourceStrings().loadDefaultVoicePrompts().size(), table.getRowCount());
		int row = 0;
		// Finds the BEEP row by its name in column 0; the loop runs past the last row if no row
		// has that name.
		while (!ResourceStrings.BEEP.equals(table.getValueAt(row, 0)))
			row++;
		assertEquals(beep.getPath(), table.getValueAt(row, 1));
		table.setValueAt("/no/such/beep.wav", row, 1);
		click(vpd, "Save");
		// The refusal message must name the path that has no file.
		assertTrue(answerOption("OK").contains("/no/such/beep.wav"));
		browse(table, row, closing, true);
		click(vpd, "Save");
		// After Save, ResourceStrings.get gives the path saved for BEEP.
		assertEquals(closing.getPath(), ResourceStrings.get(ResourceStrings.BEEP));
		assertEquals(table.getRowCount(), new ResourceStrings().loadVoicePrompts(project).size());
	}
}
