package unnamed;

import android.opengl.GLES20;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

/**
 * Input renderer for an ARCore session: each frame the session takes the next camera image into
 * this renderer's texture, which is then drawn to the targets.
 */
public class SessionRenderer extends TextOutput {
    private final int[] texture = new int[1];

    public SessionRenderer() {
        GLES20.glGenTextures(1, texture, 0);
    }

    public void drawFrame(Session session, int displayRotation) {
        if (session == null) {
            return;
        }
        session.setCameraTextureName(texture[0]);
        session.setDisplayGeometry(displayRotation, getWidth(), getHeight());
        try {
            session.update();
        } catch (CameraNotAvailableException e) {
            // No camera frame this time: the frame is skipped, and the next render tries again.
            return;
        }
        texture_in = texture[0];
        markAsDirty();
        onDrawFrame();
    }

    @Override
    public void destroy() {
        super.destroy();
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
