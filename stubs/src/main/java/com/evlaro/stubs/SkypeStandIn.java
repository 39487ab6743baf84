/*
 * sendCommand strips a leading "#" request id, answers under the instance lock, then fires the
 * reply with the id put back, followed by the status notifications the command caused. command
 * applies script lines from the caller's side (users, incoming calls, keys, hangups) the same way.
 * Calls are kept in calls under ids counted up from 100. A SET_OUTPUT with a port or file starts
 * one Audio thread per call, and a status of FINISHED, TRANSFERRED or FAILED stops it.
 */
package com.evlaro.stubs;

// Stands in for the Skype desktop client: answers the desktop API text commands that Skype4Java
// sends through com.skype.connector.Connector, raises the call status notifications, and
// delivers a caller's audio (with the DTMF tones of the keys pressed) to a local port or a .wav.

import com.skype.connector.Connector;
import com.skype.connector.ConnectorException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkypeStandIn extends Connector {

    static final int RATE = 16000;
    static final String KEYS = "123A456B789C*0#D";
    static final int[] ROWS = {697, 770, 852, 941};
    static final int[] COLS = {1209, 1336, 1477, 1633};

    final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    final Map<String, String> profile = new HashMap<String, String>();
    final Map<String, Line> calls = new LinkedHashMap<String, Line>();
    int nextCallId = 100;
    Line current;

    /** One call, as the client keeps it. */
    static class Line {
        String id, partner, type, status = "UNPLACED", conf = "0";
        String input = "SOUNDCARD=\"default\"", output = "SOUNDCARD=\"default\"";
        long start = System.currentTimeMillis() / 1000, answered, ended;
        final ConcurrentLinkedQueue<Character> keys = new ConcurrentLinkedQueue<Character>();
        Audio audio;
    }

    /** Where the caller's audio goes: a local port, or a .wav file (then with a "voice" tone). */
    static class Sink {
        final OutputStream out;
        final String file;
        long written;

        Sink(OutputStream out, String file) throws Exception {
            this.out = out;
            this.file = file;
            if (file != null) {
                out.write(new byte[44]);
            }
        }

        void close() {
            try {
                out.close();
                if (file != null) {
                    try (RandomAccessFile raf = new RandomAccessFile(new File(file), "rw")) {
                        raf.write(Audio.header(written));
                    }
                }
            } catch (Exception e) {
                System.out.println("skype: cannot close output " + file + ": " + e);
            }
        }
    }

    public static SkypeStandIn install() throws ConnectorException {
        SkypeStandIn s = new SkypeStandIn();
        setInstance(s);
        return s;
    }

    public SkypeStandIn() {
        profile.put("CURRENTUSERHANDLE", "pbx.account");
        profile.put("FULLNAME", "PBX Account");
        profile.put("CALL_NOANSWER_TIMEOUT", "15");
    }

    protected void initializeImpl() {
    }

    /**
     * Attaches at once, where Skype first asks its user to allow the program and reports
     * PENDING_AUTHORIZATION until the user agrees.
     */
    protected Status connect(int timeout) {
        setStatus(Status.ATTACHED);
        return Status.ATTACHED;
    }

    protected void disposeImpl() {
    }

    protected void sendCommand(String command) {
        System.out.println("skype< " + command);
        String prefix = "";
        if (command.startsWith("#")) {
            prefix = command.substring(0, command.indexOf(' ') + 1);
            command = command.substring(prefix.length());
        }
        List<String> events = new ArrayList<String>();
        String reply;
        synchronized (this) {
            reply = answer(command, events);
        }
        // The reply and the notifications reach the listeners on the sender's thread before
        // sendCommand returns, whereas Skype sends them later from its own process.
        fireMessageReceived(prefix + reply);
        for (String e : events) {
            fireMessageReceived(e);
        }
    }

    /** The reply to one API command; status notifications go to events. */
    String answer(String cmd, List<String> events) {
        String[] w = cmd.split(" ");
        String verb = w[0].toUpperCase();
        if (verb.equals("PROTOCOL")) {
            // Replies 8 whatever version is asked for, whereas Skype answers with the lower of the
            // asked version and its own.
            return "PROTOCOL 8";
        }
        if (verb.equals("PING")) {
            return "PONG";
        }
        if (cmd.equals("SEARCH FRIENDS")) {
            return "USERS " + String.join(", ", users.keySet());
        }
        // Searches only the users added through command, whereas Skype searches its whole user
        // directory.
        if (cmd.startsWith("SEARCH USERS ")) {
            String name = cmd.substring(13).trim().toUpperCase();
            List<String> found = new ArrayList<String>();
            for (String id : users.keySet()) {
                if (id.toUpperCase().contains(name) || users.get(id).get("FULLNAME").toUpperCase().contains(name)) {
                    found.add(id);
                }
            }
            return "USERS " + String.join(", ", found);
        }
        if (verb.equals("GET") && w.length == 2 && profile.containsKey(w[1])) {
            return w[1] + " " + profile.get(w[1]);
        }
        if (verb.equals("GET") && w.length == 3 && w[1].equals("PROFILE")) {
            return "PROFILE " + w[2] + " " + (profile.containsKey(w[2]) ? profile.get(w[2]) : "");
        }
        if (verb.equals("SET") && w.length >= 3 && w[1].equals("PROFILE")) {
            String value = cmd.substring(("SET PROFILE " + w[2]).length()).trim();
            profile.put(w[2], value);
            return "PROFILE " + w[2] + " " + value;
        }
        if (verb.equals("GET") && w.length == 4 && w[1].equals("USER")) {
            String value = user(w[2]).get(w[3]);
            return "USER " + w[2] + " " + w[3] + " " + (value == null ? "" : value);
        }
        if (verb.equals("CALL") && w.length == 2) {
            return placeCall(w[1], events);
        }
        if (w.length >= 4 && (verb.equals("GET") || verb.equals("SET") || verb.equals("ALTER")) && w[1].equals("CALL")) {
            Line c = calls.get(w[2]);
            if (c == null) {
                return "ERROR 11 Invalid call id";
            }
            if (verb.equals("GET")) {
                return "CALL " + c.id + " " + w[3] + " " + property(c, w[3]);
            }
            if (c.ended > 0) {
                return "ERROR 24 Call " + c.id + " has ended";
            }
            if (verb.equals("SET") && w[3].equals("STATUS") && w.length == 5) {
                // A client of protocol 5 or later reports the hold it puts on a call as LOCALHOLD.
                setCallStatus(c, w[4].equals("ONHOLD") ? "LOCALHOLD" : w[4], events);
                return "CALL " + c.id + " STATUS " + c.status;
            }
            if (verb.equals("ALTER")) {
                return alter(c, cmd, w, events);
            }
        }
        return "ERROR 2 Unknown command";
    }

    Map<String, String> user(String id) {
        Map<String, String> u = users.get(id);
        if (u == null) {
            u = new HashMap<String, String>();
            u.put("FULLNAME", "");
            u.put("ONLINESTATUS", "UNKNOWN");
            u.put("SEX", "UNKNOWN");
            u.put("BIRTHDAY", "0");
            for (String p : new String[]{"CITY", "COUNTRY", "LANGUAGE", "PHONE_HOME", "PHONE_OFFICE",
                "PHONE_MOBILE", "ABOUT", "MOOD_TEXT", "DISPLAYNAME", "PROVINCE"}) {
                u.put(p, "");
            }
        }
        return u;
    }

    String property(Line c, String name) {
        long end = c.ended > 0 ? c.ended : System.currentTimeMillis() / 1000;
        switch (name) {
            case "STATUS": return c.status;
            case "PARTNER_HANDLE": return c.partner;
            case "PARTNER_DISPNAME": return user(c.partner).get("FULLNAME");
            case "TYPE": return c.type;
            case "TIMESTAMP": return String.valueOf(c.start);
            case "CONF_ID": return c.conf;
            case "DURATION": return String.valueOf(c.answered > 0 ? end - c.answered : 0);
            case "INPUT": return c.input;
            case "OUTPUT": return c.output;
            default: return "0";
        }
    }

    /** An online user, or a phone number ("+" and digits), which the phone gateway always rings. */
    boolean reachable(String to) {
        return "ONLINE".equals(user(to).get("ONLINESTATUS")) || to.matches("\\+[0-9]+");
    }

    String placeCall(String to, List<String> events) {
        Line c = newLine(to, "OUTGOING_P2P");
        events.add("CALL " + c.id + " STATUS ROUTING");
        c.status = "ROUTING";
        // A reachable partner takes the call at once, so the call goes straight to INPROGRESS
        // without the partner answering as a real one must, and any other partner fails at once.
        if (reachable(to)) {
            setCallStatus(c, "RINGING", events);
            setCallStatus(c, "INPROGRESS", events);
        } else {
            setCallStatus(c, "FAILED", events);
        }
        return "CALL " + c.id + " STATUS UNPLACED";
    }

    String alter(Line c, String cmd, String[] w, List<String> events) {
        String action = w[3].toUpperCase();
        if (action.equals("ANSWER") || action.equals("RESUME")) {
            setCallStatus(c, "INPROGRESS", events);
        } else if (action.equals("HOLD")) {
            setCallStatus(c, "LOCALHOLD", events);
        } else if (action.equals("HANGUP") || action.equals("END")) {
            setCallStatus(c, "FINISHED", events);
        } else if (action.equals("TRANSFER") && w.length > 4) {
            String to = w[4].replace("\"", "");
            if (!reachable(to)) {
                return "ERROR 559 Cannot transfer to " + to;
            }
            setCallStatus(c, "TRANSFERRED", events);
        } else if (action.equals("JOIN_CONFERENCE") && w.length > 4) {
            Line other = calls.get(w[4]);
            if (other == null) {
                return "ERROR 11 Invalid call id";
            }
            // Only the conference ids change; no audio of the two calls is joined, unlike in
            // Skype.
            c.conf = other.id;
            other.conf = other.id;
        } else if (action.equals("SET_INPUT")) {
            // The input is only stored, and nothing from it reaches the partner, whereas Skype
            // sends that audio into the call.
            c.input = cmd.substring(cmd.indexOf("SET_INPUT") + 10).trim();
        } else if (action.equals("SET_OUTPUT")) {
            c.output = cmd.substring(cmd.indexOf("SET_OUTPUT") + 11).trim();
            List<Sink> sinks = new ArrayList<Sink>();
            // The port and file outputs get the generated silence, DTMF tones and, for files, a
            // 440 Hz tone, not the partner's voice that Skype would deliver.
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(c.output);
            while (m.find()) {
                try {
                    if (m.group(1).equalsIgnoreCase("port")) {
                        sinks.add(new Sink(new Socket("127.0.0.1", Integer.parseInt(m.group(2))).getOutputStream(), null));
                    } else if (m.group(1).equalsIgnoreCase("file")) {
                        sinks.add(new Sink(new FileOutputStream(m.group(2)), m.group(2)));
                    }
                } catch (Exception e) {
                    System.out.println("skype: cannot open output " + m.group() + ": " + e);
                }
            }
            if (c.audio == null && !sinks.isEmpty()) {
                c.audio = new Audio(c);
                c.audio.start();
            }
            if (c.audio != null) {
                c.audio.setSinks(sinks);
            }
        }
        return cmd;
    }

    Line newLine(String partner, String type) {
        Line c = new Line();
        c.id = String.valueOf(nextCallId++);
        c.partner = partner;
        c.type = type;
        calls.put(c.id, c);
        return c;
    }

    void setCallStatus(Line c, String status, List<String> events) {
        if (status.equals(c.status)) {
            return;
        }
        c.status = status;
        if (status.equals("INPROGRESS") && c.answered == 0) {
            c.answered = System.currentTimeMillis() / 1000;
        }
        if (status.equals("FINISHED") || status.equals("TRANSFERRED") || status.equals("FAILED")) {
            c.ended = System.currentTimeMillis() / 1000;
            stopAudio(c);
        }
        events.add("CALL " + c.id + " STATUS " + status);
    }

    void stopAudio(Line c) {
        if (c.audio != null) {
            c.audio.setSinks(null);
            c.audio = null;
        }
    }

    /** A typed line: user (a friend: id, online status, full name), profile (id, property as the API
     * names it, value: CITY, COUNTRY, PROVINCE, LANGUAGE, SEX, BIRTHDAY, PHONE_HOME, ...), call,
     * keys, hangup, wait, or a # comment. */
    public void command(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] w = line.split("\\s+", 4);
        List<String> events = new ArrayList<String>();
        synchronized (this) {
            if (w[0].equals("user") && w.length >= 3) {
                Map<String, String> u = user(w[1]);
                u.put("ONLINESTATUS", w[2].toUpperCase());
                if (w.length > 3) {
                    u.put("FULLNAME", w[3]);
                }
                users.put(w[1], u);
            } else if (w[0].equals("profile") && w.length == 4 && users.containsKey(w[1])) {
                users.get(w[1]).put(w[2].toUpperCase(), w[3]);
            } else if (w[0].equals("call") && w.length == 2) {
                // The call rings until it is answered or hung up; the CALL_NOANSWER_TIMEOUT in the
                // profile never ends it, as Skype would once that time has passed.
                current = newLine(w[1], "INCOMING_P2P");
                setCallStatus(current, "RINGING", events);
            } else if (w[0].equals("keys") && w.length == 2 && current != null) {
                for (char k : w[1].toCharArray()) {
                    current.keys.add(k);
                }
            } else if (w[0].equals("hangup") && current != null) {
                setCallStatus(current, "FINISHED", events);
            } else if (!w[0].equals("wait")) {
                System.out.println("skype: not understood: " + line);
            }
        }
        for (String e : events) {
            fireMessageReceived(e);
        }
        if (w[0].equals("wait") && w.length == 2) {
            try {
                Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The caller's audio in real time, 16 kHz 16-bit signed little-endian mono: silence and
     * the DTMF tones of the keys pressed; the .wav outputs also get a steady 440 Hz "voice". */
    static class Audio extends Thread {
        final Line line;
        List<Sink> sinks = new ArrayList<Sink>();
        int toneLeft, gapLeft, f1, f2;
        long n;

        Audio(Line line) {
            this.line = line;
            setDaemon(true);
        }

        /** Closes the current outputs and takes new ones; null ends the audio. */
        synchronized void setSinks(List<Sink> next) {
            for (Sink k : sinks) {
                k.close();
            }
            sinks = next;
        }

        public void run() {
            long next = System.nanoTime();
            short[] dtmf = new short[320];
            byte[] chunk = new byte[640];
            while (true) {
                fill(dtmf);
                synchronized (this) {
                    if (sinks == null) {
                        return;
                    }
                    for (Sink k : new ArrayList<Sink>(sinks)) {
                        for (int i = 0; i < dtmf.length; i++) {
                            double voice = k.file == null ? 0 : 6000 * Math.sin(2 * Math.PI * 440 * (n - dtmf.length + i) / RATE);
                            int v = dtmf[i] + (int) voice;
                            chunk[2 * i] = (byte) v;
                            chunk[2 * i + 1] = (byte) (v >> 8);
                        }
                        try {
                            k.out.write(chunk);
                            k.out.flush();
                            k.written += chunk.length;
                        } catch (Exception e) {
                            System.out.println("skype: output of call " + line.id + " closed: " + e);
                            sinks.remove(k);
                            k.close();
                        }
                    }
                }
                next += 20000000L;
                long sleep = (next - System.nanoTime()) / 1000000L;
                try {
                    if (sleep > 0) {
                        Thread.sleep(sleep);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** 20 ms of DTMF: the next key's dual tone for 100 ms, then 100 ms of silence. */
        void fill(short[] dtmf) {
            for (int i = 0; i < dtmf.length; i++, n++) {
                if (toneLeft == 0 && gapLeft == 0 && !line.keys.isEmpty()) {
                    int k = KEYS.indexOf(Character.toUpperCase(line.keys.poll()));
                    if (k >= 0) {
                        f1 = ROWS[k / 4];
                        f2 = COLS[k % 4];
                        toneLeft = RATE / 10;
                        gapLeft = RATE / 10;
                    }
                }
                double v = 0;
                if (toneLeft > 0) {
                    v = 8000 * (Math.sin(2 * Math.PI * f1 * n / RATE) + Math.sin(2 * Math.PI * f2 * n / RATE));
                    toneLeft--;
                } else if (gapLeft > 0) {
                    gapLeft--;
                }
                dtmf[i] = (short) v;
            }
        }

        /** The 44-byte RIFF header of a 16 kHz 16-bit mono PCM .wav. */
        static byte[] header(long dataLength) {
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt((int) dataLength + 36).put("WAVEfmt ".getBytes()).putInt(16);
            h.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
            h.put("data".getBytes()).putInt((int) dataLength);
            return h.array();
        }
    }
}
