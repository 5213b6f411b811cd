/*
 * Declares the camera side of a capture pipeline on top of ParamsConsumer and MediaControl. It
 * covers preview sizing and its start and stop, focus by distance, touch point or configuration,
 * flash, exposure, zoom, rotation, mirroring, frame rate and front or back selection.
 * Implementations also receive the pipeline's rendering hooks: a surface logic, a GL filter
 * processor, a preview listener and a node callback. Getters expose the chosen camera id,
 * orientation, preview size, settings and the platform Camera object itself.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.dorviria.pipline.preview.PreviewListener;

import java.util.List;

public interface CameraCapture extends ParamsConsumer, MediaControl {
    /**
     * Returns a PixelSize for the given viewfinder width and height.
     */
    PixelSize setPreviewSize(int viewfinderWidth, int viewfinderHeight);

    void setFocusDistance(float distance);

    void setFocusListener(CameraParams params);

    void requestFocusWithConfig(CameraParams params, RecordConfig config);

    void setPreviewLogic(ISurfaceLogic logic);

    void requestFocusWithActivity(Activity activity, CameraParams params);

    void focusAt(MotionEvent event, int viewWidth, int viewHeight);

    /**
     * Overload that also takes a Camera.AutoFocusCallback, the platform's callback for a finished
     * autofocus attempt.
     */
    void focusAt(MotionEvent event, int viewWidth, int viewHeight, Camera.AutoFocusCallback callback);

    void setCallback(CameraNode.CameraCallback callback);

    void setSurfaceHolder(CameraSettings cameraInfo);

    void setPreviewListener(PreviewListener listener);

    void setProcessor(BaseGlFilter processor);

    void setSupportedModes(List<String> modes);

    void setFlashMode(boolean enabled, String mode);

    void setExposureLevel(float exposureLevel);

    void setCameraId(int cameraId);

    void removeFocusListener(CameraParams params);

    void setFrontFacing(boolean isFront);

    void setZoomLevel(float zoomLevel);

    void setRotation(int rotation);

    void setFlashEnabled(boolean enabled);

    void setPreviewWidth(int width);

    void setAutoFocus(boolean enabled);

    void setPreviewHeight(int height);

    void setMirror(boolean enabled);

    void setFps(int fps);

    void setMuted(boolean flag);

    boolean isFrontFacing();

    boolean isFlashOn();

    void restart();

    void switchCamera();

    void unlockFocus();

    void startPreview();

    int getCameraId();

    int getOrientation();

    /**
     * Exposes the platform's legacy android.hardware.Camera object, not a wrapper.
     */
    Camera getCamera();

    CameraSettings getCameraInfo();

    void stopPreview();

    int getPreviewWidth();

    int getPreviewHeight();
}
