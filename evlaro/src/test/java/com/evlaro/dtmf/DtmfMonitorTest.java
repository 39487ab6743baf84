/*
 * Tests DtmfMonitor by sending it synthetic 16 kHz 16-bit little-endian PCM over a loopback
 * socket. tone() adds key tones or silence, with seeded Gaussian noise, to one shared buffer.
 * decode() starts the monitor, sends the whole buffer, waits for the expected number of keys, then
 * stops and releases the monitor. The keys reported to the listener must match the keys pressed,
 * in the same order.
 */
package com.evlaro.dtmf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class DtmfMonitorTest {

    /**
     * A key at index i uses row frequency LOW[i / 3] and column frequency HIGH[i % 3], following
     * the standard DTMF keypad grid. For example, '0' is at index 10, so it uses LOW[3] = 941 and
     * HIGH[1] = 1336.
     */
    private static final String KEYS = "123456789*0#";
    private static final double[] LOW = {697, 770, 852, 941};
    private static final double[] HIGH = {1209, 1336, 1477};

    /**
     * The fixed seed makes the noise the same on every run.
     */
    private final Random random = new Random(1);
    /**
     * Grows with each tone() call and is sent in one write by decode(), so a test must call tone()
     * before decode().
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    @Test
    public void everyKeyOnceInOrder() throws Exception {
        // "00": the same key twice, parted by silence, counts twice.
        String pressed = KEYS + "00";
        for (char k : pressed.toCharArray()) {
            // 100 ms of key with noise RMS 300, then 100 ms of noise only, so that each key is
            // separated from the next.
            tone(k, 100, 300);
            tone(' ', 100, 300);
        }
        // A listener that fails on "5" does not stop the decoding.
        assertEquals(list(pressed), decode("5", pressed.length()));
    }

    @Test
    public void silenceAndNoiseGiveNoKey() throws Exception {
        // Half a second of pure silence (noise 0), then one second of noise with RMS 3000, neither
        // of which may produce a key.
        tone(' ', 500, 0);
        tone(' ', 1000, 3000);
        // The one key at the end marks the end of the decoding.
        tone('7', 100, 0);
        tone(' ', 100, 0);
        assertEquals(list("7"), decode(null, 1));
    }

    /**
     * failOn names a key whose listener call throws; null means no call throws. expected is the
     * number of keys after which waiting stops early.
     */
    private List<String> decode(final String failOn, int expected) throws Exception {
        final List<String> keys = new ArrayList<String>();
        DtmfMonitor monitor = new DtmfMonitor();
        // The listener may run on another thread, so keys is guarded by its own lock both when it
        // is filled and when it is copied.
        monitor.start(new DtmfListener() {
            public void dtmfDigitReceived(String digit, com.skype.Call call) throws Exception {
                synchronized (keys) {
                    keys.add(digit);
                }
                if (digit.equals(failOn)) {
                    throw new Exception("listener failure");
                }
            }
        }, null);
        // The monitor is expected to listen on a loopback port of its own choice, which the test
        // reads from getPort().
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), monitor.getPort())) {
            OutputStream out = s.getOutputStream();
            out.write(pcm.toByteArray());
            out.flush();
            // Waits at most 50 × 100 ms = 5 s, but stops as soon as the expected number of keys
            // has arrived.
            for (int i = 0; i < 50 && keys.size() < expected; i++) {
                Thread.sleep(100);
            }
            // A further 200 ms lets any extra key show up, so that a result with too many keys
            // fails the test instead of slipping past it.
            Thread.sleep(200);
        }
        // Stopped and released only after the socket has closed.
        monitor.stop();
        monitor.release();
        synchronized (keys) {
            return new ArrayList<String>(keys);
        }
    }

    /** Appends ms of key k (' ' for none) at 16 kHz, with Gaussian noise of the given RMS. */
    private void tone(char k, int ms, double noise) {
        // ' ' is not in KEYS, so i is -1 and only noise is written.
        int i = KEYS.indexOf(k);
        // 16 samples per millisecond at 16000 Hz; for example, 100 ms gives 1600 samples.
        for (int n = 0; n < 16 * ms; n++) {
            double v = noise * random.nextGaussian();
            if (i >= 0) {
                // Two sines of amplitude 8000 each peak together at 16000, which leaves room for
                // the noise before clipping.
                v += 8000 * Math.sin(2 * Math.PI * LOW[i / 3] * n / 16000) + 8000 * Math.sin(2 * Math.PI * HIGH[i % 3] * n / 16000);
            }
            // Clamped so that loud noise saturates at the 16-bit limits instead of wrapping around
            // on the cast to short.
            short s = (short) Math.max(-32768, Math.min(32767, v));
            // Low byte first: little-endian 16-bit samples.
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
    }

    private static List<String> list(String keys) {
        // Splitting on "" gives one string per character, matching the one-digit strings the
        // listener receives.
        return Arrays.asList(keys.split(""));
    }
}
