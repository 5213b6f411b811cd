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

    /** 16-bit mono PCM (the first size bytes) as stereo: each sample goes to both channels. */
    public static byte[] monoToStereo(byte[] pcm, int size) {
        int samples = Math.max(0, Math.min(size, pcm.length)) / 2;
        byte[] out = new byte[samples * 4];
        for (int i = 0; i < samples; i++) {
            out[i * 4] = out[i * 4 + 2] = pcm[i * 2];
            out[i * 4 + 1] = out[i * 4 + 3] = pcm[i * 2 + 1];
        }
        return out;
    }
}
