/*
 * Shows a dialog naming the caller of a Skype call and offering two actions. Take Call sends
 * desktop API commands that route the call's input and output to the default sound card. Hang Up
 * finishes the call. Both actions log any failure and then dispose the dialog, so it closes even
 * when a command failed.
 */
package com.evlaro.ui;

import com.evlaro.call.TransferHandler;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.UiUtils;
import com.skype.Call;
import com.skype.connector.Connector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the operator at this desktop to take a caller who keyed the connect-this code. Take Call
 * puts the caller on this desktop's microphone and speakers; Hang Up ends the call.
 */
public class ConnectToThisDialog extends JDialog {

    private final Call call;

    public ConnectToThisDialog(Frame owner, boolean modal, Call call, TransferHandler transferHandler) {
        super(owner, "Connect To This", modal);
        this.call = call;
        // The call id is the fallback label, kept when the partner's name or id cannot be read.
        String caller = call.getId();
        try {
            caller = call.getPartnerDisplayName() + " (" + call.getPartnerId() + ")";
        } catch (Exception e) {
            ErrorLogger.log("Caller of call " + call.getId() + " not read: " + e.getMessage(), 1);
        }
        JLabel messageLabel = new JLabel("<html>Caller <b>" + caller + "</b> asks to talk to you.<br>Take the call on this desktop?</html>");
        messageLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        JButton takeButton = new JButton("Take Call");
        takeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTakeCall();
            }
        });
        JButton hangUpButton = new JButton("Hang Up");
        hangUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHangUp();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setBackground(UiUtils.backgroundColor);
        buttonPanel.add(takeButton);
        buttonPanel.add(hangUpButton);
        getContentPane().setBackground(UiUtils.backgroundColor);
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Closing the window this way only disposes it and sends nothing to Skype, so the call
        // keeps its current input and output.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void onTakeCall() {
        try {
            // Input is switched before output. If the first command throws, the second is never
            // sent and the failure is logged.
            Connector.getInstance().execute("ALTER CALL " + call.getId() + " SET_INPUT SOUNDCARD=\"default\"");
            Connector.getInstance().execute("ALTER CALL " + call.getId() + " SET_OUTPUT SOUNDCARD=\"default\"");
        } catch (Exception e) {
            ErrorLogger.log("Call " + call.getId() + " not taken: " + e.getMessage(), 1);
        }
        dispose();
    }

    private void onHangUp() {
        try {
            // A failure to end the call is logged, and the dialog still closes on the next line.
            call.finish();
        } catch (Exception e) {
            ErrorLogger.log("Call " + call.getId() + " not ended: " + e.getMessage(), 1);
        }
        dispose();
    }
}
