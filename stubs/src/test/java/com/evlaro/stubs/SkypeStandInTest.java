package com.evlaro.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.skype.Call;
import com.skype.CallAdapter;
import com.skype.Skype;
import com.skype.SkypeException;
import com.skype.User;
import com.skype.connector.Connector;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The call engine's uses of Skype4Java, run against the stand-in. */
public class SkypeStandInTest {

    @Test
    public void incomingCallIsAnsweredAndItsKeysArriveAsTones() throws Exception {
        SkypeStandIn skype = SkypeStandIn.install();
        skype.command("user alice ONLINE Alice Smith");
        skype.command("user bob OFFLINE Bob Brown");
        assertEquals(2, Skype.getContactList().getAllFriends().length);
        assertEquals(User.Status.OFFLINE, Skype.getUser("bob").getOnlineStatus());

        final BlockingQueue<Call> calls = new ArrayBlockingQueue<Call>(1);
        final CountDownLatch finished = new CountDownLatch(1);
        Skype.addCallListener(new CallAdapter() {
            public void callReceived(Call call) throws SkypeException {
                call.addCallStatusChangedListener(status -> {
                    if (status == Call.Status.FINISHED) {
                        finished.countDown();
                    }
                });
                call.answer();
                calls.add(call);
            }
        });
        ServerSocket server = new ServerSocket(0);
        skype.command("call alice");
        Call call = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("alice", call.getPartnerId());
        assertEquals(Call.Status.INPROGRESS, call.getStatus());

        Connector.getInstance().execute("ALTER CALL " + call.getId() + " SET_OUTPUT port=\"" + server.getLocalPort() + "\"");
        Socket socket = server.accept();
        skype.command("keys 5");
        byte[] pcm = new byte[6400 * 2];
        new DataInputStream(socket.getInputStream()).readFully(pcm);
        assertTrue(power(pcm, 770) > 100 * power(pcm, 697) && power(pcm, 1336) > 100 * power(pcm, 1209));

        assertTrue(Connector.getInstance().execute("ALTER CALL " + call.getId() + " TRANSFER bob").startsWith("ERROR"));
        assertEquals(Call.Status.FAILED, Skype.call("bob").getStatus());
        assertEquals(Call.Status.INPROGRESS, Skype.call("alice").getStatus());
        skype.command("hangup");
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        socket.close();
        server.close();
    }

    /** Goertzel power of one frequency in 16 kHz 16-bit little-endian samples. */
    static double power(byte[] pcm, int freq) {
        double c = 2 * Math.cos(2 * Math.PI * freq / 16000.0), s1 = 0, s2 = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            double s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) + c * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - c * s1 * s2;
    }
}
