/*
 * Drives RecordedCallDiskDialog as a user would, on the Swing event thread. Each refusal message
 * is produced by typing maximum and minimum sizes and pressing Save, and the folder is picked
 * through the real JFileChooser. After a successful save, the stored settings, ContactPanel's
 * static labels and AppConfig.recordsRoot are checked. The helpers find components by a recursive
 * search of open windows, read the dialog's private text fields by reflection, and poll until a
 * dialog shows. AppConfig's installPath and recordsRoot are shared statics, so they are captured
 * when the test instance is built and put back after each test.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.contacts.ContactStore;
import com.evlaro.model.DeviceInfo;

public class RecordedCallDiskDialogTest {

	/**
	 * These run when JUnit builds the test instance, so they hold the values from before the test
	 * changes them.
	 */
	private final String installPath = AppConfig.installPath;
	private final String recordsRoot = AppConfig.recordsRoot;

	@After
	public void restore() {
		AppConfig.installPath = installPath;
		AppConfig.recordsRoot = recordsRoot;
	}

	/**
	 * Depth-first search in component order; it returns the first component of the type, or null
	 * when the subtree has none.
	 */
	static <T> T child(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container && child((Container) k, type) != null)
				return child((Container) k, type);
		}
		return null;
	}

	/** The showing dialog that holds a component of that type, waited for. */
	static <T> T shown(Class<T> type) throws Exception {
		// Up to 100 tries 50 ms apart, about five seconds, before failing with an AssertionError
		// that names the type.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && child(w, type) != null)
					return child(w, type);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Reflection on the private field by name; a missing field throws NoSuchFieldException, and a
	 * field of another type fails the cast.
	 */
	static JTextField field(RecordedCallDiskDialog d, String name) throws Exception {
		java.lang.reflect.Field f = RecordedCallDiskDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return (JTextField) f.get(d);
	}

	/** Types max and min, presses Save; the message shown (closed), or null when none came. */
	static String save(final RecordedCallDiskDialog d, String max, String min) throws Exception {
		field(d, "maxSpaceField").setText(max);
		field(d, "minSpaceField").setText(min);
		// invokeLater rather than invokeAndWait, because the click may open a modal JOptionPane
		// that only this thread closes; waiting on it would hang.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(d.getContentPane(), "Save ").doClick();
			}
		});
		// After a fixed 300 ms the click has run; a hidden dialog means Save closed it without any
		// message.
		Thread.sleep(300);
		if (!d.isVisible())
			return null;
		final JOptionPane pane = shown(JOptionPane.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Disposing the pane's window ends the modal call, so the Save handler can finish.
				SwingUtilities.getWindowAncestor(pane).dispose();
			}
		});
		return (String) pane.getMessage();
	}

	@Test
	public void browseCheckAndSave() throws Exception {
		AppConfig.installPath = Files.createTempDirectory("install").toString();
		final File folder = Files.createTempDirectory("calls").toFile();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The panel is built on the event thread before the dialog; its static labels are
				// read at the end.
				new ContactPanel();
			}
		});
		// setVisible(true) returns inside invokeAndWait below, so the dialog stays open while the
		// test thread goes on.
		final RecordedCallDiskDialog d = new RecordedCallDiskDialog(null, false, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.setVisible(true);
			}
		});

		// No folder has been chosen yet, so valid sizes are still refused.
		assertEquals("Please Select Location", save(d, "100", "20"));

		// Browse: the chosen folder and its free space in MB.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(d.getContentPane(), "...").doClick();
			}
		});
		final JFileChooser chooser = shown(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(folder);
				chooser.approveSelection();
			}
		});
		// Gives the chooser's approval time to fill the location and free-space fields.
		Thread.sleep(300);
		assertEquals(folder.getAbsolutePath(), field(d, "locationField").getText());
		// Bytes to MB: 10,485,760 bytes / 1024 / 1024 = 10.0; the 10 MB tolerance covers free
		// space changing between the two readings.
		double free = folder.getFreeSpace() / 1024d / 1024d;
		assertEquals(free, Double.parseDouble(field(d, "totalSpaceField").getText()), 10);

		field(d, "totalSpaceField").setText("500.0"); // as if the disk had 500 MB free
		// With 500 MB set as total, max must lie in 100..500 and min in 20..max: 99 is too small,
		// 501 too big, 19 too small, and 101 is above max 100.
		assertEquals("Please Enter MaximumSize More than 100MB", save(d, "99", "30"));
		assertEquals("Please Enter MaximumSize According to Available Space", save(d, "501", "30"));
		assertEquals("Please Enter MinimumSize More than 20MB", save(d, "500", "19"));
		assertEquals("Please Enter MinimumSize According to Max Availabe Space", save(d, "100", "101"));
		File settings = new File(AppConfig.installPath, "conf" + File.separator + "settings.xml");
		// A folder at the file's path makes writing the settings fail.
		settings.mkdirs(); // the settings file cannot be written
		assertEquals("Unable to save the settings.", save(d, "100", "20"));
		// Removes the empty folder so the next save can write the file.
		settings.delete();
		assertNull(save(d, "100", "20"));

		assertFalse(d.isVisible());
		// As asserted, the stored DeviceInfo holds the location in IpAddress, max in SerialNumber,
		// min in Model and total in MacAddress.
		DeviceInfo stored = new ContactStore().loadSettings();
		assertEquals(folder.getAbsolutePath(), stored.getIpAddress());
		assertEquals("100", stored.getSerialNumber());
		assertEquals("20", stored.getModel());
		assertEquals("500.0", stored.getMacAddress());
		assertEquals(folder.getAbsolutePath(), ContactPanel.locationLabel.getText());
		assertEquals("100", ContactPanel.maxSpaceLabel.getText());
		assertEquals("20", ContactPanel.minSpaceLabel.getText());
		assertEquals("500.0", ContactPanel.totalSpaceLabel.getText());
		assertEquals(folder.getAbsolutePath(), AppConfig.recordsRoot);
	}
}
