/*
 * Hosts an OpenGL ES 2 drawing surface inside a FrameLayout, built as either a GLSurfaceView or a
 * GLTextureView depending on the config's renderViewImpl, and forwards each surface lifecycle and
 * draw callback to one RenderListener. The config and any shared-context factory must be set
 * before createRenderView, because it reads them while building the child view. After each drawn
 * frame, the render thread checks for a scene queued by scheduleScene; if one is waiting, it saves
 * a screenshot and then reports the scene to its callback. Touch events go to the engine window,
 * scaled from view size to the configured render size when one is known.
 */
package com.dorviria.xeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.XEWindow;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import unnamed.ConsoleLogger;
import unnamed.ScreenshotSaver;

public class XERenderView extends FrameLayout {

    public static final String TAG = "XERenderViewTAG";

    /**
     * createRenderView builds only one of these two views; requestRender, onResume and onPause act
     * on whichever field is non-null.
     */
    GLSurfaceView glSurfaceView;
    GLTextureView textureView;
    XEViewConfig config;
    /**
     * When null, the view creates its contexts with its own default factory instead of one that
     * shares objects with an outside context.
     */
    GLSurfaceView.EGLContextFactory eglContextFactory;//sharecontext
    GLTextureView.EGLContextFactory textureContextFactory;// share context
    private boolean touchEnabled = true;
    /**
     * These three fields are written together under the view's lock by scheduleScene and read by
     * loadPendingScene on the render thread; the volatile flag lets every frame test for work
     * without taking the lock.
     */
    String pendingScene;
    volatile boolean scenePending;
    SceneLoadCallback sceneLoadCallback;

    public XERenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    /**
     * A second call before the next frame overwrites the first scene and callback, so only the
     * latest request is captured.
     */
    synchronized void scheduleScene(String pendingScene, SceneLoadCallback callback) {
        this.sceneLoadCallback = callback;
        this.pendingScene = pendingScene;
        scenePending = true;
    }

    public XERenderView(Context context) {
        this(context, null);
    }

    void setConfig(XEViewConfig config) {
        this.config = config;
    }

