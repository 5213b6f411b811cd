/*
 * Wraps one of three camera controllers, chosen from the config and the legacy flag, and forwards
 * its frame and data callbacks to a single FrameListener. The usual order is construct,
 * prepareCamera (which registers this object as both callbacks), then startPreview with a
 * SurfaceTexture. That texture is kept so startCamera can restart preview with new params. Focus
 * requests use a -1000..1000 rectangle and are skipped when close to the last one. After release,
 * every method is a no-op or returns false.
 */
package com.talvetra.moment.mediautils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.galravan.mdlog.MDLog;

import unnamed.Camera1Controller;
import unnamed.Camera2Controller;
import unnamed.CameraConfig;
import unnamed.CameraController;
import unnamed.CameraParams;
import unnamed.LegacyCameraController;

public class CameraSource implements CameraController.FrameCallback, CameraController.DataCallback {

    private static final String TAG = "CameraSource";

    final int previewFormat = 303;
    /**
     * Largest per-edge or size difference, in focus units, that still counts as the same focus
     * area.
     */
    int focusTolerance = 60;
    private Rect focusRect = new Rect(0, 0, 0, 0);
    private FrameListener frameListener;
    private SurfaceTexture surfaceTexture = null;
    private CameraController camera;

    public CameraSource(CameraConfig config, boolean legacy) {
        createCamera(config, legacy);
    }

    public void createCamera(CameraConfig config, boolean legacy) {
        if (legacy) {
            camera = new LegacyCameraController();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.useCamera2) {
            camera = new Camera2Controller(config);
        } else {
            camera = new Camera1Controller(config);
        }
    }

    public boolean prepareCamera(int cameraId, CameraParams params) {
        if (camera != null) {
            if (!camera.prepare(cameraId, params)) {
                MDLog.e(TAG, "Camera prepare Failed !!!");
                return false;
            }
            camera.setFrameCallback(this);
            camera.setDataCallback(this);
            // A fresh empty rectangle means the first focus request after prepare is compared
            // against (0,0,0,0).
            focusRect = new Rect();
            return true;
        }
        return false;
    }

    public boolean startPreview(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            this.surfaceTexture = surfaceTexture;
            return camera.startPreview(this.surfaceTexture);
        }
        return false;
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public boolean startCamera(int cameraId, CameraParams params) {
        if (camera != null) {
            camera.updateParams(cameraId, params);
            // This reuses the texture from the last startPreview; it is null if startPreview was
            // never called.
            if (!camera.startPreview(surfaceTexture)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onData(byte[] data) {
        if (frameListener != null) {
            // Data callbacks go to onFrame, while controller frame callbacks go to
            // onFrameProcessed below.
            frameListener.onFrame(data);
        }
    }

    public void setFaceDetectCallback(FrameListener label) {
        // Despite its name, this sets the listener that receives both forwarded callbacks.
        this.frameListener = label;
    }

    public CameraController getCamera() {
        return camera != null ? camera : null;
    }

    public void updateCameraParams(int cameraId, CameraParams params) {
        if (camera != null) {
            camera.open(cameraId, params);
        }
    }

    public void setPreviewCallback(CameraController.PreviewStartListener callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void setErrorCallback(Camera.ErrorCallback callback) {
        if (camera != null) {
            camera.setErrorCallback(callback);
        }
    }

    public void setFaceDetectListener(Camera2Controller.FaceDetectListener listener) {
        // This is a no-op unless the controller is the Camera2 one.
        if (camera != null && camera instanceof Camera2Controller) {
            ((Camera2Controller) camera).setFaceDetectListener(listener);
        }
    }

    public void setCameraContext(Context context) {
        if (camera != null && camera instanceof Camera2Controller) {
            ((Camera2Controller) camera).setCameraContext(context);
        }
    }

    public boolean isPreviewing() {
        if (camera == null) {
            return false;
        } else {
            return camera.isPreviewing();
        }
    }

    /**
     * Frame and error callbacks are cleared before the camera is closed. After this, camera is null
     * and every method becomes a no-op or returns false.
     */
    public void release() {
        if (camera != null) {
            camera.setFrameCallback(null);
            camera.setErrorCallback(null);
            camera.close();
            surfaceTexture = null;
            camera = null;
        }
    }

    /**
     * 设置对焦区域
     *
     * @param w 坐标所参照的宽
     * @param h 坐标所参照的高
     * @param x 区域左边
     * @param y 区域上边
     * @param width 区域右边
     * @param height 区域下边
     */
    public void setFocusArea(float w, float h, float x, float y, float width, float height, float alpha) {
        // The negated test also maps NaN to 0. The width and height arguments are treated as right
        // and bottom edges, and are capped at w and h.
        if (!(x > 0)) x = 0.f;
        if (!(y > 0)) y = 0.f;
        if (width > w) width = w;
        if (height > h) height = h;

        // Each coordinate maps linearly from 0..w to -1000..1000. With w=1000, h=2000, x=250,
        // y=500, width=750, height=1500, the area is (-500,-500,500,500).
        float centerX = 2000 * x / w - 1000;
        float centerY = 2000 * y / h - 1000;
        int left = (int) centerX;
        int top = (int) centerY;
        int right = (int) (2000 * width / w - 1000);
        int bottom = (int) (2000 * height / h - 1000);

        Rect area = new Rect(left, top, right, bottom);
        focusAt(area, null);
    }

    public void focusAt(Rect focusRect, Camera.AutoFocusCallback callback) {
        if (camera != null) {
            // The request is sent when the area moved beyond tolerance, or always when preview is
            // not running.
            if (isFocusChanged(this.focusRect, focusRect) || !isPreviewing()) {
                this.focusRect.set(focusRect);
                camera.focusAt(this.focusRect, callback);
            }
        }
    }

    public void setMeteringPoint(double x, double y, int width, int height) {
        if (camera != null) {
            // Non-positive dimensions are ignored instead of being passed to the controller.
            if (width > 0 && height > 0) {
                camera.setMeteringPoint(x, y, width, height);
            }
        }
    }

    public void resetFocus() {
        if (camera != null) {
            // A 200x200 area centred on the frame.
            Rect area = new Rect(-100, -100, 100, 100);
            focusAt(area, null);
        }
    }

    private boolean isFocusChanged(Rect r1, Rect r2) {
        float r1w = r1.width();
        float r1h = r1.height();
        float r2w = r2.width();
        float r2h = r2.height();
        // Moving (-500,-500,500,500) to (-450,-500,550,500) changes the left and right edges by 50
        // and keeps the width. That stays within 60, so focus is not re-sent.
        if (Math.abs(r2w - r1w) > focusTolerance) return true;
        if (Math.abs(r2h - r1h) > focusTolerance) return true;
        if (Math.abs(r1.left - r2.left) > focusTolerance) return true;
        if (Math.abs(r1.right - r2.right) > focusTolerance) return true;
        if (Math.abs(r1.top - r2.top) > focusTolerance) return true;
        if (Math.abs(r1.bottom - r2.bottom) > focusTolerance) return true;
        return false;
    }

    @Override
    public void onFrame(byte[] data) {
        if (frameListener != null) {
            frameListener.onFrameProcessed(data);
        }
    }

    public interface FrameListener {

        void onFrame(byte[] data);

        void onFrameProcessed(byte[] data);
    }
}
