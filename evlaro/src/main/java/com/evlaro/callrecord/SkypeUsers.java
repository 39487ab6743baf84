package com.evlaro.callrecord;

import java.util.Vector;

import com.skype.Skype;
import com.skype.SkypeException;
import com.skype.User;

/** Searches the Skype users through the Skype client. */
public class SkypeUsers {

	/** The ids of the users Skype finds for the text, or null when Skype cannot be asked. */
	public static Vector findUsers(String text) {
		try {
			User[] users = Skype.searchUsers(text);
			Vector ids = new Vector();
			for (int i = 0; i < users.length; i++) {
				ids.add(users[i].getId());
			}
			return ids;
		} catch (SkypeException e) {
			ErrorLogger.log("Skype user search failed: " + e.getMessage(), 1);
			return null;
		}
	}
}
