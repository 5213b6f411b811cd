/*
 * Mixes a second audio track into passing audio frames. A start call opens the track in a muted
 * decoder. Each process call then pulls the same number of bytes from that decoder and blends them
 * with the frame's 16-bit little-endian samples using two gains. The decoder is built lazily by
 * whichever start call runs first and is released by stop. restart, restartRange and seekTo call
 * stop and then reopen the track with the remembered path and range, so startMixRange or
 * startMixRangeAt must have run once to set them. Start calls and stop guard the decoder with
 * lock, while process, stop, restart and seekTo also synchronize on the instance.
 */
package com.talvetra.moment.mediautils;

import com.galravan.mdlog.MDLog;
import com.core.glcore.util.Logger;

import java.nio.ByteBuffer;

import unnamed.MediaFrame;

public class AudioMixerProcessor extends AudioFilter {
    private String tag = "AudioMixerProcessor";
    private AudioSourceBase decoder;
    /**
     * Chooses FfmpegDecoder when true and SoftwareDecoder when false; it only affects the next
     * decoder built after stop has dropped the current one.
     */
    private boolean useFirstDecoder = true;
    /**
     * With these defaults the frame's own audio is weighted 1.8 and the decoded track 0.4.
     */
    private float gainA = 1.8f;
    private float gainB = .4f;
    private Object lock = new Object();
    /**
     * Saved by startMixRange and startMixRangeAt so restart and seekTo can reopen the same
     * section.
     */
    private long rangeStart;
    private long rangeEnd;
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    private String path;

    public boolean startMix(String filePath) {
        synchronized (lock) {
            if (decoder == null) {
                decoder = useFirstDecoder ? new FfmpegDecoder() : new SoftwareDecoder();
            }
            // Muting and configuring with this filter's sampleRate, channelCount and format happen
            // before setOutputPath opens the file; on success the decoder is paused until process
            // draws from it.
            decoder.setMuted(true);
            decoder.configure(sampleRate, channelCount, format);
            boolean rs = decoder.setOutputPath(filePath);
            if (rs)
                decoder.pause();
            return rs;
        }
    }


    public boolean startMixRange(String filePath, long aStart, long aEnd) {
        synchronized (lock) {
            this.path = filePath;
            this.rangeStart = aStart;
            this.rangeEnd = aEnd;
            if (decoder == null) {
                decoder = useFirstDecoder ? new FfmpegDecoder() : new SoftwareDecoder();
            }
            // setTimeRange takes a start and a length, so the range 2000..5000 becomes (2000,
            // 3000).
            decoder.setTimeRange(aStart, aEnd - aStart);
            decoder.setMuted(true);
            decoder.configure(sampleRate, channelCount, format);
            boolean ret = decoder.setOutputPath(filePath);
            if (ret)
                decoder.pause();

            return ret;
        }
    }

    public boolean startMixRangeAt(String filePath, long aStart, long aEnd, long start) {
        synchronized (lock) {
            this.path = filePath;
            this.rangeStart = aStart;
            this.rangeEnd = aEnd;
            if (decoder == null) {
                decoder = useFirstDecoder ? new FfmpegDecoder() : new SoftwareDecoder();
            }
            decoder.setTimeRange(aStart, aEnd - aStart);
            decoder.setMuted(true);
            decoder.configure(sampleRate, channelCount, format);
            boolean ret = decoder.setOutputPath(filePath);
            if (ret) {
                decoder.pause();
                // The start value is multiplied by 1000 before seeking; seekTo passes it already
                // wrapped into the range.
                decoder.seekTo(start * 1000);
            }
            return ret;
        }
    }

    /**
     * Decodes length little-endian samples, so input needs at least 2 * length bytes; bytes 0x34,
     * 0x12 give 0x1234.
     */
    private short[] bytesToShorts(byte[] input, int length) {
        short[] processing = new short[length];
        for (int i = 0; i < processing.length; i++)
            processing[i] = (short) (input[i * 2] & 0xff | (input[i * 2 + 1] & 0xff) << 8);
        return processing;
    }

    private byte[] shortToBytes(short s) {
        byte[] res = new byte[2];
        for (int i = 0; i < res.length; ++i) {
            // Since res.length - 2 is 0, index 0 gets the low byte and index 1 the high byte,
            // which is little-endian order.
            res[i] = (byte) (s >>> 8 * (res.length - 2 + i) & 0xff);
        }
        return res;
    }

