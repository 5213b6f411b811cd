package com.dorviria.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

/**
 * The TextureView the render and record views build on: it listens to its own surface, so a
 * subclass overrides the callbacks it needs. By default a destroyed surface is released.
 */
public class MTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private Point outputSize;
    private boolean touchEnabled = true;

    public MTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public MTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** While false, touches are not handed to this view. */
    public void setTouchModeEnable(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchEnabled && super.dispatchTouchEvent(event);
    }

    /** The size the picture shown here is recorded at. */
    public void setOutoutSize(Point size) {
        outputSize = size;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
