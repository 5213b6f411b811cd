package com.talvetra.qrcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The area the camera preview is shown in. Its framing rect is the centred square the viewfinder
 * marks and the scanner decodes; listeners hear when it changes with the view's size. While
 * resumed it holds the camera and hands each preview frame (NV21) to its frame callback.
 */
public class CameraPreview extends FrameLayout {

    public interface CameraPreviewListener {
        void onPreviewStarted();

        void onPreviewStopped();

        void onPreviewClosed();

        void onFrameChanged();

        void onError(Exception e);
    }

    /** Receives each preview frame while the preview runs. */
    public interface FrameCallback {
        void onFrame(YuvFrame frame);
    }

    private final List<CameraPreviewListener> listeners = new ArrayList<>();
    private Rect framingRect;
    private Camera camera;
    private FrameCallback frameCallback;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(CameraPreviewListener listener) {
        listeners.add(listener);
    }

    /** The framing rect in view coordinates; null until the view has a size. */
    public Rect getFramingRect() {
        return framingRect;
    }

    /** The framing rect in preview-frame coordinates: the preview fills the view, so the same. */
    public Rect getPreviewFramingRect() {
        return framingRect == null ? null : new Rect(framingRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
        for (CameraPreviewListener listener : new ArrayList<>(listeners)) {
            listener.onFrameChanged();
        }
    }

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /** Opens the camera and starts its preview; a camera that can't be opened is reported. */
    @SuppressWarnings("deprecation")
    public void resume() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (frameCallback != null && data != null && size != null) {
                        frameCallback.onFrame(new YuvFrame(data, size.width, size.height));
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            for (CameraPreviewListener listener : new ArrayList<>(listeners)) {
                listener.onError(e);
            }
            return;
        }
        for (CameraPreviewListener listener : new ArrayList<>(listeners)) {
            listener.onPreviewStarted();
        }
    }

    /** Stops the preview and lets the camera go. */
    @SuppressWarnings("deprecation")
    public void pause() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (CameraPreviewListener listener : new ArrayList<>(listeners)) {
            listener.onPreviewStopped();
            listener.onPreviewClosed();
        }
    }
}
