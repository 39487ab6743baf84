/*
 * Keeps the installation's license state as a fixed set of named values under the "Software\\qpup"
 * registry key, and decides from them whether the program may keep running. install,
 * writeDefaults, writeRegistry and registerKey each rewrite the whole set and also pass a
 * "name:value" list of the unencrypted values to NetworkInfo.saveKeys. checkUpgrade runs the
 * startup decision: fresh install, reinstall over an older version, an SMA-expired refusal, or a
 * plain rewrite. Validity checks compare a time returned by a remote endpoint with a stored
 * 13-digit millisecond time and yield 255 (valid), 501 (expired), 504 (unknown host) or 500
 * (values unavailable). isSmaExpired leaves the stored time in the expiry field, and checkUpgrade
 * reads that field right after calling it. scheduleLicenseCheck repeats LicenseCheckTask daily,
 * and that task may show a dialog and end the JVM.
 */
package com.evlaro.license;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.UiUtils;
import com.evlaro.extension.ConfirmDialog;
import com.evlaro.extension.KeyDialog;
import com.evlaro.extension.MySqlConfigDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class LicenseManager {
	
	/**
	 * Owner window for the KeyDialog that registerKey opens; it stays null until setParentFrame is
	 * called.
	 */
	private JFrame parentFrame;
	/**
	 * Millisecond time, set only when isSmaExpired reports expiry through its 501 branch; 0 means
	 * no date is known, and checkUpgrade then leaves the date out of its message.
	 */
	private long expiry;

	public LicenseManager() {
		expiry = 0;
	}
	
	public void checkUpgrade() {
		
		// HKEY_LOCAL_MACHINE opened with KEY_ALL_ACCESS
		int handle = Registry.openKey(-2147483646, "Software\\qpup", 983103)[0];
		// A third element of at most 1 is treated as a first installation; a larger count means
		// values remain from an earlier install.
		int[] qinfo = Registry.queryInfo(handle);
		
		if (qinfo[2] <= 1) {
			// first installation
			install();
			
			ErrorLogger.log("Unite PBX Version 2.0 successfully installed.", 0);
			
		} else {
			NetworkInfo netinfo = new NetworkInfo();
			String ver = netinfo.readValue("JHBATIHBAW");
	
			// A missing version value takes the fatal branch below, which ends the process.
			if (ver != null) {
				
				String sma = netinfo.readValue("KCHSAKARPL");
				int sma_status = 0;
				// A missing or empty SMA value counts as 0; any other non-numeric text makes
				// parseInt throw, and nothing in this method catches it.
				if (sma != null && !"".equalsIgnoreCase(sma))
					sma_status = Integer.parseInt(sma);

				// For example, a stored "1.5" is below 2.0 and triggers a reinstall, while a
				// stored "2.0" is not greater and only resets the status to "0".
				double installed_version = Double.parseDouble(ver);
				double current_version = Double.parseDouble("2.0");
	
				if (sma_status == 0) {
					// no sma subscription
					
					if (current_version > installed_version) {
						// install from scratch
						install();
						
						ErrorLogger.log("Unite PBX Version " + current_version + 
								" successfully installed over Unite PBX version " + installed_version + ".", 
								0);
					} else
						setStatus("0");
					
				} else if (isSmaExpired()) {
					// expired
					
					String exp = "";
					// The pattern yields weekday, two-digit day, abbreviated month and four-digit
					// year.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
					// isSmaExpired was just called, so expiry holds the stored licence time when
					// that call took its 501 branch.
					if (expiry != 0)
						exp = sdf.format(new Date(expiry));
					
					ConfirmDialog.showMessage(null, "Unite PBX", "Upgrade error", 
							"Your SMA has expired" + (expiry != 0 ? " on " + exp : "") + 
							".<br>To enjoy the new version of Unite PBX, please renew your SMA license.", 
							sma_status, sma_status);
					
					// The status is reset to "0" even though the upgrade was refused.
					setStatus("0");
					
				} else {
					// just update current one.
					
					writeDefaults(current_version + "");
				}
	
			} else {
				// fatal error: version value missing
				
				ErrorLogger.log("Unite PBX Version 2.0 - Fatal data error.", 2);
				// The status is written before System.exit, because nothing after the exit call
				// runs.
				setStatus("0");
				
				System.exit(0);
			}
		}
	}
	
	public void install() {
		try {
			// HKEY_LOCAL_MACHINE opened with KEY_ALL_ACCESS
			int handle = Registry.openKey(-2147483646, "Software\\qpup", 983103)[0];

			// server time
			String timestamp = null;
			String msg = "";
			// The same Encryptor settings are used for the token and for every encrypted value
			// below.
			Encryptor enc = new Encryptor();
			String enc_token = "";
			
			try {
				// The token encrypts an empty string; if encryption fails, the request below is
				// sent with an empty parameter.
				enc_token = enc.encrypt("", "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String resp = NetworkInfo
						.fetchUrl("http://www.license-server.example/gettm.aspx?TKNLINUSIK=" + enc_token);

				// The text before the first "msg" is the time: "12345msgHi" gives "12345". A null
				// response or a failed fetch is swallowed here, which leaves timestamp null.
				if (resp.contains("msg"))
					timestamp = resp.substring(0, resp.indexOf("msg"));
				else
					timestamp = resp;
			} catch (Exception e) {

			}

			// Falls back to the local clock when the server gave no time.
			if (timestamp == null)
				timestamp = System.currentTimeMillis() + "";

			// The key is opened once with default access and closed, then reopened with full
			// access for the writes below.
			Registry.closeKey(Registry.openKey(-2147483646, "Software\\qpup")[0]);
			int reghandle = Registry.openKey(-2147483646, "Software\\qpup", 983103)[0];

			// expiry time, stored under TKNLINUSIK
			Calendar exp_cal = Calendar.getInstance();
			// A non-numeric server reply makes Long.valueOf throw; the outer catch then skips
			// every write, but the status update and the dialog below still run.
			exp_cal.setTimeInMillis(Long.valueOf(timestamp));
			// The expiry is the start time plus Config.EXPIRY_DAYS days.
			exp_cal.add(Calendar.DATE, Config.EXPIRY_DAYS);
			String expiry_time = new String(exp_cal.getTimeInMillis() + "");

			// keys and values are parallel arrays of 11 entries, paired by index.
			String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK",
							"LTJAKNAPNC", "KCHSAKARPL", // sma key
							"DWVNIVARPO", "PLFRIVARSB", // status
							"SENITOYJPW", "XUAPLIHSRJ", "JHBATIHBAW",
							"GJDNNAYAMC"
			};
			// TKNLINUSIK receives the computed expiry, LTJAKNAPNC the start time, KCHSAKARPL and
			// PLFRIVARSB "0", and JHBATIHBAW the version "2.0".
			String[] values = { "", "", expiry_time, timestamp, "0", "", "0",
							"2", "1000", "2.0", "PX" };

			String[] nlist = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				String str = "";

				// Values under these three names, and any empty value, are stored as plain text.
				// Other methods parse KCHSAKARPL and JHBATIHBAW directly as numbers, and setStatus
				// writes PLFRIVARSB directly, so encrypting them would break those readers.
				if (keys[i].equalsIgnoreCase("PLFRIVARSB") || "".equalsIgnoreCase(values[i])
						|| keys[i].equalsIgnoreCase("KCHSAKARPL") || keys[i].equalsIgnoreCase("JHBATIHBAW"))
					str = values[i];
				else
					str = enc.encrypt(values[i], "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");

				Registry.setValue(reghandle, keys[i], str);
				// The list for saveKeys holds the unencrypted value, not the registry form.
				nlist[i] = keys[i].trim() + ":" + values[i];
			}

			// write key to system files
			NetworkInfo.saveKeys(nlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when the try block failed part way.
		setStatus("0");
		
		try {
			// A modal dialog; any failure to show it is ignored.
			new MySqlConfigDialog(null, true).setVisible(true);
		} catch (Exception e) {
			
		}
	}
	
	public void storeKey(String mac) {
		NetworkInfo netinfo = new NetworkInfo();
		netinfo.clearValue(mac);
	}
	
	/**
	 * Returns the MJHSEGNAMN value only when the values are available, the license type is not "0"
	 * and validate accepts the key with the install time; otherwise it returns null. Every path
	 * except the early return sets the status to "1".
	 */
	public String getRegisteredUser() {
		String str = null;
		
		try {

			NetworkInfo netinfo = new NetworkInfo();
			if (!netinfo.isAvailable())
				return null;
				
			// A missing value makes trim throw; the catch leaves str null, and the status is still
			// set.
			String licenseType = netinfo.readValue("KCHSAKARPL", "Software\\qpup").trim();
			
			if (!licenseType.trim().equals("0")) {
			
				String licenseKey = netinfo.readValue("BJJLUFARPD", "Software\\qpup").trim();
				String installTime = netinfo.readValue("LTJAKNAPNC", "Software\\qpup").trim();

				if (netinfo.validate(licenseKey, installTime)) {
					str = netinfo.readValue("MJHSEGNAMN", "Software\\qpup").trim();
					
					// rewrite registry values
					writeRegistry();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set status to 1
		setStatus("1");

		return str;
	}

	/**
	 * Rewrites all 12 names from values read just before, paired with keys by array position,
	 * without passing them through Encryptor. PLFRIVARSB receives "0" and JHBATIHBAW receives the
	 * given version.
	 */
	private void writeDefaults(String version) {
		String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK",
				"ASPEEDNASJ", "LTJAKNAPNC", "KCHSAKARPL", "DWVNIVARPO",
				"PLFRIVARSB", "SENITOYJPW", "XUAPLIHSRJ", "JHBATIHBAW", "GJDNNAYAMC" };
		
		NetworkInfo netinfo = new NetworkInfo();

		String ltite = netinfo.readValue("BJJLUFARPD");
		String lj = netinfo.readValue("MJHSEGNAMN");
		String eoyo = netinfo.readValue("ASPEEDNASJ");
		String ltj = netinfo.readValue("TKNLINUSIK");
		String ltodb = netinfo.readValue("LTJAKNAPNC");
		String sma_status = netinfo.readValue("KCHSAKARPL");
		String ranc = netinfo.readValue("DWVNIVARPO");
		String ltd = "0";
		String ec = netinfo.readValue("SENITOYJPW");
		String upc = netinfo.readValue("XUAPLIHSRJ");
		String ver = netinfo.readValue("GJDNNAYAMC");
		
		String[] values = { ltite, lj, eoyo,
				ltj, ltodb, sma_status, ranc,
				ltd, ec, upc, version, ver };
		String[] nlist = new String[keys.length];
		
		for (int i = 0; i < keys.length; i++) {
			String value = values[i];
			NetworkInfo.writeValue(keys[i], value);
			nlist[i] = keys[i].trim() + ":" + values[i];
		}
		
		NetworkInfo.saveKeys(nlist);
	}
	
	/**
	 * Keeps only the TKNLINUSIK and LTJAKNAPNC values as read. It blanks the key, user, ASPEEDNASJ
	 * and DWVNIVARPO values, sets the type to "0" and the status to "1", and applies the same
	 * plain-or-encrypted rule as install.
	 */
	private void writeRegistry() {
		String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK",
				"ASPEEDNASJ", "LTJAKNAPNC", "KCHSAKARPL", "DWVNIVARPO",
				"PLFRIVARSB", "SENITOYJPW", "XUAPLIHSRJ", "JHBATIHBAW", "GJDNNAYAMC" };
		
		NetworkInfo netinfo = new NetworkInfo();
		Encryptor enc = new Encryptor();

		String ltite = "";
		String lj = "";
		String eoyo = netinfo.readValue("TKNLINUSIK");
		String ltj = "";
		String ltodb = netinfo.readValue("LTJAKNAPNC");
		String sma_status = "0";
		String ranc = "";
		String ltd = "1";
		String ec = "2";
		String upc = "1000";
		String ver = "2.0";
		String cd = "PX";
		
		String[] values = { ltite, lj,
				eoyo, ltj,
				ltodb, sma_status, ranc,
				ltd, ec, upc, ver, cd };
		
		String[] nlist = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			String str = "";

			if (keys[i].equalsIgnoreCase("PLFRIVARSB") || "".equalsIgnoreCase(values[i])
					|| keys[i].equalsIgnoreCase("KCHSAKARPL") || keys[i].equalsIgnoreCase("JHBATIHBAW"))
				str = values[i];
			else
				str = enc.encrypt(values[i], "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");

			NetworkInfo.writeValue(keys[i], str);
			nlist[i] = keys[i].trim() + ":" + values[i];
		}

		// write key to system files
		NetworkInfo.saveKeys(nlist);
	}
	
	/**
	 * Writes the status value, then patches the first saved entry that begins with "PLFRIVARSB"
	 * and saves the list again. If no entry matches, only the value write takes place.
	 */
	public void setStatus(String status) {
		NetworkInfo.writeValue("PLFRIVARSB", status);
		
		String[] keys = NetworkInfo.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith("PLFRIVARSB")) {
				keys[i] = "PLFRIVARSB:" + status;
				NetworkInfo.saveKeys(keys);
				
				break;
			}
		}
	}
	
	/**
	 * Formats each byte as two uppercase hex digits, separated by dashes; bytes {0x0A, 0xFF} give
	 * "0A-FF". Returns "" when the address lookup fails or the interface reports no hardware
	 * address.
	 */
	public static String getMacAddress(String interface_ip) {
		String mack = "";
		try {
			byte[] hwadd = NetworkInterface.getByInetAddress(InetAddress.getByName(interface_ip)).getHardwareAddress();
			
			if (hwadd != null) {
				for (int i = 0; i < hwadd.length; i++) {
					String str = String.format("%02X%s", hwadd[i], (i < hwadd.length - 1) ? "-" : "");
					mack += str;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mack;
	}
	
	/**
	 * Collects one string per interface that reports a hardware address. An exception stops the
	 * scan and returns the entries gathered so far.
	 */
	public static ArrayList getMacAddresses() {
		ArrayList<String> macks = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements())
            {
            	NetworkInterface iface = e.nextElement();
            	byte[] mac = iface.getHardwareAddress();
            	if (mac != null) {
            		
                    String mack = "";
                    for (int i = 0; i < mac.length; i++) {
                    	String str = String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    	mack += str;
                    }
                    
                    macks.add(mack);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return macks;
	}
	
	/**
	 * Same formatting for the interface bound to the local host address. Only UnknownHostException
	 * and SocketException are caught here; any other exception reaches the caller.
	 */
	public static String getLocalMacAddress() {
		String mack = "";
		try {
			byte[] mac = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress();
            
            for (int i = 0; i < mac.length; i++) {
            	String str = String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
            	mack += str;
            }
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		new Encryptor();
		
		return mack;
	}
	
	/**
	 * Always allows the machine when the license type is 0. Otherwise it decrypts DWVNIVARPO and
	 * allows the machine if any current MAC string occurs inside it; unavailable values give
	 * false.
	 */
	public boolean isMachineAuthorized() {
		
		if (getLicenseType() == 0) // SMA not activated
			return true;

		NetworkInfo netinfo = new NetworkInfo();
		if (netinfo.isAvailable()) {

			String macks = netinfo.readValue("DWVNIVARPO");
			Decryptor dec = new Decryptor();
			String str = new String(dec.decrypt(macks, "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge"));
			for (String mack : (ArrayList<String>) getMacAddresses())
				if (str.contains(mack))
					return true;
		}
		return false;
	}
	
	/**
	 * Reads the licence time from the first 13 characters of ASPEEDNASJ, so a shorter non-empty
	 * value makes substring throw. An unknown-host failure returns true and leaves expiry
	 * unchanged. Any other fetch failure leaves the server time at 0, which counts as not expired.
	 */
	public boolean isSmaExpired() {
		boolean result = false;
		
		NetworkInfo netinfo = new NetworkInfo();
		if (netinfo.isAvailable()) {
			
			int code = 0;
			String aspeednasj = netinfo.readValue("ASPEEDNASJ", "Software\\qpup");
			long licence_time = 0;
			if (aspeednasj != null && !"".equalsIgnoreCase(aspeednasj))
				licence_time = Long.parseLong(aspeednasj.substring(0, 13));

			// fetch server time for comparison
			long server_time = 0;
			String timestamp = "";
			String enc_token = "";
			Encryptor enc = new Encryptor();
			
			try {
				enc_token = enc.encrypt(AppConfig.licenseToken, "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
			} catch(Exception e) {
				e.printStackTrace();
			}

			try {
				timestamp = "";
				String resp = NetworkInfo.fetchUrl("http://www.license-server.example/gettm.aspx?TKNLINUSIK=" + enc_token);
				if (resp.contains("msg")) {
					timestamp = resp.substring(0, resp.indexOf("msg"));
					
					// The text after "msg" is kept for the UI: "12345msgHello" gives time "12345"
					// and message "Hello".
					UiUtils.serverMessage = resp.substring(resp.indexOf("msg") + 3);
				} else
					timestamp = resp;
				
				server_time = Long.parseLong(timestamp);
			} catch (Exception e) {
				if (e instanceof java.net.UnknownHostException) {
					code = 504;
					result = true;
				}
			}

			if (code == 0) {
				// A server time equal to the stored time still counts as valid.
				if (server_time <= licence_time) {
					code = 255;
					
					result = false;
				} else {
					code = 501;
					
					expiry = licence_time;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Uses TKNLINUSIK when KCHSAKARPL is "0" and ASPEEDNASJ otherwise. Read failures leave the
	 * licence time at 0, so any positive server time then yields 501; non-host fetch failures give
	 * server time 0 and so 255.
	 */
	public int getLicenseStatus() {
		int code = 0;
		
		NetworkInfo netinfo = new NetworkInfo();
		if (netinfo.isAvailable()) {
			
			// check licence_time
			long licence_time = 0;
			try {
				String kchsakarpl = netinfo.readValue("KCHSAKARPL", "Software\\qpup");
				String lt = "";
				// A missing KCHSAKARPL makes equals throw, and the catch below handles it.
				if (kchsakarpl.equals("0"))
					lt = netinfo.readValue("TKNLINUSIK", "Software\\qpup");
				else
					lt = netinfo.readValue("ASPEEDNASJ", "Software\\qpup");
				if (lt != null && !"".equalsIgnoreCase(lt))
					licence_time = Long.parseLong(lt.substring(0, 13));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// fetch server time for comparison
			long server_time = 0;
			String timestamp = "";
			String enc_token = "";
			Encryptor enc = new Encryptor();
			
			try {
				enc_token = enc.encrypt(AppConfig.licenseToken, "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
			} catch(Exception e) {
				e.printStackTrace();
			}

			try {
				timestamp = "";
				String resp = NetworkInfo.fetchUrl("http://www.license-server.example/gettm.aspx?TKNLINUSIK=" + enc_token);
				if (resp.contains("msg")) {
					timestamp = resp.substring(0, resp.indexOf("msg"));
					
					UiUtils.serverMessage = resp.substring(resp.indexOf("msg") + 3);
				} else
					timestamp = resp;
				
				server_time = Long.parseLong(timestamp);
			} catch (Exception e) {
				if (e instanceof java.net.UnknownHostException)
					code = 504;
			}

			if (code == 0) {
				if (server_time <= licence_time) {
					code = 255;
					
				} else {
					code = 501;
				}
			}
		} else
			code = 500;
		
		return code;
	}
	
	/**
	 * verifyKey's array drives the outcome: "5500" or "5501" in the first slot shows an error and
	 * returns 0. Otherwise all 12 values are written and the second slot, also stored as
	 * KCHSAKARPL, is returned as an int, so "2" returns 2. The array needs at least six entries.
	 */
	public int registerKey(String key, String interfaceIp) {
		int result = 0;

		try {
			NetworkInfo netinfo = new NetworkInfo();
			String[] values = netinfo.verifyKey(key);
			
			if (values != null) {
				
				if (values[0].equalsIgnoreCase("5500")) {
					ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Key is blocked", 
							"Key is already in use.", 
							103, 1);
					
					result = 0;
				} else if (values[0].equalsIgnoreCase("5501")) {
					ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Error 5501", 
							"Invalid key!", 
							103, 1);
					
					result = 0;
				} else {

					String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "LTJAKNAPNC",
							"TKNLINUSIK", "ASPEEDNASJ", "KCHSAKARPL",
							"DWVNIVARPO", "PLFRIVARSB", "SENITOYJPW", "XUAPLIHSRJ",
							"JHBATIHBAW", "GJDNNAYAMC" };

					String enc_mack = "";
					Encryptor enc = new Encryptor();
					String mack = "";
					// A null interface IP falls back to the adapter bound to the local host.
					if (interfaceIp != null)
						mack = getMacAddress(interfaceIp);
					else
						mack = getLocalMacAddress();
					enc_mack = enc.encrypt(mack, "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");

					// Entries pair with keys by position: the given key, values[0] as MJHSEGNAMN,
					// the existing LTJAKNAPNC and TKNLINUSIK, values[2] as ASPEEDNASJ, and status
					// "0".
					String[] values1 = { key, values[0],
							netinfo.readValue("LTJAKNAPNC"),
							netinfo.readValue("TKNLINUSIK"),
							values[2], 
							values[1],
							enc_mack, 
							"0",
							values[4], 
							values[5], "2.0", "PX" };

					String[] nlist = new String[keys.length];
					for (int i = 0; i < keys.length; i++) {
						String str = "";
						
						if (keys[i].equalsIgnoreCase("PLFRIVARSB") || "".equalsIgnoreCase(values1[i])
								|| keys[i].equalsIgnoreCase("KCHSAKARPL") || keys[i].equalsIgnoreCase("JHBATIHBAW"))
							str = values1[i];
						else
							str = enc.encrypt(values1[i], "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
						
						// write
						NetworkInfo.writeValue(keys[i], str);
						nlist[i] = keys[i].trim() + ":" + values1[i];
					}

					// write key to system files
					NetworkInfo.saveKeys(nlist);

					// The values are already written at this point, so a parse failure here
					// returns 0 with the new values in place.
					result = Integer.parseInt(values[1]);
				}
			} else {
				// No verification result opens a modal key dialog instead, and the method returns
				// 0.
				KeyDialog keyDialog = new KeyDialog(parentFrame, true);
				keyDialog.setAlwaysOnTop(true);
				keyDialog.setVisible(true);
			}
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Any read or parse failure, or unavailable values, gives 0, which the other checks treat as
	 * the base license type.
	 */
	public int getLicenseType() {
		int result = 0;
		
		NetworkInfo netinfo = new NetworkInfo();
		
		try {
			int status = Integer.parseInt(netinfo.readValue("KCHSAKARPL", "Software\\qpup").trim());
			if (netinfo.isAvailable())
				result = status;
			else
				result = 0;
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	/**
	 * The first run comes after one second, then every 86,400,000 ms, which is one day. new
	 * Timer() starts a non-daemon thread, and each call creates another timer.
	 */
	public void scheduleLicenseCheck() {
		Timer timer = new Timer();
		
		LicenseCheckTask task = new LicenseCheckTask();
		timer.schedule(task, 1000, 1000 * 60 * 60 * 24);
	}
	
	/**
	 * Config.CHECK_MODE 0 runs the coded status check; any other value runs the remote date check.
	 */
	public class LicenseCheckTask extends java.util.TimerTask {
		@Override
		public void run() {
			if (Config.CHECK_MODE == 0) {
		
				/* check validity */
				int result = getLicenseStatus();
				String emsg = null;
				
				if (emsg == null)
				{
					if (result == 504)
						emsg = "<html><b>Error " + result + "</b> <br>"
								+ "No Internet connectivity."
								+ "</html>";
				}
		
				if (emsg == null)
				{
					if (result == 500)
						emsg = "<html><b>Error " + result + "</b> <br>"
								+ "Values mismatch"
								+ "</html>";
				}
				
				// A 255 result leaves emsg null, so nothing is shown.
				if (result == 501)
					emsg = "<html><b>Error " + result + "</b> <br>"
							+ "License expired"
							+ "</html>";
				
				if (emsg != null) {
					// 500 and 504 always exit. 501 exits only for license type 0, so a 501 with
					// type 2 keeps running silently.
					if (!emsg.contains("501")) {
						ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Error " + result, emsg, 
								103, 1);
						System.exit(0);
					} else if (getLicenseType() == 0) {
						ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Error " + result, emsg, 
								103, 1);
						System.exit(0);
					}
				}
				
			} else {

				NetworkInfo netinfo = new NetworkInfo();
				
				if (netinfo.isAvailable()) {
		
					String message = "";
					boolean exp = false;
					
					// perform date check
					try {
						Encryptor enc = new Encryptor();
		
						// The query carries encrypted copies of the BJJLUFARPD and LTJAKNAPNC
						// values.
						String str = "KLDKWEJARP="
								+ enc.encrypt(netinfo.readValue("BJJLUFARPD", "Software\\qpup").trim(), "PASSPHRASE_PLACEHOLDER",
										"SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
		
						str += "&"
								+ "ASDQJHENCI="
								+ enc.encrypt(netinfo.readValue("LTJAKNAPNC", "Software\\qpup").trim(), "PASSPHRASE_PLACEHOLDER", "SALT_PLACEHOLDER", 2, "ivwith16bitlonge");
		
						String response = NetworkInfo
								.fetchUrl("http://www.license-server.example/dchk.aspx?" + str);
		
						if (response != null) {
							if (!"".equalsIgnoreCase(response)) {
								// The expected reply is "<boolean> <encrypted time>".
								// Boolean.parseBoolean gives false for anything but "true" in any
								// case, and a missing second token throws after exp is already
								// set.
								String[] str_value = response.split(" ");
								
								exp = Boolean.parseBoolean(str_value[0]);
								
								// decrypt time
								Decryptor dec = new Decryptor();
								
								byte[] dd = dec.decrypt(str_value[1], "PASSPHRASE_PLACEHOLDER",
										"SALT_PLACEHOLDER", 2, "ivwith16bitlonge");

								message = new String(dd);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		
					// exp stays false when the request or parsing failed, so a failure is handled
					// like an expiry, and only type 0 exits.
					if (!exp) {
						// licence expired
		
						if (getLicenseType() == 0) {
							// terminate
							ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Error 501", "License expired", 
									103, 1);
							
							System.exit(0);
						}
					} else {
						// perform alert if must
						try {
							long exp_time = Long.parseLong(message);
							
							// TKNLINUSIK holds the expiry time
							long diff = (Long.parseLong(netinfo.readValue("TKNLINUSIK", "Software\\qpup").trim()) - exp_time) / (1000 * 60 * 60 * 24);
							
							// The alert appears only at these five day counts; other gaps,
							// including negative ones, show nothing.
							if (diff == 15 || diff == 7 || diff == 2 || diff == 1 || diff == 0)
								ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "License Alert ", "Your license will be expired after " + diff + " day(s).", 
									103, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// key values are not present
					
					ConfirmDialog.showMessage(AppConfig.mainFrame, "Unite PBX", "Error 500", "Values mismatch", 
							103, 1);
					
					System.exit(0);
				}
			}
		}
	}
	
	/**
	 * Reads all eight names but returns only the SENITOYJPW value, or "" when getKeys gives null.
	 */
	public static String getProductCode() {
		NetworkInfo netinfo = new NetworkInfo();
		String[] values = NetworkInfo.getKeys();
		
		String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK",
				"LTJAKNAPNC", "DWVNIVARPO", "KCHSAKARPL", "SENITOYJPW",
				"XUAPLIHSRJ" };
		
		String value = "";
		if (values != null) {

			for (int i = 0; i < keys.length; i++) {
				String str = netinfo.readValue(keys[i], "Software\\qpup");
				
				if (keys[i].equalsIgnoreCase("SENITOYJPW"))
					value = str;
			}
		}
		return value;
	}
	
	/**
	 * Same loop, but it keeps only the XUAPLIHSRJ value.
	 */
	public static String getActivationCode() {
		NetworkInfo netinfo = new NetworkInfo();
		String[] values = NetworkInfo.getKeys();
		
		String[] keys = { "BJJLUFARPD", "MJHSEGNAMN", "TKNLINUSIK",
				"LTJAKNAPNC", "DWVNIVARPO", "KCHSAKARPL", "SENITOYJPW",
				"XUAPLIHSRJ" };
		
		String value = "";
		if (values != null) {

			for (int i = 0; i < keys.length; i++) {
				String str = netinfo.readValue(keys[i], "Software\\qpup");
				
				if (keys[i].equalsIgnoreCase("XUAPLIHSRJ"))
					value = str;
			}
		}
		return value;
	}
	
	public static void touchRegistry() {
		String[] values = NetworkInfo.getKeys();
		
		for (int i = 0; i < values.length; i++) {}
	}

	/**
	 * Must be called before registerKey for its KeyDialog to have an owner window.
	 */
	public void setParentFrame(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}
}