    /**
     * Array form of the mix: inputA is overwritten with the result and then copied into a new
     * buffer, so inputA.length must not exceed sizeInBytes or put overflows.
     */
    private ByteBuffer mixBytes(byte[] inputA, byte[] inputB, int sizeInBytes) {
        if ((inputA == null || inputB == null || sizeInBytes == 0)) {
            return null;
        }
        ByteBuffer outputBuffer = ByteBuffer.allocate(sizeInBytes);
        outputBuffer.clear();
        Logger.log("AudioProcess", "normalize_mix:");

        short sa,sb;
        for (int i = 0; i < sizeInBytes / 2; i++) {
            sa = (short) ((inputA[i * 2 + 1] << 8) & 0xFF00 | inputA[i * 2] & 0x00FF);
            sb = (short) ((inputB[i * 2 + 1] << 8) & 0xFF00 | inputB[i * 2] & 0x00FF);
            float mixed = sa * gainA + sb * gainB;
            // Clamping before the cast stops wrap-around: with the default gains, samples 20000
            // and 10000 give 36000 + 4000 = 40000, stored as 32767.
            short outputSample = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
            inputA[2 * i + 1] = (byte) ((outputSample >> 8) & 0xFF);
            inputA[2 * i] = (byte) ((outputSample) & 0xFF);
        }

        outputBuffer.put(inputA);
        outputBuffer.rewind();

        return outputBuffer;
    }

    private void ignoreSamples(short a, short b, short c) {
    }

    byte[] bufferA;
    byte[] bufferB;


    // Mixes two 16-bit little-endian PCM buffers with the configured gains; the result is written back into inputA.
    private ByteBuffer mixBuffers(ByteBuffer inputA, ByteBuffer inputB, int sizeInBytes) {
        if ((inputA == null || inputB == null || sizeInBytes == 0)) {
            return null;
        }

        // The scratch arrays only grow and are reused across calls; inputA.put(bufferA) writes the
        // whole array, so inputA's capacity must be at least bufferA.length.
        if (bufferA == null || bufferA.length < sizeInBytes) {
            bufferA = new byte[sizeInBytes];
        }
        if (bufferB == null || bufferB.length < sizeInBytes) {
            bufferB = new byte[sizeInBytes];
        }

        inputA.get(bufferA, 0, sizeInBytes);
        inputB.get(bufferB, 0, sizeInBytes);

        short sa,sb;
        for (int i = 0; i < sizeInBytes / 2; i++) {
            sa = (short) ((bufferA[i * 2 + 1] << 8) & 0xFF00 | bufferA[i * 2] & 0x00FF);
            sb = (short) ((bufferB[i * 2 + 1] << 8) & 0xFF00 | bufferB[i * 2] & 0x00FF);
            float mixed = sa * gainA + sb * gainB;
            short outputSample = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));


            bufferA[2 * i + 1] = (byte) ((outputSample >> 8) & 0xFF);
            bufferA[2 * i] = (byte) ((outputSample) & 0xFF);
        }

        inputA.clear();
        inputA.put(bufferA);
        inputA.rewind();

        return inputA;
    }

    @Override
    public synchronized MediaFrame process(MediaFrame audioFrame, int size, long pts) {
        // Both buffers grow only when a frame is larger than any before, so steady frame sizes
        // reuse them.
        if (inputBuffer == null || size > inputBuffer.capacity()) {
            inputBuffer = ByteBuffer.allocate(size);
        }
        if (outputBuffer == null || size > outputBuffer.capacity()) {
            outputBuffer = ByteBuffer.allocate(size);
        }
        ByteBuffer audioBufferA = audioFrame.getBuffer();
        audioBufferA.position(0);
        audioBufferA.get(inputBuffer.array(), 0, size);

        if (decoder != null) {
            // The decoder is asked for size bytes of the second track, written into outputBuffer.
            decoder.queueInput(outputBuffer, size);
            MDLog.e(tag, "dbg0529 size:" + size + " pts:" + pts);
        }
        // Positions go back to 0 because mixBuffers reads from the current position; the mixed
        // result lands in inputBuffer, which becomes the frame's buffer.
        outputBuffer.position(0);
        inputBuffer.position(0);
        mixBuffers(inputBuffer, outputBuffer, size);

        audioFrame.setBuffer(inputBuffer);

        return audioFrame;
    }

    public void setGains(float gainA, float gainB) {
        this.gainA = gainA;
        this.gainB = gainB;
    }

    public void setGainA(float weightA) {
        this.gainA = weightA;
    }

    public void setGainB(float weightB) {
        this.gainB = weightB;
    }


    /**
     * Releases the decoder, then drops it so the next start call builds a new one.
     */
    @Override
    public synchronized void stop() {
        synchronized (lock) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    /**
     * Uses path from an earlier startMixRange or startMixRangeAt call.
     */
    public boolean restartRange(long start, long end) {
        stop();
        return startMixRange(path, start, end);
    }

    @Override
    public synchronized boolean restart() {
        stop();
        return startMixRange(path, rangeStart, rangeEnd);
    }

    public synchronized boolean seekTo(long time) {
        stop();
        // Times past the range wrap around it: for range 1000..5000 and time 9500, 9500 % 4000 +
        // 1000 = 2500. A time of 0 or less, or an empty range, reopens at rangeStart.
        if (time > 0 && rangeStart != rangeEnd) {
            time = time % (rangeEnd - rangeStart) + rangeStart;
            return startMixRangeAt(path, rangeStart, rangeEnd, time);
        } else
            return startMixRange(path, rangeStart, rangeEnd);
    }

    public synchronized void setUseFirstDecoder(boolean useFirstDecoder) {
        this.useFirstDecoder = useFirstDecoder;
    }
}
