package unnamed;

import android.view.OrientationEventListener;

/**
 * Keeps the camera params' rotation at the device's orientation, snapped to 0, 90, 180 or 270.
 */
public class OrientationListener {
    private CameraParams params;

    public void setCameraParams(CameraParams params) {
        this.params = params;
    }

    public void onOrientationChanged(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || params == null) {
            return;
        }
        params.setRotation(((degrees + 45) / 90 % 4) * 90);
    }
}
