/*
 * Tests the recordings panel (CompletionListener) together with its player and progress threads.
 * Recordings are written as real WAV files under a temporary AppConfig.recordsRoot, which @After
 * restores. Each panel action is run on the event thread. waitFor then polls the state that the
 * background playback changes: button enablement, the slider and the row selection. Steps run in
 * order: search by date and by callee, play to the end, play and stop, delete with confirmation.
 */
package com.evlaro.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.callrecord.MediaPlayerThread;
import com.evlaro.callrecord.PlaybackProgressThread;

public class CompletionListenerTest {

	private final String recordsRoot = AppConfig.recordsRoot;

	@After
	public void restore() {
		AppConfig.recordsRoot = recordsRoot;
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Polls for up to 200 × 50 ms = 10 s, then checks once more so that the failure message
		// names the state that was never reached.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, done.call());
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A .wav of silence, 16 kHz 16-bit mono as the call engine records, named as it names them. */
	static File wav(String callee, String name, int seconds) throws Exception {
		File dir = new File(AppConfig.recordsRoot, callee);
		dir.mkdirs();
		File f = new File(dir, name + ".wav");
		byte[] pcm = new byte[32000 * seconds];
		// The length passed is in frames: one 2-byte frame per mono 16-bit sample.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(16000, 16, 1, true, false), pcm.length / 2), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void noPlayerOrBadPathEndsThePlaybackThread() {
		// A URL to a missing file, and a string that is not a URL at all; run() must return on its
		// own in both cases, without throwing.
		new MediaPlayerThread("file:///no/such/record.wav").run();
		new MediaPlayerThread("no url").run();
	}

	@Test
	public void aPlaybackCancelledAndReplacedLeavesTheSliderToTheNewOne() throws Exception {
		// A slider from 0 to 5 for a playback length of 5.
		final JSlider slider = new JSlider(0, 5, 0);
		final List<Integer> shown = new ArrayList<Integer>();
		slider.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				// Records only changes of value, so repeated events with the same value are
				// counted once.
				if (shown.isEmpty() || shown.get(shown.size() - 1) != slider.getValue())
					shown.add(slider.getValue());
			}
		});
		PlaybackProgressThread old = new PlaybackProgressThread(5, slider);
		old.start();
		Thread.sleep(100);
		// Cancelled after 100 ms, before the replacement thread starts on the same slider.
		old.cancel();
		PlaybackProgressThread next = new PlaybackProgressThread(5, slider);
		next.start();
		Thread.sleep(1500);
		next.cancel();
		// The list must be [1, 0]: one move to 1 and one return to 0, with no other values coming
		// from the cancelled thread.
		assertEquals(Arrays.asList(1, 0), shown);
	}

	@Test
	public void listPlayStopAndDelete() throws Exception {
		AppConfig.recordsRoot = Files.createTempDirectory("records").toString();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Named as the engine names recordings, <callId>_<millis>_<caller>, so alice's call lands
		// in folder 1001 with a 3-second length.
		final File alice = wav("1001", "42_" + df.parse("2024-03-05 10:00").getTime() + "_alice", 3);
		wav("1002", "43_" + df.parse("2024-03-07 23:30").getTime() + "_bob", 1);
		final CompletionListener p = new CompletionListener();
		onEdt(new Runnable() {
			public void run() {
				JFrame f = new JFrame();
				f.add(p);
				f.setSize(800, 400);
				f.setVisible(true);
				p.fromField.setText("2024-03-05");
				p.toField.setText("2024-03-07");
				p.search();
			}
		});
		// Two callee folders, plus one more item in the box.
		assertEquals(3, p.calleeBox.getItemCount());
		// bob's recording at 23:30 on the 7th is included with a "to" date of 2024-03-07, so the
		// end date covers that whole day.
		assertEquals(2, p.recordTable.getRowCount());
		onEdt(new Runnable() {
			public void run() {
				p.toField.setText("2024-03-06");
				p.search();
			}
		});
		// Moving the end to the 6th leaves only alice's recording.
		assertEquals(1, p.recordTable.getRowCount());
		onEdt(new Runnable() {
			public void run() {
				p.fromField.setText("");
				p.toField.setText("");
				// With both dates blank, only the callee limits the search, giving alice's single
				// row.
				p.calleeBox.setSelectedItem("1001");
				p.search();
				p.recordTable.setRowSelectionInterval(0, 0);
			}
		});
		assertEquals("alice", p.recordTable.getValueAt(0, 0));
		// Column 3 shows the duration; 96000 bytes at 32000 bytes a second is 00:00:03.
		assertEquals("00:00:03", p.recordTable.getValueAt(0, 3));

		// Play to the end: the slider moves, then the buttons and the selection come back.
		onEdt(new Runnable() {
			public void run() {
				p.playButton.doClick();
			}
		});
		waitFor("playing", new Callable<Boolean>() {
			public Boolean call() {
				// Playing means Stop is enabled and the slider has moved past 0.
				return p.stopButton.isEnabled() && p.slider.getValue() >= 1;
			}
		});
		assertFalse(p.playButton.isEnabled());
		// While playing, Play is disabled and the row selection is cleared.
		assertEquals(-1, p.recordTable.getSelectedRow());
		waitFor("played", new Callable<Boolean>() {
			public Boolean call() {
				// When playback ends by itself, the buttons and the table are enabled again and
				// row 0 is selected again.
				return p.playButton.isEnabled() && !p.stopButton.isEnabled() && p.recordTable.isEnabled() && p.recordTable.getSelectedRow() == 0;
			}
		});

		// Stop ends it early.
		onEdt(new Runnable() {
			public void run() {
				p.playButton.doClick();
			}
		});
		waitFor("playing again", new Callable<Boolean>() {
			public Boolean call() {
				return p.stopButton.isEnabled();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				p.stopButton.doClick();
			}
		});
		// Checked straight after the click, with no waiting, so Stop must restore the buttons and
		// the selection before it returns.
		assertTrue(p.playButton.isEnabled());
		assertFalse(p.stopButton.isEnabled());
		assertEquals(0, p.recordTable.getSelectedRow());

		// Delete, confirmed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				p.deleteButton.doClick();
			}
		});
		final java.awt.Window w = ConfirmDialogTest.waitForWindow(ConfirmDialog.class);
		onEdt(new Runnable() {
			public void run() {
				ConfirmDialogTest.find(w, "Yes").doClick();
			}
		});
		// The file is deleted from disk and its row leaves the table.
		waitFor("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return !alice.exists() && p.recordTable.getRowCount() == 0;
			}
		});
	}
}
