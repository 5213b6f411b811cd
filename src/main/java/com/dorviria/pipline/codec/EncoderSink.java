package com.dorviria.pipline.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Where a recorder's encoder output goes: the codec starting and stopping, its output format,
 * and each encoded buffer (reqID 1 audio, 2 video).
 */
public interface EncoderSink {
    void onCodecStart();

    void onCodecStop();

    int onOutputFormat(MediaFormat format, int startTime);

    boolean onEncodedData(int reqID, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}
