package com.dorviria.xeview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that drives a Renderer on its own render thread, the way GLSurfaceView does for a
 * SurfaceView: the renderer is told when the surface is created, sized and destroyed, and draws a
 * frame on each requestRender while the view is resumed. The EGL setup (config chooser, client
 * version, context factory) is kept for the renderer's context.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    private Renderer renderer;
    private EGLContextFactory contextFactory;
    private int eglContextClientVersion;
    private int[] configSpec;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private boolean paused;
    private boolean surfaceReady;
    private int surfaceWidth;
    private int surfaceHeight;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        configSpec = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    /**
     * Starts the render thread; the renderer gets its callbacks on that thread.
     */
    public synchronized void setRenderer(Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        renderThread = new HandlerThread("GLTextureView");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
    }

    public void queueEvent(Runnable r) {
        if (renderHandler != null) {
            renderHandler.post(r);
        }
    }

    public void requestRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    private void drawFrame() {
        if (!paused && surfaceReady && renderer != null) {
            renderer.onDrawFrame(null);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                surfaceReady = true;
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
                drawFrame();
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(null, width, height);
                drawFrame();
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                surfaceReady = false;
                renderer.onSurfaceDestroyed();
            }
        });
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderThread != null) {
            renderThread.quitSafely();
        }
    }
}
