package com.talvetra.baseutil;

import java.nio.ByteBuffer;

/**
 * One block of media data passed between the pipeline's stages: the bytes, the time or rate value
 * they go with, and the channel count (or flags) their producer gives.
 */
public class SavedFrames {

    /** The data as a buffer, for stages that read it that way. */
    public ByteBuffer frameByteBuffer;

    private byte[] data;
    private final long timeStamp;
    private final int channels;
    private boolean audioWrapper = true;

    public SavedFrames(byte[] data, long timeStamp, int channels) {
        this.data = data;
        this.frameByteBuffer = data == null ? null : ByteBuffer.wrap(data);
        this.timeStamp = timeStamp;
        this.channels = channels;
    }

    public SavedFrames(ByteBuffer buffer, long timeStamp, int channels) {
        this.frameByteBuffer = buffer;
        this.timeStamp = timeStamp;
        this.channels = channels;
    }

    /** The bytes; a buffer given at construction is copied out once, from its position to its limit. */
    public byte[] getFrameBytesData() {
        if (data == null && frameByteBuffer != null) {
            ByteBuffer copy = frameByteBuffer.duplicate();
            data = new byte[copy.remaining()];
            copy.get(data);
        }
        return data;
    }

    public int getframeSize() {
        byte[] bytes = getFrameBytesData();
        return bytes == null ? 0 : bytes.length;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** Whether the frame still goes through the audio wrapper stages. */
    public void setAudioWrapper(boolean audioWrapper) {
        this.audioWrapper = audioWrapper;
    }

    /** Lets go of the data. */
    public void release() {
        data = null;
        frameByteBuffer = null;
    }
}
