/*
 * Drives one CallHandler end to end. A SkypeStandIn subclass records each command the engine
 * sends, and the tests script presence, incoming calls and key presses through skype.command. Each
 * test then waits for the expected commands in the recorded list by regex. Setup builds one
 * project with extensions 101, 102 and 0, a personalised caller, an agent contact and SMTP
 * settings aimed at GreenMail, then starts the single shared handler. call stores in start the
 * index where each call's commands begin, and database rows and mail are polled because they may
 * appear only after the triggering command.
 */
package com.evlaro.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evlaro.TestSupport;
import com.evlaro.beans.CCBean;
import com.evlaro.beans.CallRecordDetailBean;
import com.evlaro.beans.ContactBean;
import com.evlaro.beans.ContactDetailBean;
import com.evlaro.beans.ExtensionItemBean;
import com.evlaro.beans.ItemBean;
import com.evlaro.beans.VoiceItemBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AppSettings;
import com.evlaro.callrecord.CallRecordManager;
import com.evlaro.callrecord.SkypeContactManager;
import com.evlaro.data.CallerStore;
import com.evlaro.data.ExtensionDao;
import com.evlaro.data.ExtensionRepository;
import com.evlaro.data.SmtpChecker;
import com.evlaro.db.Database;
import com.evlaro.dtmf.DtmfMonitor;
import com.evlaro.extension.ConfirmDialogTest;
import com.evlaro.extension.MessagePopup;
import com.evlaro.model.CallerRecord;
import com.evlaro.model.EmailSettings;
import com.evlaro.model.ExtensionDetails;
import com.evlaro.model.ExtensionFlags;
import com.evlaro.model.WidgetSettings;
import com.evlaro.stubs.MailStandIn;
import com.evlaro.stubs.SkypeStandIn;
import com.evlaro.ui.ConnectToThisDialog;
import com.icegreen.greenmail.util.GreenMail;
import com.skype.connector.ConnectorException;

/**
 * The call engine's jobs through one CallHandler, with the Skype stand-in, the real stores and
 * GreenMail. Each user id ends with this run's suffix, so rows of earlier runs do not count.
 */
public class CallHandlerTest {

    /** The Skype stand-in, keeping every command it receives. */
    static class Skype extends SkypeStandIn {
        /**
         * A copy-on-write list is used because the engine's threads append to it while test
         * threads read it by index and size.
         */
        final List<String> sent = new CopyOnWriteArrayList<String>();

        Skype() throws ConnectorException {
            setInstance(this);
        }

        protected void sendCommand(String command) {
            // Strips a leading "#<digits> " tag so the regexes see bare commands; "#12 ALTER CALL
            // 5 HANGUP" is kept as "ALTER CALL 5 HANGUP". The untouched command still goes to
            // super.
            sent.add(command.replaceFirst("^#\\d+ ", ""));
            super.sendCommand(command);
        }
    }

    /**
     * The base-36 clock value makes a short suffix for every user id, so queries filtered by these
     * ids or by "%" + RUN skip rows from earlier runs.
     */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    static final String ALICE = "alice" + RUN, OPERATOR = "op" + RUN, AGENT = "agent" + RUN, CAROL = "carol" + RUN;
    /**
     * Takes the clock modulo 100000, so a clock ending in 12345 gives "+155512345", which has the
     * "+digits" form of a phone extension.
     */
    static final String PHONE = "+1555" + (System.currentTimeMillis() % 100000);
    static Skype skype;
    static GreenMail mail;
    /** The index of the first command of the latest call. */
    static int start;

