/*
 * Turns typed text into a sound file. onCreate rejects blank text, builds a time-stamped base path
 * in the sounds folder and passes it to the static speak. speak looks up the voice, routes its
 * output into a SingleFileAudioPlayer and renders the text. On success the .wav path is written to
 * the target field and the dialog closes; on failure the cursor is restored and an error is shown.
 * speak shares no state with the dialog, and it allocates and frees the voice on every call.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.ErrorLogger;
import com.evlaro.callrecord.UiUtils;
import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;
import com.sun.speech.freetts.audio.SingleFileAudioPlayer;

/** Speaks the typed text into a new .wav in the sounds folder (FreeTTS, voice kevin16) and puts its path in the caller's field. */
public class TextToSpeechDialog extends JDialog {

	private final JTextField target;
	final JTextArea textArea = new JTextArea(6, 40);
	final JButton createButton = new JButton("Create");

	public TextToSpeechDialog(java.awt.Dialog owner, boolean modal, JTextField target) {
		super(owner, modal);
		this.target = target;
		setTitle("Create From Text");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setBackground(UiUtils.backgroundColor);
		JLabel label = new JLabel("Text to speak:");
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		getContentPane().add(label, BorderLayout.NORTH);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		JButton cancelButton = new JButton("Cancel");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		buttons.add(createButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCreate();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	private void onCreate() {
		String text = textArea.getText().trim();
		if (text.length() == 0) {
			ConfirmDialog.showMessage(this, "Unite PBX", "Text required", "Please enter the text to speak.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		// Speech runs on the event thread, so the wait cursor is the only feedback until speak
		// returns; on success the window is disposed, so only the failure branch needs to restore
		// the cursor.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		AppConfig.ensureDirectory(AppConfig.soundsPath);
		// The base carries no extension: the player is given it as its file name and the WAVE
		// type, and the target field receives the same base with ".wav" added.
		String base = AppConfig.soundsPath + File.separator + "speech_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (speak(text, base)) {
			target.setText(base + ".wav");
			dispose();
		} else {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", "The text could not be turned into speech.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
		}
	}

	/** Writes the speech of the text to base + ".wav"; false when FreeTTS fails. */
	private static boolean speak(String text, String base) {
		// The voice directory class is named through this system property before the lookup, so
		// that the manager can find the voice called kevin16.
		System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
		Voice voice = VoiceManager.getInstance().getVoice("kevin16");
		// Nothing has been allocated yet when no voice by that name is found, so returning at this
		// point needs no cleanup.
		if (voice == null)
			return false;
		voice.allocate();
		SingleFileAudioPlayer player = new SingleFileAudioPlayer(base, AudioFileFormat.Type.WAVE);
		// Setting the file player means the voice writes its output into the file instead of
		// playing it aloud.
		voice.setAudioPlayer(player);
		try {
			// The result of speak is decided first; the finally block then closes the player and
			// frees the voice on every path, including after an exception.
			return voice.speak(text);
		} catch (Exception e) {
			ErrorLogger.log("Cannot speak into " + base + ".wav: " + e, 1);
			return false;
		} finally {
			player.close();
			voice.deallocate();
		}
	}
}
