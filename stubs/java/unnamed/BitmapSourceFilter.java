package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Stand-in for the GL image-processing library's bitmap input, which no registry serves: uploads
 * a bitmap as a texture (on the GL thread, at the next frame) and hands it to its targets at the
 * bitmap's size.
 */
public class BitmapSourceFilter extends BaseGlFilter {
    private Bitmap bitmap;
    private boolean uploadPending;
    private int[] texture;

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            setWidth(bitmap.getWidth());
            setHeight(bitmap.getHeight());
        }
        uploadPending = true;
        markAsDirty();
    }

    @Override
    public synchronized void newTextureReady(int texture, TextOutput source, boolean isNew) {
        onDrawFrame();
    }

    @Override
    protected synchronized void drawFrame() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (uploadPending) {
            if (texture == null) {
                texture = new int[1];
                GLES20.glGenTextures(1, texture, 0);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploadPending = false;
        }
        texture_in = texture[0];
        for (TextureTarget target : getTargets()) {
            target.newTextureReady(texture_in, this, true);
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (texture != null) {
            GLES20.glDeleteTextures(1, texture, 0);
            texture = null;
        }
        uploadPending = bitmap != null;
    }
}
