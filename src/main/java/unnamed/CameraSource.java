/*
 * Wraps one camera controller behind a single facade that the rest of the app drives. The
 * constructor picks the controller. Callers then call prepare to open it and register this object
 * for preview frames, and setPreviewTexture or start to run preview, followed by focus, zoom and
 * flash calls. close releases the controller and sets it to null, after which most methods do
 * nothing or return 0 or false. Each frame arrives in onData and is passed on to the
 * PreviewDataListener. Focus areas go through focusOnRect, which remembers the last area in
 * focusRect. For the Camera2 controller, areas are mapped into the sensor area with RectTransform,
 * and for the others into a -1000..1000 space.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.talvetra.baseutil.DebugLog;

public class CameraSource implements CameraController.FrameCallback {
    private static final String TAG = "CameraSource";
    private CameraController camera;
    /**
     * Null until setDataListener is called. Frames that arrive while it is null are dropped.
     */
    private PreviewDataListener listener;

    public interface PreviewDataListener {
        void onData2(byte[] buffer);
    }

    final int fixedSize = 303;
    /**
     * Maximum difference, in the focus rect's own units, that isRectChanged still treats as
     * unchanged. Those units are sensor pixels for Camera2 and the -1000..1000 space otherwise.
     */
    int tolerance = 60;

    /**
     * Last focus area sent to the controller. focusOnRect copies new values into this same
     * instance with set.
     */
    private Rect focusRect = new Rect(0, 0, 0, 0);
    private BaseConfig config;

    /**
     * Keeps config because focusCenter and focusOnPoint read previewWidth and previewHeight from
     * it. The controller is created here but is not opened until prepare.
     */
    public CameraSource(BaseConfig config, boolean forceOld) {
        this.config = config;
        createCamera(config, forceOld);
    }

    /**
     * forceOld takes priority. Camera2 needs both API 21 (LOLLIPOP) and config.useCamera2, and
     * every other case falls back to Camera1.
     */
    public void createCamera(BaseConfig config, boolean forceOld) {
        if (forceOld) {
            camera = new LegacyCameraController();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.useCamera2) {
            camera = new Camera2Controller(config);
        } else {
            camera = new Camera1Controller(config);
        }
    }

    /**
     * Returns false if there is no controller (for example after close) or if open fails. On
     * success it registers this object as the frame callback.
     */
    public boolean prepare(int cameraId, FocusListener focusListener) {
        if (camera != null) {
            if (!camera.open(cameraId, focusListener)) {
                DebugLog.e(TAG, "Camera prepare Failed !!!");
                return false;
            } else {
                camera.setFrameCallback(this);
                // An all-zero rect means the next focus request is compared against an empty area.
                focusRect = new Rect();
            }
            return true;
        }
        return false;
    }

    /**
     * Kept so that start and prepareAndStart can restart preview on the same surface. close clears
     * it.
     */
    private SurfaceTexture surfaceTexture = null;

    public boolean setPreviewTexture(SurfaceTexture surface) {
        if (camera == null) {
            return false;
        }
        surfaceTexture = surface;
        return camera.startPreview(surfaceTexture);
    }

    /**
     * Passes the stored texture, which is null if setPreviewTexture has not been called, and
     * ignores the result.
     */
    public void start() {
        if (camera == null) {
            return;
        }
        camera.startPreview(surfaceTexture);
    }

    public boolean prepareAndStart(int cameraId, FocusListener focusListener) {
        if (camera == null) {
            return false;
        } else {
            // Only the startPreview result decides the return value. The outcome of reopen is not
            // checked.
            camera.reopen(cameraId, focusListener);
            if (!camera.startPreview(surfaceTexture)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onData(byte[] data) {
        if (listener != null) {
            listener.onData2(data);
        }
    }

    public void setDataListener(PreviewDataListener listener) {
        this.listener = listener;
    }

    public CameraController getCamera() {
        return camera;
    }


    public boolean applyParams(int cameraId, FocusListener focusListener) {
        if (camera == null) {
            return false;
        }
        return camera.applyParameters(cameraId, focusListener);
    }

    public void setErrorCallback(Camera.ErrorCallback errorCallback) {
        if (camera != null) {
            camera.setErrorCallback(errorCallback);
        }
    }

    /**
     * 硬件人脸
     */
    public void setFaceDetectListener(Camera2Controller.FaceDetectListener faceDetectListener) {
        // Only the Camera2 controller accepts a face listener. With any other controller, or with
        // none, the call does nothing.
        if (camera != null && camera instanceof Camera2Controller) {
            ((Camera2Controller) camera).setFaceDetectListener(faceDetectListener);
        }
    }

    public void setPreviewStartListener(CameraController.PreviewStartListener previewStartListener) {
        if (camera != null) {
            camera.setPreviewStartListener(previewStartListener);
        }
    }

    public boolean isPreviewing() {
        if (camera == null) {
            return false;
        }
        return camera.isPreviewing();
    }

    public int getOrientation() {
        if (camera != null) {
            return camera.getOrientation();
        }
        return 0;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Callbacks are detached before release so no frame or error callback targets this object
     * during teardown. If release throws, this returns -1 and leaves camera and surfaceTexture
     * set. It returns 1 otherwise, including when the camera is already closed.
     */
    public int close() {
        if (camera != null) {
            try {
                camera.setFrameCallback((FrameCallback) null);
                camera.setErrorCallback((Camera.ErrorCallback) null);
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            surfaceTexture = null;
            camera = null;
            return 1;
        } else {
            return 1;
        }
    }

    public void focusOnFace(int width, int height, float left, float top, float right, float bottom, float rotate) {
        if (camera instanceof Camera2Controller) {
            //硬件人脸，宽高互换
            RectTransform rectTransform = new RectTransform(((Camera2Controller) camera).getSensorArea(), new RectF(0, 0, height, width));
            Rect previewRect = new Rect(0, 0, height, width);
            int faceLeft, faceTop, faceRight, faceBottom;
            //前置翻转影响
            if (isPreviewing()) {
                faceLeft = clamp((int) top, 0, previewRect.width());
                faceTop = clamp((int) (previewRect.height() - right), 0, previewRect.height());
                faceRight = clamp((int) bottom, 0, previewRect.width());
                faceBottom = clamp((int) (previewRect.height() - left), 0, previewRect.height());
            } else {
                faceLeft = clamp((int) top, 0, previewRect.width());
                faceTop = clamp((int) left, 0, previewRect.height());
                faceRight = clamp((int) bottom, 0, previewRect.width());
                faceBottom = clamp((int) right, 0, previewRect.height());
            }
            RectF faceRect = new RectF(faceLeft, faceTop, faceRight, faceBottom);
            Log.d("cam_debug", "face: " + faceRect.toString());
            focusOnRect(toRect(rectTransform.transform(faceRect)), null);
            Log.d("cam_debug", "focus: " + focusRect.toString());
        } else {
            // The form !(left > 0f) also replaces NaN with 0. Only left and top are clamped from
            // below, and only right and bottom from above.
            if (!(left > 0f)) {
                left = 0f;
            }
            if (!(top > 0f)) {
                top = 0f;
            }
            if (right > width) {
                right = width;
            }
            if (bottom > height) {
                bottom = height;
            }
            // Maps view pixels into -1000..1000. With width=1000, left=250 becomes -500 and
            // right=750 becomes 500.
            Rect rect = new Rect(
                    (int) (left * 2000 / width - 1000),
                    (int) (top * 2000 / height - 1000),
                    (int) (right * 2000 / width - 1000),
                    (int) (bottom * 2000 / height - 1000)
            );
            focusOnRect(rect, null);
        }
    }

    /**
     * Rounds each edge on its own, so 10.5 becomes 11.
     */
    private Rect toRect(RectF rectF) {
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public void focusOnRect(Rect rect, Camera.AutoFocusCallback autoFocusCallback) {
        // A new area is sent only if it moves by more than tolerance or if preview is not running.
        // While preview runs, small moves such as face jitter are dropped.
        if (camera != null && (isRectChanged(focusRect, rect) || !isPreviewing())) {
            //检查焦距是否改变，超出容忍范围
            focusRect.set(rect);
            camera.setFocusArea(focusRect, autoFocusCallback);
        }
    }

    public void setPreviewSize(double aspectRatio, double screenRatio, int destWidth, int destHeight) {
        // Non-positive target sizes are ignored, and so is a call with no controller.
        if (camera == null || destWidth <= 0 || destHeight <= 0) {
            return;
        }
        camera.setPreviewSize(aspectRatio, screenRatio, destWidth, destHeight);
    }

    public void setContext(Context context) {
        if (camera != null && camera instanceof Camera2Controller) {
            ((Camera2Controller) camera).setContext(context);
        }
    }

    public void reset() {

    }



    //进行测光和对焦
    public void focusCenter() {
        if (camera instanceof Camera2Controller) {
            // Centers a preview-sized square on the config preview size and maps it to sensor
            // coordinates through toFocusRect.
            Rect previewRect = new Rect(0, 0, config.previewWidth, config.previewHeight);
            Rect point = toFocusRect(previewRect.centerX(), previewRect.centerY(), previewRect);
            focusOnRect(point, null);
        } else if (camera != null) {
            // For the other controllers, this is a fixed 200x200 square around the center of the
            // 2000-unit space, which is 10% of each axis.
            focusOnRect(new Rect(-100, -100, 100, 100), null);
        }
    }

    /**
     * Returns true if the width, the height or any edge differs by more than tolerance. For
     * example, (0,0,100,100) against (50,0,150,100) gives a 50 difference on left and right, so
     * the result is false.
     */
    private boolean isRectChanged(Rect rect1, Rect rect2) {
        float w1 = rect1.width();
        float h1 = rect1.height();
        float w2 = rect2.width();
        float h2 = rect2.height();
        if (Math.abs(w2 - w1) > tolerance || Math.abs(h2 - h1) > tolerance)
            return true;
        if (Math.abs(rect1.left - rect2.left) > tolerance) {
            return true;
        }
        if (Math.abs(rect1.right - rect2.right) > tolerance) {
            return true;
        }
        if (Math.abs(rect1.top - rect2.top) > tolerance) {
            return true;
        }
        return Math.abs(rect1.bottom - rect2.bottom) > tolerance;
    }

    public void focusOnPoint(float x, float y, float width, float height) {
        // Scales the touch point from the view size to the configured preview size. For example,
        // x=540 in a 1080-wide view with previewWidth=1920 becomes 960. It then sends the area
        // directly, bypassing focusOnRect's tolerance check and leaving focusRect unchanged.
        if (camera instanceof Camera2Controller) {
            Rect previewRect = new Rect(0, 0, config.previewWidth, config.previewHeight);
            float scaleWidth, scaleHeight;
            //转换，统一宽高
            scaleWidth = x * previewRect.width() / width;
            scaleHeight = y * previewRect.height() / height;
            Rect point = toFocusRect(scaleWidth, scaleHeight, previewRect);
            camera.setFocusArea(point, null);
        } else {
            // Non-Camera2 controllers receive the raw view coordinates, with the view size
            // truncated to int.
            camera.focusOnPoint(x, y, (int) width, (int) height);
        }
    }

    public Rect toFocusRect(float focusWidth, float focusHeight, Rect previewRect) {
        // Casts to Camera2Controller, so this must only be called while that controller is active.
        RectTransform rectTransform = new RectTransform(((Camera2Controller) camera).getSensorArea(), new RectF(previewRect));
        // Builds a square with side equal to one fifth of the preview width, used for both sides,
        // centered on the point and kept inside previewRect. For a 1920x1080 preview, the center
        // point (960,540) gives (768,348,1152,732), and a point (10,10) is pushed to left=0 and
        // top=0.
        int size = previewRect.width() / 5;
        int centerWidth = size / 2;
        float sl = clamp((int) focusWidth - centerWidth, previewRect.left, previewRect.right - size);
        float st = clamp((int) focusHeight - centerWidth, previewRect.top, previewRect.bottom - size);
        return toRect(rectTransform.transform(new RectF(sl, st, sl + size, st + size)));
    }

    /**
     * max is checked first, so when min > max the result is max. For example, clamp(5,10,3)
     * returns 3.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public int getZoomLevel() {
        // Returns 0 when there is no controller, as do getMaxZoom, getPreviewWidth and
        // getPreviewHeight.
        if (camera != null) {
            return camera.getZoom();
        }
        return 0;
    }

    public int getMaxZoom() {
        if (camera != null) {
            return camera.getMaxZoom();
        }
        return 0;
    }

    public void setZoomLevel(int zoomLevel) {
        if (camera != null) {
            camera.setZoom(zoomLevel);
        }
    }

    public void setFlashOn(boolean flashOn) {
        if (camera != null) {
            camera.setFlash(flashOn);
        }
    }

    public int getPreviewWidth() {
        if (camera != null) {
            return camera.getPreviewWidth();
        } else {
            return 0;
        }
    }

    public int getPreviewHeight() {
        if (camera != null) {
            return camera.getPreviewHeight();
        } else {
            return 0;
        }
    }

    public void setDisplayOrientation(int rotation) {
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
    }

    public boolean isSmoothZoomRunning() {
        return camera != null && camera.isSmoothZoomRunning();
    }
}
