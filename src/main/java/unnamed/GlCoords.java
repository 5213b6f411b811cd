package unnamed;

/**
 * The full-quad coordinates and identity matrix the GL filters start from. Each call returns a
 * new array, so callers may change theirs.
 */
public final class GlCoords {
    private GlCoords() {
    }

    /** Four vertices as a triangle strip: bottom-left, top-left, bottom-right, top-right. */
    public static float[] defaultVertexCoords() {
        return new float[]{-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};
    }

    /** Texture coordinates matching defaultVertexCoords. */
    public static float[] defaultTextureCoords() {
        return new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    }

    public static float[] defaultMatrix() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }
}