    @BeforeClass
    public static void startLine() throws Exception {
        TestSupport.installDatabase();
        File dir = Files.createTempDirectory("engine").toFile();
        AppConfig.soundsPath = new File("../sounds").getCanonicalPath();
        AppConfig.projectDir = dir + File.separator + "projects";
        AppConfig.recordsRoot = dir + File.separator + "records";
        // Storage.voicemailDir is assigned directly as well, so it matches the new recordsRoot
        // whatever value it took when Storage was initialised.
        Storage.voicemailDir = AppConfig.recordsRoot;
        new File(Storage.voicemailDir).mkdirs();
        // Writes the settings row that CallSettingsStore.load reads. stop writes '1' and '5' back
        // afterwards.
        update("UPDATE call_settings SET welcome_msg_time = '0', call_transfer_timeout = '1' WHERE id = 1");
        skype = new Skype();
        mail = MailStandIn.start(0);

        // the project: 101 = alice with voicemail and its e-mail, 102 = a phone, 0 = the operator with voicemail
        CCBean project = new CCBean();
        project.setProjectName("engine" + RUN);
        project.setCcName(project.getProjectName());
        ItemBean root = new ItemBean();
        VoiceItemBean voice = new VoiceItemBean();
        voice.setViTitle("Main");
        voice.setViGreeting(AppConfig.soundsPath + File.separator + "greeting.wav");
        root.setVoiceItemBean(voice);
        root.setExtensionList(new ArrayList<ExtensionItemBean>());
        // Alice at 101 takes voicemail, the phone at 102 does not, and the operator at 0 does, as
        // the tests below rely on.
        root.getExtensionList().add(extension(101, ALICE, true));
        root.getExtensionList().add(extension(102, PHONE, false));
        root.getExtensionList().add(extension(0, OPERATOR, true));
        project.setItemBean(root);
        // The extensions are saved through ExtensionDao before the project is added. This is the
        // store that VoicemailService reads in isVoicemailEnabled and buildMessage.
        new ExtensionDao().save(project);
        AppConfig.projectFile = AppConfig.projectDir + File.separator + project.getProjectName() + ".xml";
        new AppSettings().addProject(project);
        ExtensionDetails details = new ExtensionDetails();
        details.setTitle("Alice");
        details.setNumber(101);
        details.setContact(ALICE);
        details.setType(ExtensionDao.EXTENSION);
        ExtensionFlags flags = new ExtensionFlags();
        flags.setVoicemailEnabled(true);
        flags.setEmailEnabled(true);
        EmailSettings email = new EmailSettings();
        email.setRecipient("alice@example.com");
        email.setSubject("Voicemail for Alice");
        email.setMessage("A caller left you a voicemail.");
        email.setAttachVoicemail(true);
        // Drops the first three characters of the item id to get the numeric key, the same way
        // buildMessage parses it. That way the e-mail settings land on the entry it will read.
        new ExtensionRepository().update(Integer.parseInt(root.getExtensionList().get(0).getItemId().substring(3)), details, flags, email,
                new WidgetSettings());
        Properties smtp = new Properties();
        smtp.setProperty("mail.smtp.host", "127.0.0.1");
        smtp.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        // An empty user makes VoicemailService.send take the unauthenticated Transport.send
        // branch.
        smtp.setProperty("mail.smtp.user", "");
        smtp.setProperty("mail.smtp.password", "");
        smtp.setProperty("mail.from", "pbx@example.com");
        new SmtpChecker().save(project.getProjectName(), smtp);
        // an agent, and carol, who is put through to alice
        ContactBean contacts = new ContactBean();
        contacts.setContactsList(new ArrayList());
        // Starts from an empty contact list, so the agent added next is the only contact.
        AppConfig.setSetting(AppConfig.CONTACTS_KEY, contacts);
        ContactDetailBean agent = new ContactDetailBean();
        agent.setAgentskypeid(AGENT);
        new SkypeContactManager().addContact(agent);
        CallerRecord carol = new CallerRecord();
        carol.setCallerName("Carol");
        carol.setPhoneNumber(CAROL);
        // Carol's agent is alice. The personalised-caller test expects calls from CAROL to dial
        // alice, or to play this welcome file when she is offline.
        carol.setAgentId(ALICE);
        carol.setWelcomeMessage(AppConfig.soundsPath + File.separator + "unavailable.wav");
        new CallerStore().addCaller(carol, project.getProjectName());

        // Extensions are keyed by their number as text, the same way Main builds the map.
        HashMap extensionMap = new HashMap();
        for (ExtensionItemBean ext : root.getExtensionList()) {
            extensionMap.put(String.valueOf(ext.getExtNumber()), ext);
        }
        Storage.dtmfMonitor = new DtmfMonitor();
        // One handler is built for the whole class, so every test shares it and its state.
        new CallHandler(extensionMap, voice.getViGreeting());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The popup is created on the event thread before any call, so the voicemail test
                // can look for its label later.
                MessagePopup.getInstance(new javax.swing.JFrame());
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // Restores the settings row changed in setup.
        update("UPDATE call_settings SET welcome_msg_time = '1', call_transfer_timeout = '5' WHERE id = 1");
        mail.stop();
    }

    @Test
    public void callIsAnsweredWithTheGreetingAndLogged() throws Exception {
        String id = call("bob" + RUN);
        await(start, "ALTER CALL " + id + " SET_INPUT file=\".*greeting.wav\"");
        hangUp(id);
    }

