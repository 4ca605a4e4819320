/*
 * Offers one mixer whose only lines are source data lines that discard the audio bytes sent to
 * them and pace each write by the bytes written, so Java Sound callers see a line that plays on a
 * machine without audio.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/*
 * Stand-in for the phone's sound device. This machine has no audio line, so Java Sound cannot open the synthesizer
 * that MicroEmulator's MIDI player needs and no song would ever start. This mixer offers source data lines that
 * take the synthesizer's bytes and drop them, keeping time by the bytes written. Registered for Java Sound in
 * META-INF/services; only the start command and the tests have it on their classpath.
 */
public final class SilentMixerProvider extends MixerProvider
{
    private static final Mixer.Info info = new Mixer.Info("Silent mixer", "stubs", "Drops what it is sent", "1.0")
    {
    };
    private static final Line.Info lineInfo = new Line.Info(SourceDataLine.class);
    private static final Mixer mixer = new SilentMixer();

    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] { info };
    }

    public Mixer getMixer(Mixer.Info wanted)
    {
        if (wanted != null && wanted != info)
        {
            throw new IllegalArgumentException("not this provider's mixer");
        }
        return mixer;
    }

    /* what the mixer and its lines share: no controls, no listeners */
    private abstract static class SilentPart
    {
        public Control[] getControls()
        {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control)
        {
            return false;
        }

        public Control getControl(Control.Type control)
        {
            throw new IllegalArgumentException("no controls");
        }

        public void addLineListener(LineListener listener)
        {
        }

        public void removeLineListener(LineListener listener)
        {
        }
    }

    private static class SilentMixer extends SilentPart implements Mixer
    {
        public Mixer.Info getMixerInfo()
        {
            return info;
        }

        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] { lineInfo };
        }

        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info wanted)
        {
            return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info wanted)
        {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info wanted)
        {
            return wanted.getLineClass().isAssignableFrom(SourceDataLine.class);
        }

        public Line getLine(Line.Info wanted) throws LineUnavailableException
        {
            if (!isLineSupported(wanted))
            {
                throw new LineUnavailableException("only source data lines");
            }
            return new SilentLine();
        }

        public int getMaxLines(Line.Info wanted)
        {
            return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        public Line[] getSourceLines()
        {
            return new Line[0];
        }

        public Line[] getTargetLines()
        {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync)
        {
            throw new IllegalArgumentException("no synchronization");
        }

        public void unsynchronize(Line[] lines)
        {
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
        {
            return false;
        }

        public Line.Info getLineInfo()
        {
            return new Line.Info(Mixer.class);
        }

        public void open()
        {
        }

        public void close()
        {
        }

        public boolean isOpen()
        {
            return true;
        }
    }

    /* drops the bytes, and sleeps in write until the bytes written would have played */
    private static class SilentLine extends SilentPart implements SourceDataLine
    {
        private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        private int bufferSize = 44100;
        private boolean open, running;
        private long startTime, bytesWritten;

        public void open(AudioFormat wanted, int size)
        {
            format = wanted;
            bufferSize = size > 0 ? size : bufferSize;
            open = true;
        }

        public void open(AudioFormat wanted)
        {
            open(wanted, AudioSystem.NOT_SPECIFIED);
        }

        public void open()
        {
            open(format, bufferSize);
        }

        /**
         * Unlike a real SourceDataLine, write starts a stopped line by itself and never fills a
         * buffer; it sleeps until the frames written so far would have played at the format's
         * frame rate, e.g. 176400 bytes of 44.1 kHz 16-bit stereo (4-byte frames) make 44100
         * frames, due one second after startTime.
         */
        public int write(byte[] data, int offset, int length)
        {
            if (!running)
            {
                start();
            }
            bytesWritten += length;
            long due = startTime + (long) (getLongFramePosition() * 1000 / format.getFrameRate());
            try
            {
                Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
            return length;
        }

        /**
         * drain and flush do nothing here, whereas a real line's drain blocks until queued data
         * has played and flush discards it; this line queues nothing.
         */
        public void drain()
        {
        }

        public void flush()
        {
        }

        public void start()
        {
            if (!running)
            {
                startTime = System.currentTimeMillis() - (long) (getLongFramePosition() * 1000 / format.getFrameRate());
                running = true;
            }
        }

        public void stop()
        {
            running = false;
        }

        public boolean isRunning()
        {
            return running;
        }

        public boolean isActive()
        {
            return running;
        }

        public AudioFormat getFormat()
        {
            return format;
        }

        public int getBufferSize()
        {
            return bufferSize;
        }

        public int available()
        {
            return bufferSize;
        }

        public int getFramePosition()
        {
            return (int) getLongFramePosition();
        }

        public long getLongFramePosition()
        {
            return bytesWritten / format.getFrameSize();
        }

        public long getMicrosecondPosition()
        {
            return (long) (getLongFramePosition() * 1000000L / format.getFrameRate());
        }

        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo()
        {
            return new DataLine.Info(SourceDataLine.class, format);
        }

        public void close()
        {
            open = false;
            running = false;
        }

        public boolean isOpen()
        {
            return open;
        }
    }
}
