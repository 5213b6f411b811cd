/*
 * Camera stage for a pipeline: a PipelineNode that is also a PipelineListener, and that wraps an
 * android.hardware.Camera, which getCamera returns. Callers hand it a surface, size values and
 * listeners, then drive it through start, stop, restart and release. While it runs they adjust
 * zoom, exposure, focus, flash, frame rate, rotation and mirroring. The nested CameraCallback
 * reports back when the camera opens and when an error occurs.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.dorviria.pipline.Pipeline;

import java.util.List;

public interface CameraNode extends PipelineNode, PipelineListener {

    void start();

    void setZoom(float zoom);

    void setExposure(int exposure);

    void setPreviewCallback(CameraCallbacks.PreviewCallback previewCallback);

    void setFocusListener(FocusListener focusListener);

    void setSizeListener(SizeListener sizeListener);

    /**
     * Takes the touch event together with the screen's width and height. The focus result comes
     * back through the platform AutoFocusCallback, not through FocusListener.
     */
    void focusAt(MotionEvent event, int screenWidth, int screenHeight, Camera.AutoFocusCallback callback);

    void setCallback(CameraCallback cameraCallback);

    void setSurfaceHolder(CameraSettings holder);

    /**
     * Redeclared from PipelineNode with the same signature, so the contract is unchanged.
     */
    @Override
    void setPipeline(Pipeline pipeline);

    void setSupportedModes(List<String> modes);

    void setEnabled(boolean enabled);

    void setFlashMode(boolean torch, String mode);

    boolean requestFocus(int timeout, FocusListener callback);

    boolean requestPermission(Activity activity, FocusListener permissionListener);

    void setFocusDistance(float distance);

    void setFps(int fps);

    void cancelFocus(int timeout, FocusListener callback);

    void setAutoFocus(boolean autoFocus);

    boolean isFlashOn();

    void setRotation(int rotation);

    void setMirror(boolean mirror);

    boolean isMirrored();

    void stop();

    void setPreviewWidth(int previewWidth);

    void setMuted(boolean muted);

    void release();

    void setPreviewHeight(int previewHeight);

    void setFrontFacing(boolean frontFacing);

    void switchCamera();

    void lockFocus();

    int getCameraId();

    int getRotation();

    Camera getCamera();

    boolean isPreviewing();

    int getPreviewWidth();

    int getPreviewHeight();

    CameraSettings getSurface();

    void restart();

    /**
     * onError carries a FrameInfo value rather than an exception.
     */
    interface CameraCallback {
        void onOpened();

        void onError(FrameInfo frameInfo);
    }
}