    @Test
    public void extensionOnlineIsConferencedAndLogged() throws Exception {
        skype.command("user " + ALICE + " online Alice");
        String id = call("bob" + RUN);
        skype.command("keys 101#");
        // The conference is searched only after the index of the dial, which checks that alice is
        // called before the join.
        int dial = await(start, "CALL " + ALICE);
        await(dial, "ALTER CALL " + id + " JOIN_CONFERENCE \\d+");
        hangUp(id);
    }

    @Test
    public void heldCallEndingAfterANewCallIsLoggedAndLeavesItAlone() throws Exception {
        skype.command("user " + ALICE + " online Alice");
        String held = call("bob" + RUN);
        skype.command("keys 101#");
        await(start, "SET CALL " + held + " STATUS ONHOLD");
        // answered while the first call is on hold for its conference
        String id = call("eve" + RUN);
        await(start, "ALTER CALL " + held + " JOIN_CONFERENCE \\d+");
        skype.sendCommand("ALTER CALL " + held + " HANGUP");
        // Polls because the log row may be written after the hang-up.
        assertEquals("FINISHED", poll("SELECT status FROM call_log WHERE call_id = ? AND partner_id = ?", held, "bob" + RUN));
        // The second call must still be handled: an unknown code gets the invalid-choice prompt.
        skype.command("keys 555#");
        await(start, "ALTER CALL " + id + " SET_INPUT file=\".*invalid_choice.wav\"");
        hangUp(id);
    }

    @Test
    public void unknownNumberAndMenuCodeGiveTheGreetingAgain() throws Exception {
        String id = call("bob" + RUN);
        int greeting = await(start, "ALTER CALL " + id + " SET_INPUT file=\".*greeting.wav\"");
        skype.command("keys 555#");
        // Chained awaits check the order: invalid choice, then closing, then the greeting again,
        // each searched after the previous match.
        int closing = await(await(greeting, ".* SET_INPUT file=\".*invalid_choice.wav\""), ".* SET_INPUT file=\".*closing.wav\"");
        greeting = await(closing, ".* SET_INPUT file=\".*greeting.wav\"");
        skype.command("keys *#");
        // Searching from greeting + 1 keeps the greeting already matched from satisfying this
        // await.
        await(greeting + 1, ".* SET_INPUT file=\".*greeting.wav\"");
        hangUp(id);
    }

