/*
 * Serves two contact sources: the live friend and user data of the running Skype client through
 * the com.skype API, and a local contact list kept in AppConfig under CONTACTS_KEY as a
 * ContactBean holding ContactDetailBean entries and a total. Each write method reads the stored
 * ContactBean, builds a new ContactBean with the list and its size, and stores it back with
 * setSetting. Local entries are keyed by a numeric id from nextContactId and by their agent Skype
 * id, which addContact keeps unique. Skype queries send timeouts to AppConfig.handleTimeout and
 * otherwise fall back to null, empty or partly filled results. The class holds no state, so its
 * methods can be called in any order.
 */
package com.evlaro.callrecord;

import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.beans.UserInformation;
import com.evlaro.dao.ContactLoader;
import com.evlaro.model.Agent;
import com.skype.Friend;
import com.skype.NotAttachedException;
import com.skype.Skype;
import com.skype.TimeOutException;
import com.skype.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SkypeContactManager {

	public SkypeContactManager() {

	}

	
    /**
     * Delegates to ContactLoader; returns null when loading throws.
     */
    public ArrayList<Agent> loadContactInfos() {
         ArrayList<Agent> agentList=null;
         try {
            agentList = new ContactLoader().loadContacts();
            } catch (Exception e) {
                 e.printStackTrace();
            }
         return agentList;
    }

     /**
      * Returns raw Friend objects in Skype's order; a timeout or other failure leaves the list
      * empty rather than null.
      */
     public ArrayList getAllFriends() {
        Friend[] friendList = null;
        ArrayList myList = new ArrayList();
        try {
            friendList = Skype.getContactList().getAllFriends();
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (friendList != null) {
            for (int i = 0; i < friendList.length; i++) {
                myList.add(friendList[i]);
            }
        }
        return myList;
    }

    /**
     * A timeout returns the object with whatever fields were set before it; any other exception
     * returns null.
     */
    public UserInformation getUserInformation(String userId) {
        User aUser = null;
        UserInformation userInformation = null;
        aUser = Skype.getUser(userId);
        userInformation = new UserInformation();
        try {
            userInformation.setFullname(aUser.getFullName());
            userInformation.setCity(aUser.getCity());
            userInformation.setCountry(aUser.getCountry());
            userInformation.setBirthDay(aUser.getBirthDay());
            userInformation.setLauguage(aUser.getLauguage());
            userInformation.setMailID(aUser.getId());
            userInformation.setMobilePhone(aUser.getMobilePhone());
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
        } catch (Exception e) {
            userInformation = null;
        }
        return userInformation;
    }

    /**
     * Not attached and timeout show an error dialog and return the partly filled object; any other
     * exception, including one from a missing friend, returns null.
     */
    public UserInformation getFriendInformation(String userId) {
        Friend aFriend = null;
        UserInformation userInformation = null;

        userInformation = new UserInformation();
        try {
            aFriend = Skype.getContactList().getFriend(userId);

            userInformation.setFullname(aFriend.getFullName());
            userInformation.setCity(aFriend.getCity());
            userInformation.setCountry(aFriend.getCountry());
            userInformation.setBirthDay(aFriend.getBirthDay());
            userInformation.setLauguage(aFriend.getLauguage());
            userInformation.setMailID(aFriend.getId());
            userInformation.setMobilePhone(aFriend.getMobilePhone());
        } catch (NotAttachedException e) {
            JOptionPane.showMessageDialog(AppConfig.getMainFrame(), "Unable to connect with Skype. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (TimeOutException e) {
            JOptionPane.showMessageDialog(AppConfig.getMainFrame(), "Unable to connect with Skype. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            userInformation = null;
        }

        return userInformation;
    }

    /**
     * Returns -1 when nothing is stored, when the Skype id is already present, or on any
     * exception; otherwise the new list size. Example: stored ids 2 and 5, the new contact gets id
     * 6 and the method returns 3.
     */
    public int addContact(ContactDetailBean contact) {
        int result = -1;

        try {
            ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (contactSettings == null) {
                return result;
            }
            ArrayList contactSettingsList = contactSettings.getContactsList();
            boolean uniqueContact = true;
            // The match is exact and case-sensitive; the loop keeps scanning after a hit, which
            // does not change the outcome.
            for (int ic = 0; ic < contactSettingsList.size(); ic++) {
                if (contact.getAgentskypeid().equals(((ContactDetailBean) contactSettingsList.get(ic)).getAgentskypeid())) {
                    uniqueContact = false;
                }
            }
            if (uniqueContact == false) {
                return result;
            }
            ContactBean settingsVal = new ContactBean();
            // The id is taken before the contact is appended, so it is computed only from the
            // existing entries.
            contact.setId(nextContactId(contactSettings));
            contactSettingsList.add(contact);
            settingsVal.setContactsList(contactSettingsList);
            settingsVal.setTotalContacts(contactSettingsList.size());
            // The list is stored inside a fresh ContactBean with its total recomputed, so the
            // total always matches the saved list.
            AppConfig.setSetting(AppConfig.CONTACTS_KEY, settingsVal);

            result = contactSettingsList.size();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Returns the stored list itself, or null when no contacts are stored.
     */
    public ArrayList getContactList() {
        ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);

        if (contactSettings != null) {
            return contactSettings.getContactsList();
        } else {
            return null;
        }
    }

    /**
     * Keeps every entry whose id differs, so all entries with that id are removed. Returns 1
     * whenever contacts are stored, even when nothing matched, and -1 otherwise; exceptions are
     * not caught here.
     */
    public int removeContact(int contactId) {
        int result = -1;
        ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
        if (contactSettings != null) {
            ArrayList contactSettingsList = contactSettings.getContactsList();
            ArrayList contSettingListLeft = new ArrayList();
            ContactDetailBean p[] = new ContactDetailBean[contactSettingsList.size()];
            for (int i = 0; i < contactSettingsList.size(); i++) {
                p[i] = (ContactDetailBean) contactSettingsList.get(i);
                if (p[i].getId() != contactId) {
                    contSettingListLeft.add(p[i]);
                }
            }
            ContactBean settingsVal = new ContactBean();
            settingsVal.setContactsList(contSettingListLeft);
            settingsVal.setTotalContacts(contSettingListLeft.size());
            AppConfig.setSetting(AppConfig.CONTACTS_KEY, settingsVal);
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns the first entry whose Skype id matches exactly (case-sensitive), or null when none
     * matches, nothing is stored or reading fails.
     */
    public ContactDetailBean findContact(String contactSkypeId) {
        ContactDetailBean result = null;

        try {
            ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (contactSettings != null) {
                ArrayList contactSettingsList = contactSettings.getContactsList();
                ContactDetailBean p[] = new ContactDetailBean[contactSettingsList.size()];
                for (int i = 0; i < contactSettingsList.size(); i++) {
                    p[i] = (ContactDetailBean) contactSettingsList.get(i);
                    if (p[i].getAgentskypeid().equals(contactSkypeId)) {
                        return p[i];
                    }
                }
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Copies nine fields, but not the id, onto every entry with that id, in place, then saves.
     * Returns the list size even when no entry matched; -1 when nothing is stored or on any
     * exception.
     */
    public int updateContact(ContactDetailBean contactDetail, int contactId) {
        int result = -1;

        try {
            ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (contactSettings != null) {
                ArrayList contactSettingsList = contactSettings.getContactsList();
                ContactBean contSettings = new ContactBean();

                for (int i = 0; i < contactSettingsList.size(); i++) {
                    if (((ContactDetailBean) contactSettingsList.get(i)).getId() == contactId) {
                        ((ContactDetailBean) contactSettingsList.get(i)).setAgentskypeid(contactDetail.getAgentskypeid());
                        ((ContactDetailBean) contactSettingsList.get(i)).setCellno(contactDetail.getCellno());
                        ((ContactDetailBean) contactSettingsList.get(i)).setFirstname(contactDetail.getFirstname());
                        ((ContactDetailBean) contactSettingsList.get(i)).setLastname(contactDetail.getLastname());
                        ((ContactDetailBean) contactSettingsList.get(i)).setLanguage(contactDetail.getLanguage());
                        ((ContactDetailBean) contactSettingsList.get(i)).setSmsContent(contactDetail.getSmsContent());
                        ((ContactDetailBean) contactSettingsList.get(i)).setSkillName(contactDetail.getSkillName());
                        ((ContactDetailBean) contactSettingsList.get(i)).setSkillGrade(contactDetail.getSkillGrade());
                        ((ContactDetailBean) contactSettingsList.get(i)).setSmsnotification(contactDetail.isSmsnotification());
                        contSettings.setContactsList(contactSettingsList);
                        contSettings.setTotalContacts(contactSettingsList.size());
                    }
                }
                contSettings.setContactsList(contactSettingsList);
                contSettings.setTotalContacts(contactSettingsList.size());
                AppConfig.setSetting(AppConfig.CONTACTS_KEY, contSettings);

                result = contactSettingsList.size();

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Returns the stored total, not a recount of the list; 0 when nothing is stored or reading
     * fails.
     */
    public static int getContactCount() {
        int result = 0;

        try {
            ContactBean sysSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            result = sysSettings.getTotalContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    
    /**
     * Returns the stored Skype ids in natural String order, where uppercase sorts before
     * lowercase; null when nothing is stored, the list is empty or reading fails.
     */
    public String[] getContactIds() {
        String[] result = null;

        try {
            ContactBean sysSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (sysSettings != null) {
                ArrayList contactSettingsList = sysSettings.getContactsList();
                result = new String[contactSettingsList.size()];
                for (int i = 0; i < contactSettingsList.size(); i++) {
                    result[i] = ((ContactDetailBean) contactSettingsList.get(i)).getAgentskypeid();
                }
                Arrays.sort(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null && result.length > 0) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Builds rows of Skype id and "first last" name, then sorts them by id; null when nothing is
     * stored or the list is empty.
     */
    public String[][] getContactNames() {
        String[][] result = null;

        try {

            ContactBean sysSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (sysSettings != null) {
                ArrayList contactSettingsList = sysSettings.getContactsList();
                result = new String[contactSettingsList.size()][2];

                for (int i = 0; i < contactSettingsList.size(); i++) {
                    result[i][0] = ((ContactDetailBean) contactSettingsList.get(i)).getAgentskypeid();
                    // String concatenation turns a null first or last name into the text "null".
                    result[i][1] = ((ContactDetailBean) contactSettingsList.get(i)).getFirstname() + " " + ((ContactDetailBean) contactSettingsList.get(i)).getLastname();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null && result.length > 0) {
            return sortNamesByKey(result);
        } else {
            return null;
        }
    }

    // Sorts the rows by their id column and looks up each row's name again.
    private String[][] sortNamesByKey(String[][] rawValues) {
        // Example: rows [b, Bob] and [a, Ann] give keys [a, b]; for key a the scan finds it at
        // index 1, so the first sorted row is [a, Ann].
        int length = rawValues.length;
        String[] keys = new String[length];
        // A second copy of the ids keeps their original positions, which the sort of keys destroys
        // and the name lookup needs.
        String[] unsortedKeys = new String[length];

        for (int i = 0; i < length; i++) {
            keys[i] = rawValues[i][0];
            unsortedKeys[i] = rawValues[i][0];
        }

        Arrays.sort(keys);

        String[][] tempValues = new String[length][2];
        for (int i = 0; i < length; i++) {
            tempValues[i][0] = keys[i];
            int rIdx = -1;

            // The lookup stops at the first hit, so repeated ids all get the name of the first
            // such row. The scan is quadratic in the number of contacts.
            for (int j = 0; j < length; j++) {
                if (unsortedKeys[j].equals(keys[i])) {
                    rIdx = j;
                    break;
                }
            }
            if (rIdx > -1) {
                tempValues[i][1] = rawValues[rIdx][1];
            } else {
                tempValues[i][1] = "Undefined";
            }

        }

        return tempValues;
    }

    /**
     * Returns the ids of all Skype friends in list order; null on timeout, on any error, or when
     * there are no friends.
     */
    public String[] getFriendIds() {
        String[] friendIds = null;
        Friend[] con = null;

        try {
            con = Skype.getContactList().getAllFriends();
            friendIds = new String[con.length];

            for (int i = 0; i < con.length; i++) {

                friendIds[i] = con[i].getId();
            }
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (friendIds.length > 0) {
            return friendIds;
        } else {
            return null;
        }

    }

    /**
     * Same ids as getFriendIds but as a list; on timeout or error it returns the ids gathered
     * before the failure.
     */
    public ArrayList getFriendIdList() {
        ArrayList friendIds = new ArrayList();
        Friend[] con = null;

        try {
            con = Skype.getContactList().getAllFriends();

            for (int i = 0; i < con.length; i++) {

                friendIds.add(con[i].getId());
            }
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendIds;
    }

    /**
     * Matches friends whose full name contains the given text, ignoring case; for example "ann"
     * matches "Joanna". Any exception ends the scan but keeps matches found so far.
     */
    public String[] searchFriendIdsByName(String friendName) {

        ArrayList friendIds = new ArrayList();
        Friend[] con = null;
        try {
            con = Skype.getContactList().getAllFriends();
            System.out.println("Full Name:" + friendName);

            for (int i = 0; i < con.length; i++) {
                if (con[i].getFullName().toUpperCase().contains(friendName.toUpperCase())) {
                    friendIds.add(con[i].getId());
                }

            }
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] ids = new String[friendIds.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = (String) friendIds.get(i);
        }
        // An empty result logs the count and returns null instead of an empty array.
        if (ids.length > 0) {
            return ids;
        } else {
            ErrorLogger.log("Friends Lenght:" + ids.length, 0);
            return null;
        }
    }

    /**
     * Returns the full id of the first friend whose id contains the given text (a case-sensitive
     * substring, not equality); for example "ann" matches "sales.ann1". Null when none matches or
     * the call fails.
     */
    public String findFriendId(String contactSkypeId) {
        String result = null;
        Friend[] con = null;
        try {
            con = Skype.getContactList().getAllFriends();
            for (int i = 0; i < con.length; i++) {
                if (con[i].getId().contains(contactSkypeId)) {
                    return con[i].getId();
                }
            }
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public String getUserFullName(String contactId) {
        String result = null;

        try {
            User u = Skype.getUser(contactId);
            result = u.getFullName();

            // An empty or missing full name is reported as null, just like a failed lookup.
            if (result != null) {
                if (result.length() <= 0) {
                    return null;
                }
            } else {
                return null;
            }
        } catch (TimeOutException e) {
            AppConfig.handleTimeout();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    // Returns one more than the highest id in use, or 1 for an empty list.
    private int nextContactId(ContactBean savedSettings) {

        // Starting from 0 means ids of 0 or below are never chosen as the maximum. Example: ids 3,
        // 7 and 4 give 8; after 7 is removed the next id is 5, so removed ids can be reused.
        int result = 0;
        ArrayList contactList = savedSettings.getContactsList();
        System.out.println("Size:" + contactList.size());
        if (contactList.size() == 0) {
            return 1;
        } else {
            System.out.println("Size:" + contactList.size());
            Iterator iter = contactList.iterator();
            while (iter.hasNext()) {
                ContactDetailBean cDet = (ContactDetailBean) iter.next();
                if (cDet.getId() > result) {
                    result = cDet.getId();
                }
            }
            System.out.println("HSize:" + result);
            result++;
            return result;
        }

    }
    

    /**
     * Returns first and last name of the stored contact with that Skype id, or null when none
     * matches, nothing is stored or reading fails.
     */
    public String[] getContactNameParts(String contactSkypeId) {
        String[] result = new String[2];

        try {

            ContactBean contactSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (contactSettings != null) {
                ArrayList contactSettingsList = contactSettings.getContactsList();
                Iterator iter = contactSettingsList.iterator();
                while (iter.hasNext()) {
                    ContactDetailBean cDet = (ContactDetailBean) iter.next();
                    // Unlike findContact, the id match here ignores case.
                    if (cDet.getAgentskypeid().equalsIgnoreCase(contactSkypeId)) {
                        result[0] = cDet.getFirstname();
                        result[1] = cDet.getLastname();
                        return result;
                    }

                }
                return null;
            } else {
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Keeps stored contacts whose Skype id appears in agentId and whose skill name and grade both
     * equal the given values exactly. Output follows the stored list's order; null when nothing
     * matches.
     */
    public String[] filterAgentIds(String[] agentId, String skillName, String skillGrade) {
        ArrayList result = new ArrayList();

        try {
            ContactBean sysSettings = (ContactBean) AppConfig.getSetting(AppConfig.CONTACTS_KEY);
            if (sysSettings != null) {
                ArrayList contactSettingsList = sysSettings.getContactsList();
                ContactDetailBean c[] = new ContactDetailBean[contactSettingsList.size()];
                for (int i = 0; i < contactSettingsList.size(); i++) {
                    c[i] = (ContactDetailBean) contactSettingsList.get(i);

                    // One entry is added per matching element, so an id repeated in agentId
                    // appears repeatedly in the result.
                    for (int j = 0; j < agentId.length; j++) {
                        if (c[i].getAgentskypeid().equals(agentId[j])) {
                            if (c[i].getSkillName().equals(skillName) && c[i].getSkillGrade().equals(skillGrade)) {
                                result.add(c[i].getAgentskypeid());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] fResult = new String[result.size()];
        int idx = 0;


        for (Iterator iter = result.iterator(); iter.hasNext();) {
            fResult[idx] = (String) iter.next();
            idx++;
                        
        }
        if (fResult.length > 0) {
            return fResult;
        } else {
            return null;
        }

    }

    /**
     * Copies a Skype friend's profile into an Agent, cutting most strings to fixed widths. Not
     * attached and timeout show a dialog and return the partly filled Agent; any other exception
     * returns null.
     */
    public Agent getFriendDetails(String skypeId) {
        Agent a = new Agent();
        try {
            Friend aFriend = Skype.getContactList().getFriend(skypeId);
          
            
            a.setAbout(aFriend.getAbout());
            // String.valueOf turns a null birthday into the text "null" before it is cut.
            a.setBirthDay(cut(String.valueOf(aFriend.getBirthDay()), 99));
            a.setCity(cut(aFriend.getCity(), 49));
            a.setCountry(cut(aFriend.getCountry(), 49));
            a.setDisplayName(cut(aFriend.getDisplayName(), 149));
            a.setFullName(cut(aFriend.getFullName(), 149));
            a.setHomePhone(cut(aFriend.getHomePhone(), 13));
            a.setLanguage(cut(aFriend.getLauguage(), 99));
            a.setSkypeId(cut(aFriend.getId(), 199));
            a.setMobilePhone(cut(aFriend.getMobilePhone(), 13));
            a.setMoodMessage(aFriend.getMoodMessage());
            a.setOfficePhone(cut(aFriend.getOfficePhone(), 13));
            a.setProvince(cut(aFriend.getProvince(), 99));
            a.setSex(cut(aFriend.getSex().toString(), 9));
            a.setLookupId(cut(skypeId, 99));


        } catch (NotAttachedException e) {
            JOptionPane.showMessageDialog(AppConfig.getMainFrame(), "Unable to connect with Skype. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (com.skype.TimeOutException e) {
            JOptionPane.showMessageDialog(AppConfig.getMainFrame(), "Unable to connect with Skype. Please restart Skype and try again.", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            a = null;
        }

        return a;
    }

    // The value cut to at most n characters (its column width).
    private static String cut(String value, int n) {
        // Example: cut("abcdef", 4) gives "abcd", and cut("ab", 4) gives "ab" unchanged.
        return value == null ? null : value.substring(0, Math.min(n, value.length()));
    }
}
