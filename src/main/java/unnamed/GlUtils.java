package unnamed;

import android.opengl.Matrix;

/**
 * Matrix set-up of a textured quad drawn into an output of another size.
 */
public final class GlUtils {
    /** Render modes: 1 fits the whole picture in (bars), 2 fills the output (crops). */
    public static final int MODE_FIT = 1;
    public static final int MODE_CROP = 2;

    private GlUtils() {
    }

    /**
     * Scales matrix so a srcWidth x srcHeight picture keeps its aspect in a dstWidth x dstHeight
     * output, fitted or cropped by mode.
     */
    public static void setupFramebuffer(float[] matrix, int mode, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return;
        }
        float srcRatio = (float) srcWidth / srcHeight;
        float dstRatio = (float) dstWidth / dstHeight;
        boolean widerSource = srcRatio > dstRatio;
        if (widerSource == (mode == MODE_CROP)) {
            Matrix.scaleM(matrix, 0, srcRatio / dstRatio, 1f, 1f);
        } else {
            Matrix.scaleM(matrix, 0, 1f, dstRatio / srcRatio, 1f);
        }
    }

    /** Mirrors matrix horizontally and/or vertically. */
    public static void setTextureParams(float[] matrix, boolean flipX, boolean flipY) {
        Matrix.scaleM(matrix, 0, flipX ? -1f : 1f, flipY ? -1f : 1f, 1f);
    }
}
