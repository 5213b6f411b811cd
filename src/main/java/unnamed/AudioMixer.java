package unnamed;

import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Mixes two streams of 16-bit little-endian PCM. One side queues its blocks (pushFrame); the
 * other polls one block per frame (pollFrame) and mixes it into its own samples: each sample is
 * the sum of the two, the queued side scaled by the volume, clipped to the 16-bit range.
 */
public class AudioMixer {
    private final ConcurrentLinkedQueue<SavedFrames> frames = new ConcurrentLinkedQueue<>();
    private volatile float volume = 1.0F;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void pushFrame(SavedFrames frame) {
        frames.offer(frame);
    }

    /** The oldest queued block, or null when none is queued. */
    public SavedFrames pollFrame() {
        return frames.poll();
    }

    /**
     * Mixes the first size bytes of other into a copy of main; main's bytes past size stay as they
     * are. Null when either side is missing.
     */
    public ByteBuffer mix(byte[] main, byte[] other, int size) {
        if (main == null || other == null) {
            return null;
        }
        ByteBuffer out = ByteBuffer.allocate(main.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put(main);
        int bytes = Math.min(Math.min(size, other.length), main.length) & ~1;
        ByteBuffer a = ByteBuffer.wrap(main).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer b = ByteBuffer.wrap(other).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < bytes; i += 2) {
            int sample = a.getShort(i) + Math.round(b.getShort(i) * volume);
            out.putShort(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
        }
        out.rewind();
        return out;
    }

    public void release() {
        frames.clear();
    }
}
