package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaNoiseSuppressorTest {

    private static short sampleAt(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
    }

    @Test
    public void quietNoiseIsRemovedAndSpeechKeptFrameByFrame() {
        NoiseSuppressor ns = new NoiseSuppressor();
        ns.init(16000, 1, 16, 2);
        short[] samples = {40, -90, 300, 12000, -15000, 511, -512, 0};
        byte[] frame = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            frame[2 * i] = (byte) samples[i];
            frame[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        byte[] out = ns.process(frame);
        assertEquals(frame.length, out.length);
        short[] expected = {0, 0, 0, 12000, -15000, 0, -512, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], sampleAt(out, i));
        }
        ns.release();
    }
}
