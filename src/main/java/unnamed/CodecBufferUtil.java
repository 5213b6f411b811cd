package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Codec buffer access that works on every API level.
 */
public final class CodecBufferUtil {
    private CodecBufferUtil() {
    }

    @SuppressWarnings("deprecation")
    public static ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            return codec.getOutputBuffer(index);
        }
        return codec.getOutputBuffers()[index];
    }
}
