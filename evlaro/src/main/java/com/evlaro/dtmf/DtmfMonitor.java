package com.evlaro.dtmf;

import com.evlaro.callrecord.ErrorLogger;
import com.skype.Call;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Decodes the keys a caller presses. Skype streams the call's audio to a local port after
 * ALTER CALL id SET_OUTPUT port="N": raw PCM, 16 kHz, 16-bit signed little-endian, mono. Each
 * 20 ms block is tested for the eight DTMF frequencies with the Goertzel algorithm.
 */
public class DtmfMonitor {

    private static final int RATE = 16000;
    private static final int BLOCK = 320;
    /** A key must be heard in this many blocks in a row, and be absent this many before it counts again. */
    private static final int MIN_BLOCKS = 2;
    private static final int GAP_BLOCKS = 2;
    /** Mean square below which a block is silence. */
    private static final double MIN_LEVEL = 10000;
    /** Least share of the block's energy in the two tones (1 for a clean pair). */
    private static final double MIN_SHARE = 0.5;
    /** Allowed power ratio low/high group (8 dB) and high/low group (4 dB). */
    private static final double NORMAL_TWIST = 6.3;
    private static final double REVERSE_TWIST = 2.5;
    private static final double[] ROWS = {697, 770, 852, 941};
    private static final double[] COLS = {1209, 1336, 1477, 1633};
    /** The fourth column (A-D) is not on a phone's keypad. */
    private static final String[][] KEYS = {
        {"1", "2", "3", null}, {"4", "5", "6", null}, {"7", "8", "9", null}, {"*", "0", "#", null}};

    private ServerSocket server;
    private Socket socket;
    private volatile DtmfListener listener;
    private volatile Call call;
    /** The key heard last, kept from one stream to the next: a tone still sounding when the
     * call's output is sent to the port again is not heard twice. */
    private volatile String last;

    public DtmfMonitor() {
    }

    /** The local port Skype is told to send the call's audio to. */
    public synchronized int getPort() {
        open();
        return server == null ? -1 : server.getLocalPort();
    }

    /** Delivers the keys of the audio that reaches the port to the listener, for this call. */
    public synchronized void start(DtmfListener listener, Call call) {
        open();
        this.call = call;
        this.listener = listener;
    }

    /** Stops delivering keys and closes the current connection. */
    public synchronized void stop() {
        listener = null;
        close(socket);
        socket = null;
    }

    /** Closes the port; a later start opens a new one. */
    public synchronized void release() {
        close(server);
        server = null;
    }

    private void open() {
        if (server != null) {
            return;
        }
        try {
            final ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            server = s;
            startThread(() -> accept(s), "DTMF port " + s.getLocalPort());
        } catch (IOException e) {
            ErrorLogger.log("DTMF port not opened: " + e.getMessage(), 1);
        }
    }

    private void accept(ServerSocket s) {
        try {
            while (true) {
                final Socket c = s.accept();
                // A new stream replaces the one before it.
                synchronized (this) {
                    close(socket);
                    socket = c;
                }
                startThread(() -> decode(c), "DTMF decoder");
            }
        } catch (IOException e) {
            // release() closed the port
        }
    }

    private void decode(Socket c) {
        byte[] buf = new byte[BLOCK * 2];
        String candidate = null;
        int run = 0;
        int silent = 0;
        try (DataInputStream in = new DataInputStream(c.getInputStream())) {
            while (true) {
                in.readFully(buf);
                String key = detect(buf);
                if (key == null) {
                    candidate = null;
                    if (++silent >= GAP_BLOCKS) {
                        last = null;
                    }
                    continue;
                }
                silent = 0;
                run = key.equals(candidate) ? run + 1 : 1;
                candidate = key;
                if (run == MIN_BLOCKS && !key.equals(last)) {
                    last = key;
                    deliver(key);
                }
            }
        } catch (IOException e) {
            // end of the stream, or stop() closed it
        }
    }

    private void deliver(String key) {
        DtmfListener l = listener;
        if (l == null) {
            return;
        }
        try {
            l.dtmfDigitReceived(key, call);
        } catch (Exception e) {
            ErrorLogger.log("DTMF key " + key + " not handled: " + e, 1);
        }
    }

    /** The key heard in one block, or null. */
    private static String detect(byte[] buf) {
        double[] x = new double[BLOCK];
        double energy = 0;
        for (int i = 0; i < BLOCK; i++) {
            x[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
            energy += x[i] * x[i];
        }
        if (energy < MIN_LEVEL * BLOCK) {
            return null;
        }
        int r = strongest(x, ROWS);
        int c = strongest(x, COLS);
        double row = goertzel(x, ROWS[r]);
        double col = goertzel(x, COLS[c]);
        // A full-block sine of power P gives goertzel = P * BLOCK * BLOCK / 2.
        if ((row + col) * 2 / BLOCK < MIN_SHARE * energy || row > col * NORMAL_TWIST || col > row * REVERSE_TWIST) {
            return null;
        }
        return KEYS[r][c];
    }

    private static int strongest(double[] x, double[] freqs) {
        int best = 0;
        for (int i = 1; i < freqs.length; i++) {
            if (goertzel(x, freqs[i]) > goertzel(x, freqs[best])) {
                best = i;
            }
        }
        return best;
    }

    /** Squared magnitude of the signal at one frequency. */
    private static double goertzel(double[] x, double freq) {
        double coeff = 2 * Math.cos(2 * Math.PI * freq / RATE);
        double s1 = 0;
        double s2 = 0;
        for (double v : x) {
            double s = v + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - coeff * s1 * s2;
    }

    private static void startThread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }
}
