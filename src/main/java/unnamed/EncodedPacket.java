package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded sample of a track: its bytes, its buffer info and the track it belongs to.
 */
public class EncodedPacket {
    public ByteBuffer buffer;
    public MediaCodec.BufferInfo info;
    public int index = -1;

    public EncodedPacket(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.buffer = buffer;
        this.info = info;
    }

    /** A packet with its own copy of the bytes and info. */
    public EncodedPacket copy() {
        EncodedPacket copy = new EncodedPacket(ByteBuffer.allocateDirect(info.size), new MediaCodec.BufferInfo());
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Takes other's bytes (from its buffer position, info.size of them), info and track, growing
     * its own buffer when it is too small.
     */
    public void copyFrom(EncodedPacket other) {
        int size = other.info.size;
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocateDirect(size);
        }
        buffer.clear();
        ByteBuffer source = other.buffer.duplicate();
        source.position(other.info.offset);
        source.limit(other.info.offset + size);
        buffer.put(source);
        buffer.flip();
        info.set(0, size, other.info.presentationTimeUs, other.info.flags);
        index = other.index;
    }
}
