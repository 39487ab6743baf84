package com.evlaro.call;

/**
 * Plays hold audio to a caller for the given seconds, starting the file over each time it ends,
 * until the time is up or stopPlaying is called.
 */
public class MessagePlayer extends Thread {

    private final String callId;
    private final int seconds;
    private final String file;
    private boolean stopped = false;

    public MessagePlayer(String callId, int seconds, String file) {
        this.callId = callId;
        this.seconds = seconds;
        this.file = file;
        setDaemon(true);
    }

    public void run() {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long length = new VoicemailService().getDuration(file);
        synchronized (this) {
            try {
                while (!stopped && System.currentTimeMillis() < end) {
                    VoicemailService.setInput(callId, "file=\"" + file + "\"");
                    // A file of unknown length is given once for the whole hold.
                    long left = end - System.currentTimeMillis();
                    wait(Math.max(1, length > 0 ? Math.min(length, left) : left));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Ends the hold audio. */
    public synchronized void stopPlaying() {
        stopped = true;
        notifyAll();
    }
}
