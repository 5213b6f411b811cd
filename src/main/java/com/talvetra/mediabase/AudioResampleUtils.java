package com.talvetra.mediabase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts 16-bit little-endian PCM from one sample rate and channel count to another: channels
 * are averaged down to mono or copied up, and samples are interpolated linearly between the
 * nearest input samples.
 */
public class AudioResampleUtils {
    private int srcRate;
    private int srcChannels;
    private int dstRate;
    private int dstChannels;

    /** 0 when the conversion is set up; -1 for rates, channels or sample sizes it can't take. */
    public int initResampleInfo(int srcRate, int srcChannels, int srcBits, int dstRate, int dstChannels, int dstBits) {
        if (srcRate <= 0 || dstRate <= 0 || srcChannels <= 0 || dstChannels <= 0 || srcBits != 16 || dstBits != 16) {
            return -1;
        }
        this.srcRate = srcRate;
        this.srcChannels = srcChannels;
        this.dstRate = dstRate;
        this.dstChannels = dstChannels;
        return 0;
    }

    /**
     * Converts numOfSamples samples per channel of pcm; the buffer's capacity is the output's byte
     * count. Null before a successful init.
     */
    public ByteBuffer resamplePcmData(byte[] pcm, int numOfSamples) {
        if (srcRate <= 0 || pcm == null) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        int frames = Math.min(numOfSamples, pcm.length / 2 / srcChannels);
        int outFrames = (int) ((long) frames * dstRate / srcRate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * dstChannels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * srcRate / dstRate;
            int i0 = Math.min((int) pos, frames - 1);
            int i1 = Math.min(i0 + 1, frames - 1);
            double t = pos - i0;
            for (int c = 0; c < dstChannels; c++) {
                double s0 = sample(in, i0, c);
                double s1 = sample(in, i1, c);
                out.putShort((short) Math.round(s0 + (s1 - s0) * t));
            }
        }
        out.rewind();
        return out;
    }

    /** Input sample of a frame for an output channel: the mean of all channels for mono output. */
    private double sample(ByteBuffer in, int frame, int channel) {
        int base = frame * srcChannels * 2;
        if (dstChannels == 1 && srcChannels > 1) {
            double sum = 0;
            for (int c = 0; c < srcChannels; c++) {
                sum += in.getShort(base + c * 2);
            }
            return sum / srcChannels;
        }
        return in.getShort(base + Math.min(channel, srcChannels - 1) * 2);
    }
}
