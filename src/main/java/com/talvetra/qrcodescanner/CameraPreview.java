package com.talvetra.qrcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The area the camera preview is shown in. Its framing rect is the centred square the viewfinder
 * marks and the scanner decodes; listeners hear when it changes with the view's size.
 */
public class CameraPreview extends FrameLayout {

    public interface CameraPreviewListener {
        void onPreviewStarted();

        void onPreviewStopped();

        void onPreviewClosed();

        void onFrameChanged();

        void onError(Exception e);
    }

    private final List<CameraPreviewListener> listeners = new ArrayList<>();
    private Rect framingRect;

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
}
