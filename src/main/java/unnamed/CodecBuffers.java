/*
 * Fetches one MediaCodec input or output buffer by index, so callers need not check the API level
 * themselves.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

public class CodecBuffers {

    public static ByteBuffer getInputBuffer(MediaCodec codec, int position) {
        // From API 21 the per-index getter is used; older levels only offer whole-array getters,
        // so the index selects an element from the array.
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getInputBuffer(position);
        } else {
            return codec.getInputBuffers()[position];
        }
    }

    public static ByteBuffer getOutputBuffer(MediaCodec codec, int position) {
        if (Build.VERSION.SDK_INT >= 21) {
            return codec.getOutputBuffer(position);
        } else {
            return codec.getOutputBuffers()[position];
        }
    }
}
