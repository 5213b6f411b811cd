package com.talvetra.momo.audio.ns;

/**
 * Stand-in for the native noise-suppression library, which no registry serves: a noise gate on
 * little-endian 16-bit PCM. Samples quieter than the level's threshold (level 0..3 gives 0, 256,
 * 512 or 1024) are silenced; louder ones pass unchanged.
 */
public class AudioNS {
    private int threshold;
    private int bytesPerSample = 2;

    public void init(int sampleRate, int channels, int bitsPerSample, int level) {
        bytesPerSample = Math.max(1, bitsPerSample / 8);
        int clamped = Math.max(0, Math.min(3, level));
        threshold = clamped == 0 ? 0 : 128 << clamped;
    }

    /**
     * Writes the processed frame (length bytes of in) to out and returns how many bytes were
     * written.
     */
    public int process(int length, byte[] in, byte[] out) {
        int n = Math.min(length, Math.min(in.length, out.length));
        if (bytesPerSample != 2) {
            System.arraycopy(in, 0, out, 0, n);
            return n;
        }
        n -= n % 2;
        for (int i = 0; i < n; i += 2) {
            int sample = (short) ((in[i] & 0xff) | (in[i + 1] << 8));
            if (Math.abs(sample) < threshold) {
                sample = 0;
            }
            out[i] = (byte) sample;
            out[i + 1] = (byte) (sample >> 8);
        }
        return n;
    }

    public void release() {
        threshold = 0;
    }
}
