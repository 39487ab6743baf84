package com.evlaro.call;

import com.evlaro.callrecord.ErrorLogger;
import com.skype.connector.Connector;
import com.skype.connector.ConnectorException;

/**
 * The Skype call operations the engine sends as desktop API commands: transfer, joining a
 * conference, and sending the caller's audio to the DTMF monitor's port and back.
 */
public class FileUtil {

    /** False when Skype refuses the transfer. */
    public static boolean transfer(String callId, String toUser) throws ConnectorException {
        String reply = Connector.getInstance().execute("ALTER CALL " + callId + " TRANSFER " + toUser);
        ErrorLogger.log("Transfer of call " + callId + " to " + toUser + ": " + reply, 0);
        return !reply.startsWith("ERROR");
    }

    /** The caller's audio goes to Storage.dtmfMonitor's port, so the keys pressed are heard. */
    public static void attachInput(String callId, String monitoredCallId) {
        setOutput(callId, "port=\"" + Storage.dtmfMonitor.getPort() + "\"");
    }

    /** The caller's audio goes back to the sound card. */
    public static void detachInput(String callId) {
        setOutput(callId, "SOUNDCARD=\"default\"");
    }

    /** Joins the call to the conference of the other call. */
    public static void joinConference(String callId, String otherCallId) throws ConnectorException {
        String reply = Connector.getInstance().execute("ALTER CALL " + callId + " JOIN_CONFERENCE " + otherCallId);
        if (reply.startsWith("ERROR")) {
            throw new ConnectorException(reply);
        }
    }

    private static void setOutput(String callId, String output) {
        try {
            Connector.getInstance().execute("ALTER CALL " + callId + " SET_OUTPUT " + output);
        } catch (ConnectorException e) {
            ErrorLogger.log("Output of call " + callId + " not set: " + e.getMessage(), 1);
        }
    }
}
