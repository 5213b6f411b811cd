package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Fits a texture of one size into a viewport of another by scaling the quad's vertex coordinates.
 */
public final class TextureUtils {
    public static final int SCALE_FIT = 0;
    public static final int SCALE_CROP = 1;

    private TextureUtils() {
    }

    /**
     * Rewrites the four vertices in buffer so a srcWidth x srcHeight image keeps its aspect in a
     * dstWidth x dstHeight viewport: SCALE_FIT shows all of it, SCALE_CROP fills the viewport.
     */
    public static void scaleBuffer(FloatBuffer buffer, int mode, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float sx = 1f;
        float sy = 1f;
        if (srcWidth > 0 && srcHeight > 0 && dstWidth > 0 && dstHeight > 0) {
            float srcRatio = (float) srcWidth / srcHeight;
            float dstRatio = (float) dstWidth / dstHeight;
            boolean widerSource = srcRatio > dstRatio;
            if (widerSource == (mode == SCALE_CROP)) {
                sx = srcRatio / dstRatio;
            } else {
                sy = dstRatio / srcRatio;
            }
        }
        float[] coords = GlCoords.defaultVertexCoords();
        for (int i = 0; i < coords.length; i += 2) {
            coords[i] *= sx;
            coords[i + 1] *= sy;
        }
        ((Buffer) buffer).clear();
        buffer.put(coords);
        ((Buffer) buffer).position(0);
    }
}