    /**
     * The factory builds contexts that share GL objects with sharedContext; createRenderView
     * installs it on the surface view, so it must be set first.
     */
    void setSurfaceSharedContext(final EGLContext sharedContext) {
        // 创建可共享资源的context
        this.eglContextFactory = new GLSurfaceView.EGLContextFactory() {

            private int attribClientVersion = 0x3098;

            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
                // EGL reads this array as key/value pairs, so attribClientVersion is paired with
                // 2, which matches setEGLContextClientVersion(2).
                int[] attri = {attribClientVersion, 2, 0x3038};
                return egl.eglCreateContext(display, config, sharedContext, attri);
            }

            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                // A failed destroy is only logged, and the view goes on tearing down.
                if (!egl.eglDestroyContext(display, context)) {
                    Log.e("xeview...", "destroyContext: ");
                }
            }
        };


    }

    /**
     * This is the texture-view counterpart of setSurfaceSharedContext, and it must also be called
     * before createRenderView.
     */
    void setTextureSharedCotnext(EGLContext sharedContext) {
        this.textureContextFactory = new TextureContextFactory(sharedContext);
    }

    /**
     * The same flag sets this view's enabled state, the touchEnabled gate and focusability, both
     * here and on whichever child view exists.
     */
    public void setTouchEnable(boolean b) {
        setEnabled(b);
        setTouchModeEnable(b);
        setFocusableInTouchMode(b);
        if (glSurfaceView != null) {
            glSurfaceView.setFocusableInTouchMode(b);
        }
        if (textureView != null) {
            textureView.setFocusableInTouchMode(b);
        }
    }

    /**
     * Removing existing children first means repeated calls leave a single render view in the
     * layout, and the listener is stored before the renderers that call it are attached.
     */
    public void createRenderView(final RenderListener renderer) {
        this.renderListener = renderer;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        if (config.renderViewImpl == XEViewConfig.VIEW_IMPL_SURFACE) {
            glSurfaceView = new GLSurfaceView(getContext());
            glSurfaceView.setEGLContextClientVersion(2);
            // This requests 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer
            // and no stencil; with the translucent holder format and Z-order on top, the alpha
            // channel decides what shows beneath the surface.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            glSurfaceView.setZOrderOnTop(true);
            // GLSurfaceView.Renderer has no destroy callback, so on this path the listener learns
            // of surface loss through this holder callback.
            glSurfaceView.getHolder().addCallback(new SurfaceCallback());
            if (eglContextFactory != null) {
                glSurfaceView.setEGLContextFactory(eglContextFactory);
            }
            glSurfaceView.setRenderer(new GLRenderer());
            addView(glSurfaceView, layoutParams);
        } else {
            textureView = new GLTextureView(getContext());
            textureView.setEGLContextClientVersion(2);
            textureView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // A non-opaque texture view lets transparent pixels show the views behind it, like the
            // translucent setup on the surface path.
            textureView.setOpaque(false);
            if (textureContextFactory != null) {
                textureView.setEGLContextFactory(textureContextFactory);
            }
            textureView.setRenderer(new TextureRenderer());
            addView(textureView, layoutParams);
        }
    }

    public void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
        if (textureView != null) {
            textureView.requestRender();
        }
    }

    /**
     * The host must forward its own resume and pause here so the child view can restart or stop
     * its render thread.
     */
    public void onResume() {
        ConsoleLogger.log(TAG, "onResume");
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        if (textureView != null) {
            textureView.onResume();
        }
    }

    public void onPause() {

        ConsoleLogger.log(TAG, "onPause");
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (textureView != null) {
            textureView.onPause();
        }
    }


    /**
     * Runs on the render thread right after onDrawFrame, so a frame has been drawn before the
     * capture. The flag is cleared first, so each scheduleScene call triggers one capture at most.
     */
    private void loadPendingScene() {
        // The volatile flag is checked without the lock as a cheap per-frame test, and the fields
        // are then copied under the lock so that a concurrent scheduleScene cannot pair one scene
        // with another request's callback.
        if (scenePending) {
            final String scene;
            final SceneLoadCallback callback;
            synchronized (this) {
                scenePending = false;
                scene = pendingScene;
                callback = sceneLoadCallback;
            }
            // The capture uses the current view size and the scene string, and the callback runs
            // only after the saver reports success through onSaved.
            ScreenshotSaver.saveScreenAsync(scene, getWidth(), getHeight(), new ScreenshotSaver.SaveListener() {
                @Override
                public void onSaved(String path) {
                    if (callback != null) {
                        callback.onSceneLoaded(scene);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ConsoleLogger.log(TAG, "XERenderView#onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * On the surface path, these callbacks only log, apart from surfaceDestroyed.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        public void surfaceCreated(SurfaceHolder holder) {
            ConsoleLogger.logArgs(new Object[]{"surfaceCreated"});

        }

        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            ConsoleLogger.logArgs(new Object[]{"surfaceChanged"});

        }

        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            ConsoleLogger.logArgs(new Object[]{"surfaceDestroyed"});
            if (renderListener != null) {
                renderListener.onSurfaceDestroyed();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false before dispatch means neither this view nor its children receive any
        // part of the gesture while touch is off.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // With no engine window, the event is still consumed, so the gesture stays with this view.
        XEWindow window = XE3DEngine.getInstance().getWindow();
        if (window == null) {
            return true;
        }
        Point renderSize = config.renderSize;
        // Touches are scaled from view pixels to render pixels; for example, a 720x1280 render
        // size in a 360x640 view gives factors 2 and 2. The presenter fills renderSize on the
        // first surface change, so after that this branch is normally the one taken.
        if (renderSize != null) {
            window.handleTouchEvent(event, renderSize.x * 1f / getWidth(), renderSize.y * 1f / getHeight());
        } else {
            window.handleTouchEvent(event, this);
        }
        return true;
    }

    public void setTouchModeEnable(boolean b) {
        touchEnabled = b;
    }


    /**
     * Set by createRenderView; each renderer callback checks it for null before forwarding.
     */
    RenderListener renderListener;

    /**
     * This renderer forwards GLTextureView callbacks one-to-one and, unlike GLRenderer, also
     * receives surface destruction directly.
     */
    private class TextureRenderer implements GLTextureView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ConsoleLogger.log(TAG, "GLTextureRender#onSurfaceCreated");
            if (renderListener != null) {
                renderListener.onSurfaceCreated();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            ConsoleLogger.log(TAG, "GLTextureRender#onSurfaceChanged (" + width + "," + height + ")");
            if (renderListener != null) {
                renderListener.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (renderListener != null) {
                renderListener.onDrawFrame();
                // Runs only after the listener has drawn, so a queued screenshot captures a
                // finished frame.
                loadPendingScene();
            }

        }

        @Override
        public void onSurfaceDestroyed() {
            if (renderListener != null) {
                renderListener.onSurfaceDestroyed();
            }
        }

    }


    /**
     * Same attribute list and destroy behaviour as the surface factory, held as a named class so
     * the shared context is passed in through the constructor.
     */
    private class TextureContextFactory implements GLTextureView.EGLContextFactory {

        EGLContext sharedContext;

        public TextureContextFactory(EGLContext sharedContext) {
            this.sharedContext = sharedContext;
        }

        private int attribClientVersion = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attri = {attribClientVersion, 2, 0x3038};
            return egl.eglCreateContext(display, config, sharedContext, attri);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                Log.e("xeview...", "destroyContext: ");
            }
        }
    }

    /**
     * No destroy callback exists here; surface loss reaches the listener through SurfaceCallback
     * instead.
     */
    private class GLRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (renderListener != null) {
                renderListener.onSurfaceCreated();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (renderListener != null) {
                renderListener.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (renderListener != null) {
                renderListener.onDrawFrame();
                loadPendingScene();
            }
        }
    }

    /**
     * The key passed back is the scene string given to scheduleScene.
     */
    @com.dorviria.Keep
    public interface SceneLoadCallback {
        void onSceneLoaded(String key);
    }

    /**
     * All four methods are invoked on the render view's GL thread, except surface destruction on
     * the SurfaceView path, which comes through the holder callback.
     */
    public interface RenderListener {

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();


        void onSurfaceDestroyed();
    }

}
