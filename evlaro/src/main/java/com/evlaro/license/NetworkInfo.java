package com.evlaro.license;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;

/**
 * The licence values: registry values under HKEY_LOCAL_MACHINE\Software\qpup (encrypted but for the
 * plain ones) and their copy in the key file conf/license.dat (encrypted as a whole); the licence
 * server requests; the machine's addresses.
 */
public class NetworkInfo {

	private static final String PATH = "Software\\qpup";
	private static final String SERVER = "http://www.license-server.example/";
	private static final String PASS = "PASSPHRASE_PLACEHOLDER";
	private static final String SALT = "SALT_PLACEHOLDER";
	private static final String IV = "ivwith16bitlonge";
	/** The values LicenseManager stores unencrypted. */
	private static final List<String> PLAIN = Arrays.asList("PLFRIVARSB", "KCHSAKARPL", "JHBATIHBAW");

	public String readValue(String key) {
		return readValue(key, PATH);
	}

	/** The decrypted value; null when it is missing or was not written encrypted by the program. */
	public String readValue(String key, String regPath) {
		int handle = Registry.openKey(Registry.HKEY_LOCAL_MACHINE, regPath)[0];
		String value = Registry.getValue(handle, key);
		Registry.closeKey(handle);
		if (value == null || "".equals(value) || PLAIN.contains(key))
			return value;
		try {
			return new String(new Decryptor().decrypt(value, PASS, SALT, 2, IV), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Stores the value as given. */
	public static void writeValue(String key, String value) {
		int handle = Registry.openKey(Registry.HKEY_LOCAL_MACHINE, PATH)[0];
		Registry.setValue(handle, key, value);
		Registry.closeKey(handle);
	}

	public void clearValue(String key) {
		int handle = Registry.openKey(Registry.HKEY_LOCAL_MACHINE, PATH)[0];
		Registry.deleteValue(handle, key);
		Registry.closeKey(handle);
	}

	/** True when the key file is there and every value in it matches the registry's. */
	public boolean isAvailable() {
		String[] keys = getKeys();
		if (keys.length == 0)
			return false;
		for (String line : keys) {
			int i = line.indexOf(':');
			if (i < 0 || !line.substring(i + 1).equals(readValue(line.substring(0, i))))
				return false;
		}
		return true;
	}

	/** Asks the licence server whether the key registered at that install time is valid. */
	public boolean validate(String key, String installTime) {
		try {
			Encryptor enc = new Encryptor();
			String resp = fetchUrl(SERVER + "dchk.aspx?KLDKWEJARP=" + enc.encrypt(key, PASS, SALT, 2, IV)
					+ "&ASDQJHENCI=" + enc.encrypt(installTime, PASS, SALT, 2, IV));
			return Boolean.parseBoolean(resp.split(" ")[0]);
		} catch (Exception e) {
			ErrorLogger.log("Licence server: " + e, 2);
			return false;
		}
	}

	/**
	 * Asks the licence server for the key's registration: "5500" (blocked), "5501" (invalid), or
	 * user,type,expiry,-,product code,activation code. Null when the server cannot be asked.
	 */
	public String[] verifyKey(String key) {
		try {
			return fetchUrl(SERVER + "vkey.aspx?BJJLUFARPD=" + new Encryptor().encrypt(key, PASS, SALT, 2, IV)).split(",");
		} catch (Exception e) {
			ErrorLogger.log("Licence server: " + e, 2);
			return null;
		}
	}

	/** The response body; throws when the host is unknown or the server does not answer 200. */
	public static String fetchUrl(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(15000);
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	private static File keyFile() {
		return new File(AppConfig.installPath + File.separator + "conf" + File.separator + "license.dat");
	}

	/** Writes the "KEY:value" lines to the key file. */
	public static void saveKeys(String[] list) {
		File file = keyFile();
		try {
			AppConfig.ensureDirectory(file.getParent());
			Files.write(file.toPath(), new Encryptor().encrypt(String.join("\n", list), PASS, SALT, 2, IV)
					.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			ErrorLogger.log("Cannot write " + file + ": " + e, 1);
		}
	}

	/** The "KEY:value" lines of the key file; none when it is missing or unreadable. */
	public static String[] getKeys() {
		try {
			String text = new String(Files.readAllBytes(keyFile().toPath()), StandardCharsets.UTF_8);
			return new String(new Decryptor().decrypt(text.trim(), PASS, SALT, 2, IV), StandardCharsets.UTF_8).split("\n");
		} catch (Exception e) {
			return new String[0];
		}
	}

	/** The IPv4 addresses of this machine's network interfaces that are up, loopback left out. */
	public static ArrayList<String> getIpAddresses() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (iface.isUp() && !iface.isLoopback())
					for (InetAddress addr : Collections.list(iface.getInetAddresses()))
						if (addr instanceof Inet4Address)
							list.add(addr.getHostAddress());
		} catch (Exception e) {
			ErrorLogger.log("Cannot list the network interfaces: " + e, 1);
		}
		return list;
	}
}
