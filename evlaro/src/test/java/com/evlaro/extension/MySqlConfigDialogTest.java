/*
 * Checks that MySqlConfigDialog reports Test Connection results in a coloured status label, and
 * that Save writes conf/mysqldb.xml and installs the database while keeping existing data. It also
 * checks that DatabaseInstaller reports a schema script it cannot run. press() fills the fields,
 * clicks a button and finds the status label in one event-thread task.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.DatabaseInstaller;
import com.evlaro.db.Database;

public class MySqlConfigDialogTest {

	/**
	 * Collects every descendant of c that is an instance of type into found, depth first.
	 */
	static void all(Container c, Class type, List found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				all((Container) child, type, found);
		}
	}

	/** Types the settings, presses the button, returns the status label. */
	static JLabel press(final Window w, final String password, final String button) throws Exception {
		final JLabel[] status = new JLabel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<JTextField> fields = new ArrayList<JTextField>();
				all(w, JTextField.class, fields);
				for (JTextField f : fields)
					if (f instanceof JPasswordField)
						f.setText(password);
					else if ("localhost".equals(f.getText()))
						f.setText("127.0.0.1");
				ConfirmDialogTest.find(w, button).doClick();
				List<JLabel> labels = new ArrayList<JLabel>();
				all(w, JLabel.class, labels);
				// The last label whose text starts with "Connection" is taken as the status; if
				// none matches, the result is null.
				for (JLabel l : labels)
					if (l.getText() != null && l.getText().startsWith("Connection"))
						status[0] = l;
			}
		});
		return status[0];
	}

	@Test(expected = IllegalStateException.class)
	public void aSchemaScriptThatCannotRunIsReported() throws Exception {
		// A schema path that does not exist makes initializeDatabase throw IllegalStateException.
		new DatabaseInstaller("/no/such/unitepbxdb.sql", "127.0.0.1", "3306", "root", "").initializeDatabase();
	}

	@Test
	public void testShowsTheOutcomeAndSaveInstallsTheDatabase() throws Exception {
		TestSupport.installDatabase();
		Connection con = Database.getConnection();
		Statement st = con.createStatement();
		// A marker table holding the value 7 is created before Save, so afterwards it shows
		// whether Save's install kept the existing tables.
		st.executeUpdate("CREATE TABLE IF NOT EXISTS save_check (id INT)");
		st.executeUpdate("INSERT INTO save_check VALUES (7)");
		con.close();
		File settings = new File(AppConfig.installPath + File.separator + "conf" + File.separator + "mysqldb.xml");
		// The settings file is deleted first, so its reappearance proves that Save wrote it.
		settings.delete();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MySqlConfigDialog(null, true).setVisible(true);
			}
		});
		Window w = ConfirmDialogTest.waitForWindow(MySqlConfigDialog.class);

		// An empty password connects and "wrong" fails, and the label turns green, then red.
		JLabel status = press(w, "", "Test Connection");
		assertEquals("Connection established successfully", status.getText());
		assertEquals(Color.GREEN, status.getForeground());
		status = press(w, "wrong", "Test Connection");
		assertEquals("Connection failed", status.getText());
		assertEquals(Color.RED, status.getForeground());

		// Save writes the settings; on the existing database it keeps what the database holds
		press(w, "", "Save");
		assertFalse(w.isShowing());
		assertTrue(settings.exists());
		con = Database.getConnection();
		st = con.createStatement();
		ResultSet rs = st.executeQuery("SELECT id FROM save_check");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		// Drops the marker table so the next run starts without it.
		st.executeUpdate("DROP TABLE save_check");
		con.close();
	}
}
