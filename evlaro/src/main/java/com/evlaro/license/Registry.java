package com.evlaro.license;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Registry keys and their string values, kept in java.util.prefs (one node per key under the
 * user root, e.g. HKEY_LOCAL_MACHINE/Software/qpup). Calls take the registry's hive numbers and
 * return handles as the registry does.
 */
public class Registry {

	public static final int HKEY_LOCAL_MACHINE = -2147483646;
	public static final int KEY_READ = 131097;

	private static final Map<Integer, Preferences> keys = new HashMap<Integer, Preferences>();
	private static int lastHandle;

	/** Opens the key, creating it if needed; returns { handle, error code 0 }. */
	public static synchronized int[] openKey(int hkey, String path, int access) {
		String hive = hkey == HKEY_LOCAL_MACHINE ? "HKEY_LOCAL_MACHINE" : "HKEY_CURRENT_USER";
		keys.put(++lastHandle, Preferences.userRoot().node(hive + "/" + path.replace('\\', '/')));
		return new int[] { lastHandle, 0 };
	}

	public static int[] openKey(int hkey, String path) {
		return openKey(hkey, path, KEY_READ);
	}

	public static synchronized void closeKey(int handle) {
		keys.remove(handle);
	}

	/** { sub keys, error code 0, values, 0, 0 }. */
	public static synchronized int[] queryInfo(int handle) {
		Preferences key = keys.get(handle);
		try {
			return new int[] { key.childrenNames().length, 0, key.keys().length, 0, 0 };
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value, or null when it is not there. */
	public static synchronized String getValue(int handle, String name) {
		return keys.get(handle).get(name, null);
	}

	public static synchronized void setValue(int handle, String name, String value) {
		Preferences key = keys.get(handle);
		key.put(name, value);
		flush(key);
	}

	public static synchronized void deleteValue(int handle, String name) {
		Preferences key = keys.get(handle);
		key.remove(name);
		flush(key);
	}

	private static void flush(Preferences key) {
		try {
			key.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
