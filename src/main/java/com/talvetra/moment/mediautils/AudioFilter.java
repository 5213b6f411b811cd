package com.talvetra.moment.mediautils;

import unnamed.MediaFrame;

/**
 * One stage of the audio filter chain: it is configured with the stream's format, then turns each
 * PCM frame into the frame passed on (null consumes it).
 */
public abstract class AudioFilter {
    protected int sampleRate;
    protected int bitWidth;
    protected int channelCount;

    public void configure(int sampleRate, int bitWidth, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitWidth = bitWidth;
        this.channelCount = channelCount;
    }

    public abstract MediaFrame process(MediaFrame frame, int size, long presentationTimeUs);

    public void stop() {
    }

    public boolean restart() {
        return true;
    }

    public void release() {
        stop();
    }
}
