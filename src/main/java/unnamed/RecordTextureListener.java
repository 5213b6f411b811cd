package unnamed;

import android.graphics.SurfaceTexture;

/**
 * Told when the GL view whose picture is recorded gets its surface and when it loses it.
 */
public interface RecordTextureListener {
    void onRecordSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height);

    void onRecordSurfaceReleased(SurfaceTexture surfaceTexture);
}
