/*
 * View that registers itself as its own TextureView surface listener and passes every texture
 * lifecycle callback to a GlTextureRenderer presenter, telling an optional SurfaceListener when
 * the surface becomes available or is destroyed. The renderer, the frame listener and render
 * requests set on the view go straight to the presenter, which is released when the view leaves
 * its window.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import unnamed.RenderPipeline;
import unnamed.SurfaceListener;
import unnamed.TextureRenderer2;
import unnamed.GlTextureRenderer;

@Deprecated
public class GLTextureView extends MTextureView implements TextureView.SurfaceTextureListener {
    private TextureRenderer2 presenter;

    private SurfaceListener surfaceListener;
    public GLTextureView(Context context) {
        super(context);
        this.init();
    }

    public GLTextureView(Context context, AttributeSet set) {
        super(context, set);
        this.init();
    }

    private void init() {
        // The presenter is created and paused before the view registers itself as listener, so it
        // exists before any texture callback can arrive.
        this.presenter = new GlTextureRenderer(this);
        this.presenter.onPause();
        this.setSurfaceTextureListener(this);
    }

    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        this.presenter.onSurfaceChanged(texture, width, height);
        if (surfaceListener != null){
            surfaceListener.onSurfaceAvailable();
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        this.presenter.renderFrame(texture, width, height);
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The presenter's result is returned unchanged; for TextureView, true lets the system
        // release the SurfaceTexture, and false leaves that to the presenter.
        boolean result = this.presenter.onSurfaceDestroyed(texture);
        if (surfaceListener != null){
            surfaceListener.onSurfaceDestroyed();
        }
        return result;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        this.presenter.onSurfaceUpdated(texture);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setGLRender(IGLRender IGLRender) {
        this.presenter.setRenderer(IGLRender);
    }

    public void setGLContextFactory(RenderPipeline.Listener factory) {
        this.presenter.setFrameListener(factory);
    }

    public void requestRender() {
        this.presenter.pauseRendering();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is created only in the constructor, so a view that is attached again keeps
        // this same, already released instance.
        this.presenter.releaseRenderer();
    }

    /**
     * The field is read at each callback, so the listener can be set or replaced at any time.
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public interface IGLRender {
        void onStopRender();

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }
}
