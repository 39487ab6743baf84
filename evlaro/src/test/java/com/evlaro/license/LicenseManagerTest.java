/*
 * Tests LicenseManager and NetworkInfo against an HTTP server run by the test itself. The JVM
 * resolves host names through the file given by jdk.net.hosts.file, and names() rewrites that
 * file, so a test can make the licence server's name point at the test server's loopback address
 * or fail to resolve. The server answers each request with serverTime, or with 403 when it is
 * null. A daemon thread cancels every MySqlConfigDialog that opens and counts them. Before each
 * test the values under KEYS are cleared and a fresh install folder is set.
 */
package com.evlaro.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.extension.ActivationDialog;
import com.evlaro.extension.ConfirmDialog;
import com.evlaro.extension.ConfirmDialogTest;
import com.evlaro.extension.KeyDialog;
import com.evlaro.extension.MySqlConfigDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs in its own JVM (surefire execution "licence"): the licence server's name is looked up in
 * the hosts file this test writes (jdk.net.hosts.file), and answered by a server of the test.
 */
public class LicenseManagerTest {

	/**
	 * The stored value names cleared before each test; they are used as they stand.
	 */
	static final String[] KEYS = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK", "ASPEEDNASJ", "LTJAKNAPNC", "KCHSAKARPL",
			"DWVNIVARPO", "PLFRIVARSB", "SENITOYJPW", "XUAPLIHSRJ", "JHBATIHBAW", "GJDNNAYAMC" };
	/**
	 * Milliseconds in a day: 86,400,000.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	/** The test server's answer; null: it refuses (403) as the stand-in does. */
	static volatile String serverTime;
	/**
	 * Loopback address the server listens on, chosen once for the class.
	 */
	static String address;
	/**
	 * Only the user thread increments it and tests read it; volatile makes the new count visible
	 * to them.
	 */
	static volatile int databaseDialogs;

	static {
		// Turns off DNS caching, for both successful and failed lookups, so each rewrite of the
		// hosts file takes effect on the next lookup.
		Security.setProperty("networkaddress.cache.ttl", "0");
		Security.setProperty("networkaddress.cache.negative.ttl", "0");
		// With keep-alive off, no open connection is reused after the name stops resolving.
		System.setProperty("http.keepAlive", "false");
		try {
			// Set in the static block, before any test reads preferences, so they live under a new
			// temporary folder.
			System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@BeforeClass
	public static void startServerAndUser() throws Exception {
		// Skips the whole class, rather than failing it, when no hosts file is configured.
		Assume.assumeNotNull(System.getProperty("jdk.net.hosts.file"));
		address = "127.0.0." + (2 + (int) (Math.random() * 250));
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Read once, so the null check and the reply use the same value.
				String time = serverTime;
				if (time == null) {
					// A length of -1 sends the headers with no body.
					ex.sendResponseHeaders(403, -1);
				} else {
					// The time is ASCII digits, so its char count equals the byte count sent.
					ex.sendResponseHeaders(200, time.length());
					ex.getResponseBody().write(time.getBytes(StandardCharsets.US_ASCII));
				}
				ex.close();
			}
		});
		server.start();
		// the user cancels the database settings that a first install opens
		Thread user = new Thread() {
			public void run() {
				// waitForWindow throws AssertionError when no dialog shows in time; that is
				// ignored and the wait starts again, while any other exception ends the thread.
				while (true) {
					try {
						final Window w = ConfirmDialogTest.waitForWindow(MySqlConfigDialog.class);
						databaseDialogs++;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								ConfirmDialogTest.find(w, "Cancel").doClick();
							}
						});
					} catch (AssertionError e) {
					} catch (Exception e) {
						return;
					}
				}
			}
		};
		// A daemon thread, so its endless loop does not keep the JVM alive.
		user.setDaemon(true);
		user.start();
	}

	/** A clean machine: no licence values, an empty install folder, the server's name resolves. */
	@Before
	public void clean() throws Exception {
		NetworkInfo n = new NetworkInfo();
		for (String key : KEYS)
			n.clearValue(key);
		AppConfig.installPath = Files.createTempDirectory("install").toString();
		serverTime = null;
		// By default each test starts with the server's name resolving.
		names(true);
	}

	static void names(boolean serverResolves) throws Exception {
		// The server's name is mapped to the test address only when serverResolves; otherwise only
		// localhost is listed.
		String hosts = "127.0.0.1 localhost\n" + (serverResolves ? address + " www.license-server.example\n" : "");
		Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	public void firstStartInstallsTheTrialAndTheSecondGoesOn() throws Exception {
		int dialogs = databaseDialogs;
		// On a clean machine the first call installs the trial and opens the database settings
		// once, which the user thread cancels.
		new LicenseManager().checkUpgrade();
		assertEquals(dialogs + 1, databaseDialogs);
		NetworkInfo n = new NetworkInfo();
		assertEquals("2.0", n.readValue("JHBATIHBAW"));
		assertEquals("0", n.readValue("KCHSAKARPL"));
		long expiry = Long.parseLong(n.readValue("TKNLINUSIK"));
		// The expiry must be now plus EXPIRY_DAYS days, within a minute.
		assertTrue(Math.abs(System.currentTimeMillis() + Config.EXPIRY_DAYS * DAY - expiry) < 60000);
		assertTrue(new File(AppConfig.installPath, "conf" + File.separator + "license.dat").exists());

		// A second call installs nothing more and opens no further dialog.
		new LicenseManager().checkUpgrade();
		assertEquals(dialogs + 1, databaseDialogs);
		// the server refuses: the check finds no later time and the program goes on
		assertEquals(255, new LicenseManager().getLicenseStatus());
		assertEquals(0, new LicenseManager().getLicenseType());
	}

	@Test
	public void periodicCheckExpiredMismatchAndNoInternet() throws Exception {
		// installed when the server said 40 days ago: the 30-day trial ended 10 days ago
		serverTime = "" + (System.currentTimeMillis() - 40 * DAY);
		new LicenseManager().install();
		// From here the server reports the current time, which is past the recorded expiry.
		serverTime = "" + System.currentTimeMillis();
		assertEquals(501, new LicenseManager().getLicenseStatus());
		// a trial: the check stops the program on 501
		assertEquals(0, new LicenseManager().getLicenseType());

		// Without name resolution the status is 504.
		names(false);
		assertEquals(504, new LicenseManager().getLicenseStatus());

		names(true);
		// With the expiry value gone, the status is 500.
		new NetworkInfo().clearValue("TKNLINUSIK");
		assertEquals(500, new LicenseManager().getLicenseStatus());
	}

	/**
	 * Adds every JTextField under the container, depth-first in component order, to found and
	 * returns it.
	 */
	static List<JTextField> fields(Container c, List<JTextField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField)
				found.add((JTextField) child);
			if (child instanceof Container)
				fields((Container) child, found);
		}
		return found;
	}

	/** Opens the activation from the main window, types the key (and the IP when asked), presses Activate. */
	static Window activate(final String... segments) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Built and shown inside invokeLater, because a modal setVisible would block until
				// the dialog closed.
				new ActivationDialog(null, true, false, null).setVisible(true);
			}
		});
		final Window w = ConfirmDialogTest.waitForWindow(ActivationDialog.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<JTextField> f = fields(w, new ArrayList<JTextField>());
				// Field 0 takes the IP only when it is shown; fields 1 to 5 take the five key
				// segments, and fewer than six fields throws.
				if (f.get(0).isVisible())
					f.get(0).setText(NetworkInfo.getIpAddresses().get(0));
				for (int i = 0; i < 5; i++)
					f.get(i + 1).setText(segments[i]);
			}
		});
		// invokeLater, because Activate may open another modal dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(w, "Activate").doClick();
			}
		});
		return w;
	}

	/**
	 * Joins every JLabel's text under the container, depth-first, each followed by a newline.
	 */
	static String texts(Container c) {
		String s = "";
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				s += ((JLabel) child).getText() + "\n";
			if (child instanceof Container)
				s += texts((Container) child);
		}
		return s;
	}

	static void press(final Window w, final String button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(w, button).doClick();
			}
		});
	}

	@Test
	public void activationWithTheRefusingServerStoresNoRegistration() throws Exception {
		new LicenseManager().install();
		Window w = activate("ABCDE", "FGHIJ", "KLMNO", "PQRST", "UVWXY");
		Window keyDialog = ConfirmDialogTest.waitForWindow(KeyDialog.class);
		// After the server refuses, a KeyDialog opens whose labels include the product code.
		assertTrue(texts(keyDialog).contains("Product code: 2"));
		press(keyDialog, "Close");
		// Waits up to 100 × 50 ms for the activation window to close.
		for (int i = 0; i < 100 && w.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(w.isShowing());
		NetworkInfo n = new NetworkInfo();
		// No registration is stored: the value reads back empty, and the type stays 0.
		assertEquals("", n.readValue("BJJLUFARPD"));
		assertEquals("0", n.readValue("KCHSAKARPL"));
		assertEquals(0, Config.licenseStatus);
	}

	@Test
	public void aShortKeyIsInvalid() throws Exception {
		new LicenseManager().install();
		// The third segment has only three letters.
		Window w = activate("ABCDE", "FGHIJ", "KLM", "PQRST", "UVWXY");
		Window message = ConfirmDialogTest.waitForWindow(ConfirmDialog.class);
		assertTrue(texts(message).contains("Invalid activation key."));
		press(message, "Ok");
		press(w, "Cancel");
		assertEquals("", new NetworkInfo().readValue("BJJLUFARPD"));
	}

	@Test
	public void encryptedValuesReadBackThroughNetworkInfo() {
		String time = "1893456000000";
		String enc = new Encryptor().encrypt(time, "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
		// The plain time must not appear inside the encrypted text.
		assertFalse(enc.contains(time));
		NetworkInfo.writeValue("TKNLINUSIK", enc);
		NetworkInfo n = new NetworkInfo();
		assertEquals(time, n.readValue("TKNLINUSIK"));
		// Keys are stored as "name:value" strings and come back in the same form.
		NetworkInfo.saveKeys(new String[] { "TKNLINUSIK:" + time });
		assertEquals("TKNLINUSIK:" + time, NetworkInfo.getKeys()[0]);
		assertTrue(n.isAvailable());
		// a value not written encrypted is not read, and the values no longer match
		NetworkInfo.writeValue("TKNLINUSIK", time);
		assertNull(n.readValue("TKNLINUSIK"));
		assertFalse(n.isAvailable());
	}
}
