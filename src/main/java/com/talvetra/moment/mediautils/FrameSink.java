package com.talvetra.moment.mediautils;

import java.nio.ByteBuffer;

/**
 * Where a media pipeline writes its decoded video frames, told the video size first.
 */
public interface FrameSink {
    void writeFrame(ByteBuffer buffer, int size, long timestamp);

    void setVideoSize(int width, int height, int rotation);
}
