/*
 * Abstract base for an audio source that holds the state its subclasses share: the input format
 * (44100 Hz, 16-bit, mono until changed), timing values, lifecycle flags, two buffer queues, and
 * the sink and listeners that receive output. The class itself only stores and returns values and
 * leaves all processing to the abstract methods. Setters and getters synchronize on the instance,
 * while stateLock is a separate monitor, so the two do not exclude each other.
 */
package com.talvetra.moment.mediautils;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import unnamed.CameraCallbacks;

public abstract class AudioSourceBase {
    protected DataSink dataSink = null;
    protected BufferListener bufferListener = null;
    protected FormatListener formatListener = null;
    protected CameraCallbacks.InfoCallback config = null;

    /**
     * These defaults stay in effect until a subclass changes them, and the getters report them
     * until then.
     */
    protected int sampleRate = 44100;
    protected int bitsPerSample = 16;
    protected int channelCount = 1;
    protected int state = 0;
    protected int outputBitsPerSample = 16;
    protected int format = 0;

    protected long timestampUs = 0;

    protected boolean enabled = true;
    protected Object stateLock = new Object();
    protected ByteBuffer pendingBuffer = null;
    protected long basePts = 0;
    protected long lastPts = 0;

    protected boolean started = false;
    protected boolean stopRequested = false;
    protected boolean endOfStream = false;
    protected boolean released = false;

    /**
     * Plain LinkedList queues with no locking of their own, so code that touches them from more
     * than one thread must hold a common lock.
     */
    protected LinkedList<ByteBuffer> pendingBuffers = new LinkedList<>();
    protected LinkedList<ByteBuffer> freeBuffers = new LinkedList<>();

    public AudioSourceBase() {
    }

    public synchronized void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    public synchronized void setDataSink(DataSink sink) {
        dataSink = sink;
    }

    public synchronized void setConfig(CameraCallbacks.InfoCallback callback) {
        config = callback;
    }

    public synchronized void setFormatListener(FormatListener listener) {
        formatListener = listener;
    }

    public synchronized int getSampleRate() {
        return sampleRate;
    }

    public synchronized int getChannelCount() {
        return channelCount;
    }

    public synchronized int getBitsPerSample() {
        return bitsPerSample;
    }

    public synchronized long getTimestampUs() {
        return timestampUs;
    }

    /**
     * Only stores the flag, and what a disabled source does is left to the subclass.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract int writeSamples(ByteBuffer buffer, int offset, int size);

    public abstract void start();

    public abstract void seekTo(long positionUs);

    public abstract void setTimeRange(long startUs, long endUs);

    public abstract void setMuted(boolean muted);

    public abstract boolean setOutputPath(String path);

    public abstract boolean queueInput(ByteBuffer buffer, int size);

    public abstract void configure(int sampleRate, int channelCount, int bitsPerSample);

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public interface FormatListener {
        void onFormatChanged(int sampleRate, int channelCount, int bitsPerSample);
    }

    public interface DataSink {
        void writeData(ByteBuffer buffer);

        void onClose();
    }

    /**
     * Receives output buffers with their size and presentation time in microseconds, and a final
     * end-of-stream signal.
     */
    public interface BufferListener {
        void onBuffer(ByteBuffer buffer, int size, long ptsUs);

        void onEndOfStream();
    }
}
