/*
 * Screen capture control, started with a native texture id and a platform MediaProjection.
 */
package unnamed;

import android.media.projection.MediaProjection;

public interface ScreenCaptureControl extends MediaControl {
    void startCapture(int nativeTexId, MediaProjection projection);

    void setProjection(MediaProjection projection);
}
