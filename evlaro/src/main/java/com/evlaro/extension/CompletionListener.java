/*
 * A panel that searches, plays and deletes call recordings. search asks CallRecordManager for
 * records by callee folder and date range, keeps them in records and mirrors them row for row in
 * the table model, so a table row index is also an index into records. play locks the table and
 * buttons, then starts a MediaPlayerThread on the file and a PlaybackProgressThread that moves the
 * slider. onComplete, called by the progress thread or by stop, unlocks them. delete removes the
 * file, then the row from both lists at the same index.
 */
package com.evlaro.extension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import com.evlaro.beans.CallRecordDetailBean;
import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.CallRecordManager;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.PlaybackProgressThread;
import com.evlaro.callrecord.UiUtils;

/**
 * The recorded-calls panel: lists the recordings by callee and by dates, plays the selected one
 * (the slider follows it) and deletes one. MediaPlayerThread gives the selection back at the end of
 * the sound, PlaybackProgressThread calls onComplete when the slider is done.
 */
public class CompletionListener extends JPanel {

	public JTable recordTable;
	/** The record playing, null when none. */
	public CallRecordDetailBean currentRecord;
	/** The row of the record playing. */
	public int lastRow;

	JComboBox calleeBox;
	JTextField fromField;
	JTextField toField;
	JButton searchButton;
	JButton playButton;
	JButton stopButton;
	JButton deleteButton;
	JSlider slider;
	private CallRecordManager manager = new CallRecordManager();
	/**
	 * Kept index-aligned with the table rows; search replaces it and rebuilds the model together.
	 */
	private ArrayList records = new ArrayList();
	private MediaPlayerThread player;
	private PlaybackProgressThread progress;
	/**
	 * No cell is editable, so the table is only a view of records.
	 */
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Caller", "Callee", "Time", "Duration" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public CompletionListener() {
		super(new BorderLayout());
		setBackground(UiUtils.backgroundColor);

