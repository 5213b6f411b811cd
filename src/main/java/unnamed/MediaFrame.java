package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One block of decoded media passed through the filters: its buffer and the codec buffer info
 * (size, offset, presentation time, flags) that goes with it.
 */
public class MediaFrame {
    private ByteBuffer buffer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public MediaFrame(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }

    public void setInfo(int size, int offset, int track, long presentationTimeUs, int flags) {
        info.set(offset, size, presentationTimeUs, flags);
    }
}
