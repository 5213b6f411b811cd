package unnamed;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * One camera device as CameraSource drives it: opened with CameraParams, previewing into a
 * SurfaceTexture, handing each preview frame to the FrameCallback and each picture taken to the
 * DataCallback.
 */
public interface CameraController {

    /** Receives every preview frame (NV21). */
    interface FrameCallback {
        void onData(byte[] data);
    }

    /** Receives the JPEG data of a picture taken. */
    interface DataCallback {
        void onFrame(byte[] data);
    }

    /** Told once the first preview frame after startPreview arrives. */
    interface PreviewStartListener {
        void onPreviewStarted();
    }

    /** Opens camera cameraId and applies params; false when the camera can't be opened. */
    boolean prepare(int cameraId, CameraParams params);

    /** Closes the camera in use and opens cameraId with params. */
    void open(int cameraId, CameraParams params);

    /** Applies params, reopening when cameraId is not the camera in use. */
    void updateParams(int cameraId, CameraParams params);

    boolean startPreview(SurfaceTexture surfaceTexture);

    void stopPreview();

    /** Stops the preview and releases the camera in use; prepare or open opens one again. */
    void close();

    boolean isPreviewing();

    void setFrameCallback(FrameCallback callback);

    void setDataCallback(DataCallback callback);

    void setPreviewCallback(PreviewStartListener listener);

    void setErrorCallback(Camera.ErrorCallback callback);

    /** area in the -1000..1000 focus space. */
    void focusAt(Rect area, Camera.AutoFocusCallback callback);

    void setMeteringPoint(double x, double y, int width, int height);

    int getOrientation();

    boolean isFrontCamera();

    void takePicture(String path);

    boolean isFlashSupported();

    boolean isAutoFocusSupported();

    void setFlashMode(String mode);
}
