package com.evlaro.call;

/** Tells the extensions that are phone numbers (reached through Skype's phone gateway) from Skype users. */
public class PhoneRegistry {

    /** "+15551234" is a phone; a Skype id such as "alice" is not. */
    public boolean isPhone(String ext) {
        return ext != null && ext.matches("\\+[0-9]+");
    }
}
