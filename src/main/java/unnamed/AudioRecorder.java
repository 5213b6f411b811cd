package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorviria.pipline.callback.PipelineEventCallback;
import com.talvetra.baseutil.SavedFrames;

/**
 * Records PCM from the microphone on its own thread and hands each block, with its time in
 * microseconds and the channel count, to the frame callback.
 */
public class AudioRecorder {
    /** Reported through the event callback when reading from the microphone fails. */
    public static final int EVENT_READ_ERROR = 37121;

    private int sampleRate;
    private final int channelCount;
    private int bufferSize;
    private int bytesPerSample = 2;
    private PipelineEventCallback eventCallback;
    private volatile ScreenRecorder.FrameAvailableCallback frameCallback;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;

    public AudioRecorder(int sampleRate, int channelCount, int bufferSize) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bufferSize = bufferSize;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setEventCallback(PipelineEventCallback callback) {
        eventCallback = callback;
    }

    public void setFrameCallback(ScreenRecorder.FrameAvailableCallback callback) {
        frameCallback = callback;
    }

    public boolean prepare(String path, int sampleRate, int bits, int channels, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        bytesPerSample = bits == 8 ? 1 : 2;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding,
                    Math.max(minSize, bufferSize * 2));
        } catch (RuntimeException e) {
            audioRecord = null;
            return false;
        }
        return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public synchronized void start() {
        if (audioRecord == null || running) return;
        audioRecord.startRecording();
        running = true;
        thread = new Thread(this::readLoop, "AudioRecorder");
        thread.start();
    }

    private void readLoop() {
        byte[] buffer = new byte[bufferSize];
        long frames = 0;
        int bytesPerFrame = bytesPerSample * channelCount;
        while (running) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                if (eventCallback != null) eventCallback.onEvent(EVENT_READ_ERROR, read, 0, null);
                break;
            }
            if (read == 0) continue;
            byte[] data = new byte[read];
            System.arraycopy(buffer, 0, data, 0, read);
            long timeUs = frames * 1000000L / sampleRate;
            frames += read / bytesPerFrame;
            ScreenRecorder.FrameAvailableCallback callback = frameCallback;
            if (callback != null) callback.process(new SavedFrames(data, timeUs, channelCount));
        }
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    public synchronized void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
