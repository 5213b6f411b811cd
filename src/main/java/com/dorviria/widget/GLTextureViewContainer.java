/*
 * FrameLayout with a transparent background that hosts one GLTextureView at a time; add() swaps in
 * a new full-size, non-opaque view, and the setters forward to the current one.
 */
package com.dorviria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.SurfaceListener;

public class GLTextureViewContainer extends FrameLayout {
    private GLTextureView glTextureView;
    private SurfaceListener surfaceListener;

    public GLTextureViewContainer(Context context) {
        super(context);
        this.init();
    }

    public GLTextureViewContainer(Context context, AttributeSet set) {
        super(context, set);
        this.init();
    }

    public GLTextureViewContainer(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.init();
    }

    private void init() {
        this.setBackgroundColor(0);
    }

    public void add() {
        // Clearing first keeps at most one child; the new view comes with a fresh presenter, so a
        // renderer has to be set again after add().
        this.remove();
        this.glTextureView = new GLTextureView(this.getContext());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills the container in both
        // directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        this.glTextureView.setLayoutParams(params);
        this.glTextureView.setOpaque(false);
        // The listener is copied when the view is created, so setSurfaceListener has to come
        // before add() to reach this view.
        this.glTextureView.setSurfaceListener(surfaceListener);
        this.addView(this.glTextureView);
    }

    public void remove() {
        this.removeAllViews();
    }

    public void setGLRender(GLTextureView.IGLRender IGLRender) {
        if (this.glTextureView != null) {
            this.glTextureView.setGLRender(IGLRender);
        }

    }

    public void requestRender() {
        if (this.glTextureView != null) {
            this.glTextureView.requestRender();
        }

    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
