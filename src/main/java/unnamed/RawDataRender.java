package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Input renderer for raw camera frames: the luminance plane of each frame given to updateBytes is
 * uploaded as a texture at the renderer's size and drawn to its targets, turned by the camera's
 * rotation and mirrored for a front camera. Its SurfaceTexture takes a camera's preview stream.
 * Made on the loop thread, with the loop's context current.
 */
public class RawDataRender extends TextOutput {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] MIRRORED_VERTICES = {1f, -1f, -1f, -1f, 1f, 1f, -1f, 1f};

    private final int[] texture = new int[1];
    private final SurfaceTexture surfaceTexture;
    private byte[] pendingBytes;

    public RawDataRender() {
        GLES20.glGenTextures(1, texture, 0);
        surfaceTexture = new SurfaceTexture(texture[0]);
    }

    /** Whether the chain can take frames. */
    public boolean setupFilterChain() {
        return surfaceTexture != null;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public synchronized void updateBytes(byte[] bytes, int imageFormat) {
        pendingBytes = bytes;
        markAsDirty();
    }

    public void setMirrored(boolean mirrored) {
        setRenderVertices(mirrored ? MIRRORED_VERTICES : VERTICES);
        markAsDirty();
    }

    /** rotation in degrees, clockwise. */
    public void setRotation(int rotation) {
        curRotation = (rotation / 90) % 4;
        markAsDirty();
    }

    @Override
    protected synchronized void drawFrame() {
        if (pendingBytes != null && getWidth() > 0 && getHeight() > 0
                && pendingBytes.length >= getWidth() * getHeight()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, getWidth(), getHeight(), 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pendingBytes, 0, getWidth() * getHeight()));
            pendingBytes = null;
        }
        texture_in = texture[0];
        super.drawFrame();
    }

    @Override
    public void destroy() {
        super.destroy();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
