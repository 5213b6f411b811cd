package com.talvetra.qrcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The area the camera preview is shown in. Its framing rect is the centred square the viewfinder
 * marks and the scanner decodes; listeners hear when it changes with the view's size. While
 * resumed it holds the camera, shows its preview on a surface view that fills it, and hands each
 * preview frame (NV21) to its frame callback.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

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
    private final SurfaceView surfaceView = new SurfaceView(getContext());
    private boolean surfaceReady;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addListener(CameraPreviewListener listener) {
        listeners.add(listener);
    }

    /** The framing rect in view coordinates; null until the view has a size. */
    public Rect getFramingRect() {
        return framingRect;
    }

    /**
     * The framing rect in preview-frame coordinates: the frame is shown unrotated, stretched over
     * the view, so the view rect scaled to the frame's size; null until the view has a size and
     * the camera is open.
     */
    @SuppressWarnings("deprecation")
    public Rect getPreviewFramingRect() {
        if (framingRect == null || camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Rect(framingRect.left * size.width / getWidth(), framingRect.top * size.height / getHeight(),
                framingRect.right * size.width / getWidth(), framingRect.bottom * size.height / getHeight());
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

    /**
     * Opens the camera and starts its preview, shown on the surface once it is there; a camera
     * that can't be opened is reported.
     */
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
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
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

    /** A preview started before the surface was there is shown on it now. */
    @Override
    @SuppressWarnings("deprecation")
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            for (CameraPreviewListener listener : new ArrayList<>(listeners)) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
