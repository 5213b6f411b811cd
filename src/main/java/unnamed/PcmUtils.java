package unnamed;

/**
 * PCM helpers for the push filters.
 */
public final class PcmUtils {
    private PcmUtils() {
    }

    /** The first size bytes of the PCM block, as a block of their own. */
    public static byte[] convert(byte[] pcm, int size) {
        byte[] out = new byte[Math.max(0, Math.min(size, pcm.length))];
        System.arraycopy(pcm, 0, out, 0, out.length);
        return out;
    }
}
