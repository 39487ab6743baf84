/*
 * Drives one AudioRecorder at a time through three button states: idle (Record and Cancel),
 * recording (Stop and Cancel) and recorded (Record, Save and Cancel). The fields recorder and file
 * are the state shared by the handlers. recorder is set only while a capture runs, and file names
 * the newest take until Save hands it on or Cancel deletes it. Each handler switches the enabled
 * buttons, so Stop can only follow a Record that opened the recorder, and Save can only follow a
 * Stop.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.AudioRecorder;
import com.evlaro.callrecord.UiUtils;

/**
 * Records a greeting from the sound input: Record starts a new .wav in the sounds folder, Stop
 * ends it, Save puts its path in the caller's field. Cancel deletes it.
 */
public class RecordDialog extends JDialog {

	private final JTextField target;
	private final JLabel statusLabel = new JLabel("Press Record to start recording.");
	final JButton recordButton = new JButton("Record");
	final JButton stopButton = new JButton("Stop");
	final JButton saveButton = new JButton("Save");
	private final JButton cancelButton = new JButton("Cancel");
	/**
	 * Set only between a Record that opened the input and the next Stop or Cancel; onCancel relies
	 * on this to stop a running capture before deleting its file.
	 */
	private AudioRecorder recorder;
	/**
	 * Null before the first Record and after one whose recorder could not be created; Cancel then
	 * has nothing to delete.
	 */
	private File file;

	public RecordDialog(java.awt.Frame owner, boolean modal, JTextField target) {
		super(owner, modal);
		this.target = target;
		setTitle("Record Sound");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setBackground(UiUtils.backgroundColor);
		statusLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		getContentPane().add(statusLabel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.setOpaque(false);
		for (JButton b : new JButton[] { recordButton, stopButton, saveButton, cancelButton })
			buttons.add(b);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		stopButton.setEnabled(false);
		saveButton.setEnabled(false);
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onRecord();
			}
		});
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onStop();
			}
		});
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Save is enabled only by onStop, so file is set and the capture has ended here;
				// dispose does not fire windowClosing, so the kept file is not deleted by
				// onCancel.
				target.setText(file.getPath());
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel();
			}
		});
		// Closing from the title bar goes through onCancel as well, so a running capture is
		// stopped and the unsaved take removed before DISPOSE_ON_CLOSE closes the window.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				onCancel();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	/** Starts recording into a new file; a previous unsaved recording is deleted. */
	private void onRecord() {
		if (file != null)
			file.delete();
		AppConfig.ensureDirectory(AppConfig.soundsPath);
		// The pattern gives "recording_", eight date digits, "_", six time digits and ".wav"; two
		// takes in the same second get the same name, and the earlier one was already deleted
		// above.
		file = new File(AppConfig.soundsPath, "recording_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".wav");
		try {
			recorder = new AudioRecorder(file.getPath());
		} catch (Exception e) {
			// The recorder never opened this file, so it is forgotten rather than deleted, and the
			// button states are left unchanged.
			file = null;
			ConfirmDialog.showMessage(this, "Unite PBX", "Error", "No sound input: " + e.getMessage(), ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		recorder.start();
		statusLabel.setText("Recording... press Stop to end.");
		recordButton.setEnabled(false);
		saveButton.setEnabled(false);
		stopButton.setEnabled(true);
	}

	private void onStop() {
		// Dropping the reference marks the capture as finished, so a later Cancel only deletes the
		// file instead of stopping the recorder a second time.
		recorder.stopRecording();
		recorder = null;
		statusLabel.setText("Recorded. Save it or record again.");
		recordButton.setEnabled(true);
		saveButton.setEnabled(true);
		stopButton.setEnabled(false);
	}

	private void onCancel() {
		if (recorder != null)
			recorder.stopRecording();
		if (file != null)
			file.delete();
		dispose();
	}
}
