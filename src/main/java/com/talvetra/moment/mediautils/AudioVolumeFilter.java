/*
 * Scales 16-bit little-endian PCM audio by a volume factor. process copies the first size bytes of
 * the frame's buffer into a reusable output buffer, applies the gain in place through a scratch
 * array, and puts the output buffer into the frame. stop drops both buffers and resets the gain to
 * 1.0.
 */
package com.talvetra.moment.mediautils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import unnamed.MediaFrame;

public class AudioVolumeFilter extends AudioFilter {
    private float volume = 1.0f;
    private ByteBuffer outputBuffer;
    private byte[] tempBuffer;

    public void setVolume(float v) {
        volume = v;
    }

    public void release() {

    }

    @Override
    public MediaFrame process(MediaFrame inputBuffer, int size, long time) {
        // The buffer grows only when size exceeds its capacity. The returned frame holds this same
        // buffer, so the next call overwrites bytes a caller may still be reading.
        if (outputBuffer == null || size > outputBuffer.capacity()) {
            outputBuffer = ByteBuffer.allocate(size);
        }
        ByteBuffer buffer = inputBuffer.getBuffer();
        buffer.position(0);
        buffer.get(outputBuffer.array(), 0, size);
        ((Buffer) outputBuffer).clear();
        // The gain step reads from the current position, so the position is reset to 0 first.
        applyGain(outputBuffer, size, volume);
        outputBuffer.position(0);
        ((Buffer) outputBuffer).limit(size);
        inputBuffer.setBuffer(outputBuffer);
        return inputBuffer;
    }

    @Override
    public void stop() {
        outputBuffer = null;
        tempBuffer = null;
        volume = 1.0f;
    }

    private ByteBuffer applyGain(ByteBuffer byteBuffer, int len, float gain) {
        if (byteBuffer == null || len == 0) {
            return null;
        }
        if (tempBuffer == null || tempBuffer.length < len) {
            tempBuffer = new byte[len];
        }
        byteBuffer.get(tempBuffer, 0, len);
        // signed 16 bit sample from two little-endian bytes
        for (int i = 0; i < len / 2; i++) {
            short u16 = (short) ((tempBuffer[i * 2] & 0x00ff) | (tempBuffer[i * 2 + 1] << 8 & 0xff00));
            // The sample is clamped rather than wrapped: 20000 with gain 2.0 gives 40000, which is
            // stored as 32767. With an odd len, the last byte is left unscaled.
            u16 = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, u16 * gain));
            // scaled sample back to two little-endian bytes
            tempBuffer[i * 2 + 1] = (byte) ((u16 >> 8) & 0x00ff);
            tempBuffer[i * 2] = (byte) (u16 & 0x00ff);
        }

        // clear first, so the whole buffer is written from position 0
        byteBuffer.clear();
        byteBuffer.put(tempBuffer);
        byteBuffer.rewind();
        return byteBuffer;
    }
}
