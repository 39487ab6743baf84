package com.evlaro.callrecord;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/** Records the sound input line into a .wav file (16 kHz, 16-bit mono PCM) until stopRecording. */
public class AudioRecorder extends Thread {

	private final File file;
	private final TargetDataLine line;

	public AudioRecorder(String path) throws LineUnavailableException {
		file = new File(path);
		AudioFormat format = new AudioFormat(16000f, 16, 1, true, false);
		line = AudioSystem.getTargetDataLine(format);
		line.open(format);
	}

	public void run() {
		line.start();
		try {
			AudioSystem.write(new AudioInputStream(line), AudioFileFormat.Type.WAVE, file);
		} catch (IOException e) {
			ErrorLogger.log("Cannot record to " + file + ": " + e.getMessage(), 1);
		}
	}

	/** Stops the line and returns once the file is complete. */
	public void stopRecording() {
		line.stop();
		line.close();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