		// The callee folders under the records root; the empty entry searches them all by dates.
		String[] callees = new File(AppConfig.recordsRoot).list();
		// list() gives null when the folder is missing or is not a directory, leaving only the
		// blank entry.
		callees = callees == null ? new String[0] : callees;
		Arrays.sort(callees);
		calleeBox = new JComboBox();
		// The prototype fixes the box's width whatever the folder names are.
		calleeBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXX");
		calleeBox.addItem("");
		for (String callee : callees) {
			calleeBox.addItem(callee);
		}
		fromField = new JTextField(8);
		toField = new JTextField(8);
		searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				search();
			}
		});
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.setOpaque(false);
		searchPanel.add(new JLabel("Callee"));
		searchPanel.add(calleeBox);
		searchPanel.add(new JLabel("From (yyyy-MM-dd)"));
		searchPanel.add(fromField);
		searchPanel.add(new JLabel("To"));
		searchPanel.add(toField);
		searchPanel.add(searchButton);
		add(searchPanel, BorderLayout.NORTH);

		recordTable = new JTable(model);
		recordTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(recordTable), BorderLayout.CENTER);

		playButton = new JButton("Play");
		playButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				play();
			}
		});
		stopButton = new JButton("Stop");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stop();
			}
		});
		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				delete();
			}
		});
		slider = new JSlider(0, 0, 0);
		slider.setEnabled(false);
		JPanel playPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		playPanel.setOpaque(false);
		playPanel.add(playButton);
		playPanel.add(stopButton);
		playPanel.add(slider);
		playPanel.add(deleteButton);
		add(playPanel, BorderLayout.SOUTH);
	}

	/** A callee alone lists its records; dates (both) give the range, over every callee when none is chosen. */
	void search() {
		String callee = (String) calleeBox.getSelectedItem();
		String from = fromField.getText().trim();
		String to = toField.getText().trim();
		Date begin = null;
		Date end = null;
		// Filling either date field means both must parse; an empty To field throws ParseException
		// and shows the message.
		if (from.length() > 0 || to.length() > 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient parsing rejects an impossible day such as the 30th of February rather
			// than rolling it into March.
			df.setLenient(false);
			try {
				// begin is midnight of From; end is midnight of To plus 86,399,000 ms, i.e.
				// 23:59:59 of that day when the day has 24 hours.
				begin = df.parse(from);
				// The whole last day is in the range.
				end = new Date(df.parse(to).getTime() + 24 * 3600 * 1000L - 1000);
			} catch (ParseException e) {
				ConfirmDialog.showMessage(this, "Recorded Calls", "Invalid date", "Enter both dates as yyyy-MM-dd.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
				return;
			}
		} else if (callee.length() == 0) {
			ConfirmDialog.showMessage(this, "Recorded Calls", "Search", "Choose a callee or enter dates.", ConfirmDialog.ICON_INFORMATION, ConfirmDialog.BUTTONS_OK);
			return;
		}
		ArrayList found = manager.searchCallRecords(callee, begin, end);
		// A null result becomes an empty list, so the table is cleared rather than left showing
		// old rows.
		records = found == null ? new ArrayList() : found;
		model.setRowCount(0);
		for (Object o : records) {
			CallRecordDetailBean r = (CallRecordDetailBean) o;
			model.addRow(new Object[] { r.getCallerName(), r.getCalleeName(), r.getReceivedTime(), r.getDuration() });
		}
	}

	/** The recording's path, found among its callee's files by the call id. */
	private String fileOf(CallRecordDetailBean record) {
		// The callee's file list is fetched again on each call and matched by call id; with no
		// match the result is null.
		for (Object o : manager.listRecordsWithFileNames(record.getCalleeName())) {
			CallRecordDetailBean r = (CallRecordDetailBean) o;
			if (r.getCallID().equals(record.getCallID())) {
				return r.getFileName();
			}
		}
		return null;
	}

	void play() {
		int row = recordTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		// A table row maps straight into records because both were filled in the same order.
		currentRecord = (CallRecordDetailBean) records.get(row);
		lastRow = row;
		String file = fileOf(currentRecord);
		// The selection and the other buttons come back when the sound ends (or on Stop).
		recordTable.clearSelection();
		recordTable.setEnabled(false);
		playButton.setEnabled(false);
		deleteButton.setEnabled(false);
		searchButton.setEnabled(false);
		player = new MediaPlayerThread("file:///" + file, this, playButton, stopButton);
		player.setTablePanel(this);
		player.start();
		// The slider runs over the audio duration, truncated to an int.
		progress = new PlaybackProgressThread((int) manager.getAudioDuration(file), slider);
		progress.setCompletionListener(this);
		progress.start();
	}

	void stop() {
		// Relies on play having set player and progress.
		player.stopPlayback();
		progress.cancel();
		playButton.setEnabled(true);
		// play cleared the selection, so the row that played is selected again.
		recordTable.setRowSelectionInterval(lastRow, lastRow);
		// onComplete restores the table, Delete and Search; Play was re-enabled just above.
		onComplete();
	}

	/** The playback is over: the table and its buttons are usable again. */
	public void onComplete() {
		// A null currentRecord marks that nothing is playing; the Play button is not touched here.
		currentRecord = null;
		recordTable.setEnabled(true);
		deleteButton.setEnabled(true);
		searchButton.setEnabled(true);
	}

	void delete() {
		int row = recordTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		CallRecordDetailBean record = (CallRecordDetailBean) records.get(row);
		// A return of 1 is taken as Yes; deleteFile runs only after Yes, and the row goes only
		// when it reports true, so records and the model stay aligned.
		if (ConfirmDialog.showMessage(this, "Recorded Calls", "Delete recording", "Delete the call from " + record.getCallerName() + " at " + record.getReceivedTime() + "?",
				ConfirmDialog.ICON_QUESTION, ConfirmDialog.BUTTONS_YES_NO) == 1 && manager.deleteFile(fileOf(record))) {
			// The same index is removed from both lists, keeping them aligned.
			records.remove(row);
			model.removeRow(row);
		}
	}
}
