/*
 * SoundCard hands Java Sound one mixer, Device, whose getLine builds an Output or an Input. It
 * uses the first format of the request if that format gives its rate, sample size and channels,
 * and otherwise falls back to 44.1 kHz 16-bit stereo. Both lines share Stream, which moves the
 * device position by the elapsed nanoTime at the frame rate while the line runs. A blocked write
 * or read gives up when stop, flush or close bumps the breaks counter.
 */
package com.evlaro.stubs.sound;

// Stands in for a sound card, which this machine does not have. Java Sound finds this one mixer
// through META-INF/services. Its output line consumes the written bytes at the real rate of their
// format (playing takes the sound's real time); its input line yields a steady 440 Hz tone at the
// real rate. PCM signed or unsigned, 8 or 16 bit, mono or stereo, any rate.

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCard extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Sound card stand-in", "evlaro",
            "Output consumes bytes at the real rate, input yields a 440 Hz tone", "1.0") {
    };
    private static final AudioFormat[] FORMATS = formats();
    private static final Device DEVICE = new Device();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO)) {
            return DEVICE;
        }
        throw new IllegalArgumentException("Mixer not supported: " + info);
    }

    private static AudioFormat[] formats() {
        List<AudioFormat> list = new ArrayList<AudioFormat>();
        for (AudioFormat.Encoding e : new AudioFormat.Encoding[] {AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED}) {
            for (int channels = 1; channels <= 2; channels++) {
                list.add(new AudioFormat(e, AudioSystem.NOT_SPECIFIED, 8, channels, channels, AudioSystem.NOT_SPECIFIED, false));
                list.add(new AudioFormat(e, AudioSystem.NOT_SPECIFIED, 16, channels, 2 * channels, AudioSystem.NOT_SPECIFIED, false));
                list.add(new AudioFormat(e, AudioSystem.NOT_SPECIFIED, 16, channels, 2 * channels, AudioSystem.NOT_SPECIFIED, true));
            }
        }
        return list.toArray(new AudioFormat[0]);
    }

    /** The mixer: any number of output and input lines. */
    static class Device implements Mixer {

        private final DataLine.Info source = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
        private final DataLine.Info target = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
        private final List<Line> sourceLines = new ArrayList<Line>();
        private final List<Line> targetLines = new ArrayList<Line>();
        private boolean open;

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] {source};
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[] {target};
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return info.matches(source) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return info.matches(target) ? getTargetLineInfo() : new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.matches(source) || info.matches(target);
        }

        public Line getLine(Line.Info info) throws LineUnavailableException {
            AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
            if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0) {
                AudioFormat f = ((DataLine.Info) info).getFormats()[0];
                if (f.getSampleRate() > 0 && f.getSampleSizeInBits() > 0 && f.getChannels() > 0) {
                    format = f;
                }
            }
            if (info.matches(source)) {
                return new Output(this, format);
            }
            if (info.matches(target)) {
                return new Input(this, format);
            }
            throw new IllegalArgumentException("Line not supported: " + info);
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        public synchronized Line[] getSourceLines() {
            return sourceLines.toArray(new Line[0]);
        }

        public synchronized Line[] getTargetLines() {
            return targetLines.toArray(new Line[0]);
        }

        synchronized void opened(Line line, boolean isOpen) {
            List<Line> lines = line instanceof SourceDataLine ? sourceLines : targetLines;
            lines.remove(line);
            if (isOpen) {
                lines.add(line);
            }
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * Lines offer no controls here, so asking for MASTER_GAIN or MUTE throws, whereas the
         * JDK's own output lines offer gain and mute controls.
         */
        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("Unsupported control type: " + control);
        }

        // The mixer raises no events of its own.
        public void addLineListener(LineListener listener) {
        }

        public void removeLineListener(LineListener listener) {
        }
    }

    /**
     * A line whose device side moves at the real frame rate while it runs. For output the device
     * plays what the program wrote; for input it captures what the program will read.
     */
    abstract static class Stream implements DataLine {

        final Device mixer;
        final DataLine.Info info;
        AudioFormat format;
        int bufferSize;
        boolean open;
        boolean running;
        /** Frames moved by the device, and by the program (written or read). */
        double device;
        long program;
        /** Bumped by stop, flush and close, which end a blocked write or read. */
        int breaks;
        private long clock;
        private final List<LineListener> listeners = new ArrayList<LineListener>();

        Stream(Device mixer, DataLine.Info info, AudioFormat format) {
            this.mixer = mixer;
            this.info = info;
            this.format = format;
        }

        /** The furthest the device may move. */
        abstract double limit();

        synchronized void advance() {
            long now = System.nanoTime();
            if (running) {
                device = Math.min(limit(), device + (now - clock) * (double) format.getFrameRate() / 1e9);
            }
            clock = now;
        }

        /** Waits a little for the device to move; false if a stop, flush or close came. */
        synchronized boolean pause(int seen) {
            try {
                wait(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            return open && breaks == seen;
        }

        int frameSize() {
            return format.getFrameSize();
        }

        void check(int len) {
            if (len % frameSize() != 0) {
                throw new IllegalArgumentException("Not a whole number of frames: " + len);
            }
        }

        public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
            synchronized (this) {
                if (open) {
                    return;
                }
                if (!info.isFormatSupported(format)) {
                    throw new IllegalArgumentException("Format not supported: " + format);
                }
                this.format = format;
                int half = (int) (format.getFrameRate() / 2) * format.getFrameSize();
                this.bufferSize = bufferSize > 0 ? bufferSize - bufferSize % format.getFrameSize() : half;
                open = true;
                device = 0;
                program = 0;
            }
            mixer.opened(this, true);
            fire(LineEvent.Type.OPEN);
        }

        public void open(AudioFormat format) throws LineUnavailableException {
            open(format, AudioSystem.NOT_SPECIFIED);
        }

        public void open() throws LineUnavailableException {
            open(format);
        }

        public void close() {
            synchronized (this) {
                if (!open) {
                    return;
                }
                advance();
                open = false;
                running = false;
                breaks++;
                notifyAll();
            }
            mixer.opened(this, false);
            fire(LineEvent.Type.CLOSE);
        }

        public void start() {
            synchronized (this) {
                if (!open || running) {
                    return;
                }
                advance();
                running = true;
                notifyAll();
            }
            fire(LineEvent.Type.START);
        }

        public void stop() {
            synchronized (this) {
                if (!running) {
                    return;
                }
                advance();
                running = false;
                breaks++;
                notifyAll();
            }
            fire(LineEvent.Type.STOP);
        }

        public synchronized void flush() {
            advance();
            breaks++;
            notifyAll();
        }

        public synchronized boolean isOpen() {
            return open;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        /**
         * Reports active whenever the line runs, even when nothing is left to play, whereas
         * DataLine ties being active to the line actually doing I/O.
         */
        public synchronized boolean isActive() {
            return running;
        }

        public synchronized AudioFormat getFormat() {
            return format;
        }

        public synchronized int getBufferSize() {
            return bufferSize;
        }

        public int getFramePosition() {
            return (int) getLongFramePosition();
        }

        public synchronized long getLongFramePosition() {
            advance();
            return (long) device;
        }

        public long getMicrosecondPosition() {
            return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo() {
            return info;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("Unsupported control type: " + control);
        }

        public synchronized void addLineListener(LineListener listener) {
            listeners.add(listener);
        }

        public synchronized void removeLineListener(LineListener listener) {
            listeners.remove(listener);
        }

        private void fire(LineEvent.Type type) {
            List<LineListener> copy;
            synchronized (this) {
                copy = new ArrayList<LineListener>(listeners);
            }
            LineEvent event = new LineEvent(this, type, getLongFramePosition());
            for (LineListener l : copy) {
                l.update(event);
            }
        }
    }

    /** The output: the device plays the written frames at the real rate. */
    static class Output extends Stream implements SourceDataLine {

        Output(Device mixer, AudioFormat format) {
            super(mixer, mixer.source, format);
        }

        double limit() {
            return program;
        }

        public synchronized int available() {
            advance();
            return open ? bufferSize - (int) Math.ceil(program - device) * frameSize() : 0;
        }

        /** Waits while the buffer is full; returns early on stop, flush or close. */
        public int write(byte[] b, int off, int len) {
            check(len);
            int done = 0;
            synchronized (this) {
                int seen = breaks;
                while (open && done < len) {
                    int n = Math.min(available(), len - done);
                    if (n > 0) {
                        program += n / frameSize();
                        done += n;
                    } else if (!pause(seen)) {
                        break;
                    }
                }
            }
            return done;
        }

        /** Waits until the written frames are played. */
        public synchronized void drain() {
            int seen = breaks;
            advance();
            while (open && device < program && pause(seen)) {
                advance();
            }
        }

        @Override
        public synchronized void flush() {
            super.flush();
            program = (long) Math.ceil(device);
            device = program;
        }
    }

    /** The input: the device captures a 440 Hz tone at the real rate, keeping one buffer of it. */
    static class Input extends Stream implements TargetDataLine {

        Input(Device mixer, AudioFormat format) {
            super(mixer, mixer.target, format);
        }

        double limit() {
            return program + bufferSize / frameSize();
        }

        public synchronized int available() {
            advance();
            return open ? (int) (device - program) * frameSize() : 0;
        }

        /** Waits for the frames while the line runs; returns early on stop, flush or close. */
        public int read(byte[] b, int off, int len) {
            check(len);
            int done = 0;
            synchronized (this) {
                int seen = breaks;
                while (open && running && done < len) {
                    int n = Math.min(available(), len - done);
                    if (n > 0) {
                        tone(b, off + done, n);
                        done += n;
                    } else if (!pause(seen)) {
                        break;
                    }
                }
            }
            return done;
        }

        /** Writes the next frames of the tone at half of full scale. */
        private void tone(byte[] b, int off, int len) {
            int bits = format.getSampleSizeInBits();
            boolean signed = format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED);
            for (int i = 0; i < len; i += frameSize()) {
                double v = 0.5 * Math.sin(2 * Math.PI * 440 * program++ / format.getFrameRate());
                for (int c = 0; c < format.getChannels(); c++) {
                    int p = off + i + c * bits / 8;
                    if (bits == 8) {
                        b[p] = (byte) ((int) (v * 127) + (signed ? 0 : 128));
                    } else {
                        int s = (int) (v * 32767) + (signed ? 0 : 32768);
                        b[p + (format.isBigEndian() ? 0 : 1)] = (byte) (s >> 8);
                        b[p + (format.isBigEndian() ? 1 : 0)] = (byte) s;
                    }
                }
            }
        }

        public void drain() {
        }

        @Override
        public synchronized void flush() {
            super.flush();
            program = (long) device;
        }
    }
}
