/*
 * Plays a media file from a URL on its own thread through the Java Media Framework and keeps
 * optional play, pause and stop buttons in step with playback. A constructor parses the URL and
 * stores whichever dialog, panel and buttons it is given. run() builds the player, attaches a
 * listener, then realizes and starts it. When the media ends, the listener closes the player,
 * flips the buttons back and restores row selection in a ContactPanel or CompletionListener, if
 * one was set through its setter before the end arrived. stopPlayback() may be called from another
 * thread once run() has created the player.
 */
package com.evlaro.callrecord;

import com.evlaro.extension.CompletionListener;
import com.evlaro.extension.ContactPanel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MediaPlayerThread extends Thread {

    /**
     * Stays null when the filename cannot be parsed, which run() checks before doing anything.
     */
    private URL url;
    private MediaLocator locator;
    /**
     * Created in run(); until then it is null, and stopPlayback() relies on its catch-all in that
     * case.
     */
    private Player player;
    private JDialog dialog;
    private JPanel panel;
    
    /**
     * Each button is optional and stays null unless a constructor passes it; the listener checks
     * each one before use.
     */
    private JButton playButton = null;
    private JButton pauseButton = null;
    private JButton stopButton = null;
    
    /**
     * Set through the setters. At end of media the contact panel wins and the table panel is
     * handled only when no contact panel is set; each is cleared after use, so it is restored
     * once.
     */
    private ContactPanel contactPanel = null;
    private CompletionListener tablePanel = null;
    
    /**
     * No dialog or panel is set here, so showError() displays nothing and a bad path only prints a
     * stack trace.
     */
    public MediaPlayerThread(String filename) {
        try {
            url = new URL(filename);
        } catch (MalformedURLException ex) {
            showError("Incorrect path.");
            ex.printStackTrace();
        }

    }

    public MediaPlayerThread(String filename, JDialog dialog) {
        try {
            // The dialog is assigned before the URL is parsed so that showError() can use it if
            // parsing fails.
            this.dialog = dialog;
            url = new URL(filename);
        } catch (MalformedURLException ex) {
            showError("Incorrect path.");
            ex.printStackTrace();
        }

    }
    
    public MediaPlayerThread(String filename, JPanel panel, JButton playButton, JButton stopButton) {
        try {
            // The panel is assigned before the URL is parsed so that showError() can use it if
            // parsing fails.
            this.panel = panel;
            this.playButton = playButton;
            this.stopButton = stopButton;
            url = new URL(filename);
        } catch (MalformedURLException ex) {
            showError("Incorrect path.");
            ex.printStackTrace();
        }

    }
    
    public MediaPlayerThread(String filename, JDialog dialog, JButton playButton, JButton pauseButton, JButton stopButton) {
        try {
            this.dialog = dialog;
            this.playButton = playButton;
            this.pauseButton = pauseButton;
            this.stopButton = stopButton;
            url = new URL(filename);
        } catch (MalformedURLException ex) {
            showError("Incorrect path.");
            ex.printStackTrace();
        }

    }

    @Override
    public void run() {
        // A malformed URL was already reported by the constructor.
        if (url == null) {
            return;
        }
        try {
            locator = new MediaLocator(url);
            // Either failure is reported and ends the thread before any listener is attached, so
            // the buttons are never touched.
            player = Manager.createPlayer(url);
            
        } catch (IOException ex) {
            showError("Incorrect path.");
            ex.printStackTrace();
            return;
        } catch (NoPlayerException ex) {
            showError("No player attached.");
            ex.printStackTrace();
            return;
        }
        
        // StartEvent disables play and pause and enables stop; EndOfMediaEvent does the reverse
        // and then restores the caller's table state.
        player.addControllerListener(new ControllerListener() {

            public void controllerUpdate(ControllerEvent ev) {
                if (ev instanceof StartEvent) {
                    if (playButton!=null) {
                        playButton.setEnabled(false);
                    }
                    if (pauseButton!=null) {
                        pauseButton.setEnabled(false);
                    }
                    if (stopButton!=null) {
                        stopButton.setEnabled(true);
                    }
                } else if (ev instanceof EndOfMediaEvent) {
                    // The player is closed, and a Thread can only be started once, so playing
                    // again needs a new MediaPlayerThread.
                    player.stop();
                    player.close();
                    if (playButton!=null) {
                        playButton.setEnabled(true);
                    }
                    if (pauseButton!=null) {
                        pauseButton.setEnabled(true);
                    }
                    if (stopButton!=null) {
                        stopButton.setEnabled(false);
                    }
                   
                    try {
                        if (contactPanel!=null) {
                            contactPanel.selectedContact = null;
                            try {
                            // Selection is restored from row 0 through lastRow; an invalid
                            // interval throws, which is swallowed so the record button below is
                            // still re-enabled.
                            ContactPanel.contactTable.setRowSelectionAllowed(true);
                            ContactPanel.contactTable.setRowSelectionInterval(0, contactPanel.lastRow);
                            }catch (Exception ex) {
                                
                            }
                            contactPanel.recordButton.setEnabled(true);
                            contactPanel = null;
                        }else if (tablePanel!=null) {
                            tablePanel.currentRecord = null;
                            try {
                            tablePanel.recordTable.setRowSelectionInterval(0, tablePanel.lastRow);
                            }catch (Exception ex) {
                                
                            }
                            tablePanel = null;
                        }
                    } catch (Exception ex1) {
                    }
                }

            }
        });
        // run() returns right after start(); everything later arrives only through the listener
        // above.
        player.realize();
        player.start();

    }

    /**
     * Stops and closes the player, interrupts this thread and disables the stop button; any
     * exception, such as a player not yet created or no stop button, is ignored.
     */
    public void stopPlayback() {
        try {
            player.stop();
            player.close();
            this.interrupt();
            stopButton.setEnabled(false);
        } catch (Exception ex) {
        }

    }

    public void setContactPanel (ContactPanel contactPanel) {
        this.contactPanel = contactPanel;
    }
    
     public void setTablePanel (CompletionListener tablePanel) {
        this.tablePanel = tablePanel;
    }
    
    /**
     * Shows the message against whichever of dialog and panel is set, twice if both are.
     */
    private void showError(String message) {
        if (dialog != null) {
            JOptionPane.showMessageDialog(dialog, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
        if (panel!=null) {
            JOptionPane.showMessageDialog(panel, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
