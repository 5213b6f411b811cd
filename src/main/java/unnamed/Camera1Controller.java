package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.galravan.mdlog.MDLog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CameraController on android.hardware.Camera: NV21 preview frames through a callback buffer, the
 * preview size nearest to the one asked for, written back to the config as cameraWidth and
 * cameraHeight.
 */
public class Camera1Controller implements CameraController {
    private static final String TAG = "Camera1Controller";

    private final CameraConfig config;
    private Camera camera;
    private int cameraId = -1;
    private boolean previewing;
    private boolean previewStarted;
    private FrameCallback frameCallback;
    private DataCallback dataCallback;
    private PreviewStartListener previewStartListener;
    private Camera.ErrorCallback errorCallback;

    public Camera1Controller(CameraConfig config) {
        this.config = config;
    }

    @Override
    public synchronized boolean prepare(int cameraId, CameraParams params) {
        close();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            MDLog.printErrStackTrace(TAG, e);
            camera = null;
            return false;
        }
        if (camera == null) {
            return false;
        }
        this.cameraId = cameraId;
        camera.setErrorCallback(errorCallback);
        applyParams(params);
        return true;
    }

    @Override
    public synchronized void open(int cameraId, CameraParams params) {
        prepare(cameraId, params);
    }

    @Override
    public synchronized void updateParams(int cameraId, CameraParams params) {
        if (camera == null || cameraId != this.cameraId) {
            prepare(cameraId, params);
        } else {
            applyParams(params);
        }
    }

    private void applyParams(CameraParams params) {
        Camera.Parameters parameters = camera.getParameters();
        PixelSize size = nearestSize(parameters.getSupportedPreviewSizes(), params.getPreviewSize());
        if (size != null) {
            parameters.setPreviewSize(size.getWidth(), size.getHeight());
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPreviewFrameRate(params.getFrameRate());
        camera.setParameters(parameters);
        Camera.Size chosen = camera.getParameters().getPreviewSize();
        config.cameraWidth = chosen.width;
        config.cameraHeight = chosen.height;
    }

    /**
     * The back camera's supported preview sizes, opening it up to {@code attempts} times (another
     * app may hold it for a moment); empty when it can't be opened.
     */
    public static List<PixelSize> getSupportedSizes(Context context, int attempts) {
        List<PixelSize> result = new ArrayList<>();
        for (int i = 0; i < attempts; i++) {
            Camera camera = null;
            try {
                camera = Camera.open(0);
                if (camera == null) {
                    continue;
                }
                for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                    result.add(new PixelSize(size.width, size.height));
                }
                return result;
            } catch (RuntimeException e) {
                MDLog.printErrStackTrace(TAG, e);
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return result;
    }

    /** The supported size whose area is nearest to the one asked for; the asked size when none are listed. */
    static PixelSize nearestSize(List<Camera.Size> sizes, PixelSize wanted) {
        if (wanted == null) {
            return null;
        }
        if (sizes == null || sizes.isEmpty()) {
            return wanted;
        }
        Camera.Size best = Collections.min(sizes, (a, b) -> Long.compare(
                Math.abs((long) a.width * a.height - (long) wanted.getWidth() * wanted.getHeight()),
                Math.abs((long) b.width * b.height - (long) wanted.getWidth() * wanted.getHeight())));
        return new PixelSize(best.width, best.height);
    }

    @Override
    public synchronized boolean startPreview(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            Camera.Size size = camera.getParameters().getPreviewSize();
            camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onPreviewData(data, cam);
                }
            });
            previewStarted = false;
            camera.startPreview();
            previewing = true;
            return true;
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
            return false;
        }
    }

    private void onPreviewData(byte[] data, Camera cam) {
        PreviewStartListener startListener = null;
        synchronized (this) {
            if (!previewStarted) {
                previewStarted = true;
                startListener = previewStartListener;
            }
        }
        if (startListener != null) {
            startListener.onPreviewStarted();
        }
        FrameCallback callback = frameCallback;
        if (callback != null && data != null) {
            callback.onData(data);
        }
        // The buffer goes back to the camera for the next frame.
        if (cam != null && data != null) {
            cam.addCallbackBuffer(data);
        }
    }

    @Override
    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    @Override
    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void setPreviewCallback(PreviewStartListener listener) {
        previewStartListener = listener;
    }

    @Override
    public synchronized void setErrorCallback(Camera.ErrorCallback callback) {
        errorCallback = callback;
        if (camera != null) {
            camera.setErrorCallback(callback);
        }
    }

    @Override
    public synchronized void focusAt(Rect area, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(area), 1000)));
        }
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.cancelAutoFocus();
        camera.autoFocus(callback);
    }

    @Override
    public synchronized void setMeteringPoint(double x, double y, int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumMeteringAreas() <= 0) {
            return;
        }
        // A 200-unit square around the point, mapped to the -1000..1000 space and kept inside it.
        int cx = (int) (x * 2000 / width - 1000);
        int cy = (int) (y * 2000 / height - 1000);
        int left = Math.max(-1000, Math.min(800, cx - 100));
        int top = Math.max(-1000, Math.min(800, cy - 100));
        parameters.setMeteringAreas(Collections.singletonList(
                new Camera.Area(new Rect(left, top, left + 200, top + 200), 1000)));
        camera.setParameters(parameters);
    }

    @Override
    public int getOrientation() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    @Override
    public boolean isFrontCamera() {
        if (cameraId < 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public synchronized void takePicture(final String path) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (path != null && data != null) {
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        out.write(data);
                    } catch (Exception e) {
                        MDLog.printErrStackTrace(TAG, e);
                    }
                }
                DataCallback callback = dataCallback;
                if (callback != null) {
                    callback.onFrame(data);
                }
                // Taking a picture stops the preview; it goes on after the picture.
                if (cam != null && previewing) {
                    cam.startPreview();
                }
            }
        });
    }

    @Override
    public synchronized boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public synchronized boolean isAutoFocusSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    @Override
    public synchronized void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