    @Test
    public void connectThisCodeAsksThisDesktop() throws Exception {
        String id = call("bob" + RUN);
        skype.command("keys 8#");
        final ConnectToThisDialog dialog = (ConnectToThisDialog) ConfirmDialogTest.waitForWindow(ConnectToThisDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Hang Up ends the call through the dialog. The test then expects STATUS FINISHED,
                // the sound-card resets and the log row.
                ConfirmDialogTest.find(dialog, "Hang Up").doClick();
            }
        });
        finished(id, await(start, "SET CALL " + id + " STATUS FINISHED"));
    }

    @Test
    public void voicemailIsRecordedJournaledAndMailed() throws Exception {
        skype.command("user " + ALICE + " offline Alice");
        String id = call("bob_" + RUN); // a Skype id may hold "_"
        skype.command("keys 101#");
        int beep = await(await(start, ".* SET_INPUT file=\".*voicemail.wav\""), ".* SET_INPUT file=\".*beep.wav\"");
        Matcher file = matcher(await(beep, ".* SET_OUTPUT file=\"(.*)\""), ".* SET_OUTPUT file=\"(.*)\"");
        String path = file.group(1);
        // The expected path is voicemailDir/ALICE/<callId>_<digits>_bob_<RUN>.wav, with the
        // underscore of the caller's id kept.
        assertTrue(path, path.matches(Pattern.quote(Storage.voicemailDir + File.separator + ALICE + File.separator + id) + "_\\d+_bob_" + RUN + "\\.wav"));
        Thread.sleep(1000);
        hangUp(id);
        // Polls up to 50 times, 100 ms apart, for the journal row.
        for (int i = 0; i < 50 && row("SELECT file_path FROM voicemail_journal WHERE call_id = ? ORDER BY id DESC", id) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(path, row("SELECT file_path FROM voicemail_journal WHERE call_id = ? ORDER BY id DESC", id));
        String mailed = null;
        for (int i = 0; i < 50 && mailed == null; i++, Thread.sleep(100)) {
            for (MimeMessage m : mail.getReceivedMessages()) {
                // Identifies the mail by its attachment name. Body part 1 is the recording and
                // part 0 the text, as buildMessage adds them.
                if (new File(path).getName().equals(((Multipart) m.getContent()).getBodyPart(1).getFileName())) {
                    mailed = m.getSubject() + " to " + m.getAllRecipients()[0];
                }
            }
        }
        assertEquals("Voicemail for Alice to alice@example.com", mailed);
        // Waits a further second before counting, so a duplicate sent late would be caught;
        // exactly one copy is expected.
        Thread.sleep(1000);
        int copies = 0;
        for (MimeMessage m : mail.getReceivedMessages()) {
            copies += new File(path).getName().equals(((Multipart) m.getContent()).getBodyPart(1).getFileName()) ? 1 : 0;
        }
        assertEquals(1, copies);
        boolean listed = false;
        for (Object record : new CallRecordManager().listCalleeRecords(ALICE)) {
            listed |= id.equals(((CallRecordDetailBean) record).getCallID());
        }
        assertTrue(listed);
        Thread.sleep(500);
        assertTrue(hasLabel(MessagePopup.getInstance(null), "New voicemail for " + ALICE + " from bob_" + RUN));
    }

    @Test
    public void noKeysGoToTheOperatorOrItsVoicemail() throws Exception {
        skype.command("user " + OPERATOR + " online Operator");
        String id = call("bob" + RUN);
        // With no keys pressed and the operator online, the operator is dialled and then
        // conferenced.
        await(await(start, "CALL " + OPERATOR), "ALTER CALL " + id + " JOIN_CONFERENCE \\d+");
        hangUp(id);
        skype.command("user " + OPERATOR + " offline Operator");
        id = call("bob" + RUN);
        int prompt = await(start, "ALTER CALL " + id + " SET_INPUT file=\".*operator_unavailable.wav\"");
        // The recording must go under the operator's folder, with a name starting with the call
        // id.
        int rec = await(prompt, "ALTER CALL " + id + " SET_OUTPUT file=\".*" + Pattern.quote(File.separator + OPERATOR + File.separator + id) + "_.*\"");
        hangUp(id);
        // journaled for the operator, under its folder
        assertEquals(matcher(rec, ".* SET_OUTPUT file=\"(.*)\"").group(1) + " " + OPERATOR,
                poll("SELECT CONCAT(file_path, ' ', extension) FROM voicemail_journal WHERE call_id = ? AND file_name = ?", id, "bob" + RUN));
    }

    @Test
    public void personalisedCallerGoesToTheAgentOrLeavesAVoicemail() throws Exception {
        skype.command("user " + ALICE + " online Alice");
        String id = call(CAROL);
        await(await(start, "CALL " + ALICE), "ALTER CALL " + id + " JOIN_CONFERENCE \\d+");
        hangUp(id);
        skype.command("user " + ALICE + " offline Alice");
        id = call(CAROL);
        int message = await(start, "ALTER CALL " + id + " SET_INPUT file=\".*unavailable.wav\"");
        await(message, "ALTER CALL " + id + " SET_OUTPUT file=\".*" + Pattern.quote(File.separator + ALICE + File.separator + id) + "_.*\"");
        hangUp(id);
    }

    @Test
    public void agentDialsOutAndOthersAreRefused() throws Exception {
        String id = call(AGENT);
        // The agent's 9# leads to the number prompt, while the non-agent below gets invalid_agent
        // and then the greeting.
        skype.command("keys 9#");
        await(start, "ALTER CALL " + id + " SET_INPUT file=\".*enter_number.wav\"");
        skype.command("keys 15551234#");
        // after the transfer, the conference that follows finds the call gone
        await(await(start, "ALTER CALL " + id + " TRANSFER \\+15551234"), "SET CALL " + id + " STATUS ONHOLD");
        id = call("dave" + RUN);
        skype.command("keys 9#");
        int refused = await(start, "ALTER CALL " + id + " SET_INPUT file=\".*invalid_agent.wav\"");
        await(refused, "ALTER CALL " + id + " SET_INPUT file=\".*greeting.wav\"");
        hangUp(id);
        // nor with no agent saved at all
        Object saved = AppConfig.getSetting(AppConfig.CONTACTS_KEY);
        // Clears the contacts setting to test the case of no saved agent. finally puts it back so
        // later tests keep the agent.
        AppConfig.setSetting(AppConfig.CONTACTS_KEY, null);
        try {
            id = call("dave" + RUN);
            skype.command("keys 9#");
            await(start, "ALTER CALL " + id + " SET_INPUT file=\".*invalid_agent.wav\"");
            hangUp(id);
        } finally {
            AppConfig.setSetting(AppConfig.CONTACTS_KEY, saved);
        }
    }

    @Test
    public void phoneExtensionHoldsThenTransfers() throws Exception {
        String id = call("bob" + RUN);
        skype.command("keys 102#");
        int hold = await(await(start, "ALTER CALL " + id + " SET_INPUT file=\".*transferring.wav\""), "ALTER CALL " + id + " SET_INPUT file=\".*hold_music.wav\"");
        // Pattern.quote is needed because the leading "+" of the phone number is a regex
        // metacharacter.
        await(await(hold, "ALTER CALL " + id + " TRANSFER " + Pattern.quote(PHONE)), "SET CALL " + id + " STATUS ONHOLD");
    }

    static ExtensionItemBean extension(int number, String contact, boolean voicemail) {
        ExtensionItemBean ext = new ExtensionItemBean();
        ext.setExtTitle(contact);
        ext.setExtNumber(number);
        ext.setExtContact(contact);
        ext.setVMNode(voicemail);
        // Every extension uses voicemail.wav as its voicemail prompt.
        ext.setVMMessage(AppConfig.soundsPath + File.separator + "voicemail.wav");
        return ext;
    }

    /** A call from the user; its id once the line has answered it. */
    static String call(String from) throws Exception {
        // start is taken before the caller appears, so all of this call's commands come after it.
        start = skype.sent.size();
        skype.command("user " + from + " online");
        skype.command("call " + from);
        // The call id is read from the first STATUS INPROGRESS command after start.
        return matcher(await(start, "SET CALL (\\d+) STATUS INPROGRESS"), "SET CALL (\\d+) STATUS INPROGRESS").group(1);
    }

    /** The caller hangs up; returns once the line has logged the call and let it go. */
    static void hangUp(String id) throws Exception {
        // The size is taken before the hang-up, so finished only looks at commands sent after it.
        int end = skype.sent.size();
        skype.command("hangup");
        finished(id, end);
    }

    static void finished(String id, int from) throws Exception {
        // The output reset must come first and the input reset after it. The sleep gives the log
        // row time to be written.
        await(await(from, "ALTER CALL " + id + " SET_OUTPUT SOUNDCARD=\"default\""), "ALTER CALL " + id + " SET_INPUT SOUNDCARD=\"default\"");
        Thread.sleep(200);
        // LIKE "%" + RUN matches any caller of this run.
        assertEquals("FINISHED", row("SELECT status FROM call_log WHERE call_id = ? AND partner_id LIKE ?", id, "%" + RUN));
    }

    /** Waits up to 30 s for a command after the first `from` ones that matches; its index. */
    static int await(int from, String regex) throws InterruptedException {
        Pattern p = Pattern.compile(regex);
        // 300 rounds of 100 ms give about 30 s. Each round rescans from `from` and returns the
        // first matching index.
        for (int t = 0; t < 300; t++) {
            for (int i = from; i < skype.sent.size(); i++) {
                if (p.matcher(skype.sent.get(i)).matches()) {
                    return i;
                }
            }
            Thread.sleep(100);
        }
        // The failure message lists every command seen since `from`, to show what arrived instead.
        throw new AssertionError("no command " + regex + " among " + skype.sent.subList(from, skype.sent.size()));
    }

    static Matcher matcher(int index, String regex) {
        Matcher m = Pattern.compile(regex).matcher(skype.sent.get(index));
        // matches() must run before group() can be used; its result is ignored because the index
        // came from an await with the same regex.
        m.matches();
        return m;
    }

    static boolean hasLabel(java.awt.Container c, String text) {
        for (java.awt.Component child : c.getComponents()) {
            // Searches nested containers recursively, so a label anywhere in the window counts.
            if ((child instanceof JLabel && text.equals(((JLabel) child).getText()))
                    || (child instanceof java.awt.Container && hasLabel((java.awt.Container) child, text))) {
                return true;
            }
        }
        return false;
    }

    static String row(String sql, String... values) throws Exception {
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Returns the first column of the first row, or null when there is no row.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** The first value of the query's first row, waiting up to 5 s for the row. */
    static String poll(String sql, String... values) throws Exception {
        String value = row(sql, values);
        // Up to 50 further queries, 100 ms apart, about 5 s in all; returns null if the row never
        // appears.
        for (int i = 0; i < 50 && value == null; i++, value = row(sql, values)) {
            Thread.sleep(100);
        }
        return value;
    }

    static void update(String sql) throws Exception {
        try (Connection c = Database.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }
}
