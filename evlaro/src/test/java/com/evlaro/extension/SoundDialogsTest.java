/*
 * Exercises a voice item dialog's greeting field. A missing file is refused when played, and an
 * existing one plays. A new greeting is then recorded with RecordDialog and another is made from
 * text with TextToSpeechDialog. Each new file must be a 16-bit signed PCM .wav in the sounds
 * folder that plays back. Clicking, typing and answering dialogs go through helpers from the other
 * dialog tests.
 */
package com.evlaro.extension;

import static com.evlaro.extension.NewProjectWizardTest.click;
import static com.evlaro.extension.NewProjectWizardTest.get;
import static com.evlaro.extension.NewProjectWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import com.evlaro.callrecord.AppConfig;

/** Play, Record (RecordDialog) and Create From Text (TextToSpeechDialog) in a greeting field. */
public class SoundDialogsTest {

	/** Plays the field's file: Play and Record off and Stop on while it plays, back at the end. */
	static void play(VoiceItemDialog vid) throws Exception {
		// The buttons are fetched by field name through the shared get helper, so clicking Play
		// can be checked against their enabled state.
		JButton play = (JButton) get(vid, "playButton");
		JButton record = (JButton) get(vid, "recordButton");
		JButton stop = (JButton) get(vid, "stopButton");
		click(vid, "Play");
		assertTrue(!play.isEnabled() && !record.isEnabled() && stop.isEnabled());
		// Waits up to 100 × 100 ms, about ten seconds, for Play to come back on, which marks the
		// end of playback.
		for (int i = 0; i < 100 && !play.isEnabled(); i++)
			Thread.sleep(100);
		assertTrue(play.isEnabled() && record.isEnabled() && !stop.isEnabled());
	}

	/** A 16-bit PCM .wav in the sounds folder with sound in it. */
	static void assertNewWav(String path) throws Exception {
		File file = new File(path);
		assertEquals(new File(AppConfig.soundsPath), file.getParentFile());
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		assertEquals(AudioFormat.Encoding.PCM_SIGNED, in.getFormat().getEncoding());
		assertEquals(16, in.getFormat().getSampleSizeInBits());
		// More than 1000 frames rules out a file with almost no sound in it.
		assertTrue(in.getFrameLength() > 1000);
		in.close();
	}

	@Test
	public void greetingIsPlayedRecordedAndMadeFromText() throws Exception {
		MainFrame frame = NewProjectWizardTest.showMainFrame();
		// nanoTime keeps the project name unique across runs; the returned root number forms the
		// item id "vit" + root.
		int root = ExtensionWizardTest.project("Sound " + System.nanoTime());
		VoiceItemDialog vid = VoiceItemDialogTest.open(frame, VoiceItemDialog.MODE_ADD, "vit" + root);
		JTextField field = (JTextField) get(vid, "greetingField");
		type(vid, "greetingField", AppConfig.soundsPath + File.separator + "missing.wav");
		click(vid, "Play");
		assertEquals("The sound file does not exist.", VoiceItemDialogTest.answerMessage());
		type(vid, "greetingField", AppConfig.soundsPath + File.separator + "greeting.wav");
		play(vid);

		click(vid, "Record");
		RecordDialog rd = (RecordDialog) ConfirmDialogTest.waitForWindow(RecordDialog.class);
		// Save stays off until something has been recorded.
		assertFalse(rd.saveButton.isEnabled());
		click(rd, "Record");
		Thread.sleep(500);
		click(rd, "Stop");
		click(rd, "Save");
		// Not displayable means the dialog was disposed after saving, and its file path has been
		// put in the greeting field.
		assertFalse(rd.isDisplayable());
		assertNewWav(field.getText());
		play(vid);

		click(vid, "Create From Text");
		TextToSpeechDialog tts = (TextToSpeechDialog) ConfirmDialogTest.waitForWindow(TextToSpeechDialog.class);
		click(tts, "Create");
		// An empty text is refused before any file is made.
		assertEquals("Text required", NewProjectWizardTest.answerConfirm());
		tts.textArea.setText("Thank you for calling.");
		click(tts, "Create");
		assertFalse(tts.isDisplayable());
		assertNewWav(field.getText());
		play(vid);
	}
}
