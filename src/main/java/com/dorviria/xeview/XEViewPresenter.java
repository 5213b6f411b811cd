/*
 * Binds an XERenderView to the engine and to an inner renderer, and acts as the view's
 * RenderListener. Hosts call attachView, then applyConfig, then prepareRender, because each step
 * reads fields set by the previous one. prepareRender chooses the inner renderer, optionally makes
 * a shared EGL context current, initialises the renderer and finally builds the child view. The
 * view's callbacks then drive the renderer: start on creation, viewport on resize, throttled
 * frames and scene id on each draw, and teardown on destruction. One config object is shared with
 * the view, so a render size filled in here also changes how the view scales touches.
 */
package com.dorviria.xeview;

import android.graphics.Point;
import android.text.TextUtils;

import com.dorviria.xeengine.XE3DEngine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import unnamed.ConsoleLogger;
import unnamed.EngineRenderer;
import unnamed.EglEnvironment;
import unnamed.CachedRenderer;
import unnamed.XeEngineCallback;

public class XEViewPresenter implements XERenderView.RenderListener, XEViewContainer {
    private XERenderView renderView;
    private XEViewConfig config;
    private String sceneId;
    /**
     * Chosen in prepareRender according to renderImpl, and used by every surface callback
     * afterward.
     */
    private XeEngineCallback innerRender;

    private EglEnvironment sharedHelper;

    @Override
    public void attachView(XERenderView view) {
        this.renderView = view;
        // Engine initialisation happens here, before a config or renderer exists.
        XE3DEngine.getInstance().init(view.getContext());
    }

    @Override
    public void applyConfig(XEViewConfig config) {
        this.config = config;
        ConsoleLogger.log(XERenderView.TAG, "config " + config);
        // The view keeps the same object, so later changes such as renderSize are visible to it.
        renderView.setConfig(config);
    }

    @Override
    public void prepareRender(PresenterListener listener) {
        //1. 选择内部render对象
        if (config.renderImpl == XEViewConfig.RENDER_SHARED) {
            innerRender = new CachedRenderer(listener);
            ConsoleLogger.log(XERenderView.TAG, "prepared shared Render");
        } else {
            innerRender = new EngineRenderer(listener);
            ConsoleLogger.log(XERenderView.TAG, "prepared normal Render");
        }
        //2.设置内部渲染关系
        if (config.sharedContext != null) {
            sharedHelper = new EglEnvironment(true);
            sharedHelper.init(config.sharedContext);
            sharedHelper.makeCurrent();
            // The shared helper's context is made current on this thread, so this call reads it
            // back and hands it to the texture factory; this must come before createRenderView,
            // which reads that factory.
            renderView.setTextureSharedCotnext(((EGL10)EGLContext.getEGL()).eglGetCurrentContext());
            ConsoleLogger.log(XERenderView.TAG, "created a sharedEGLContext");
        }
        //3.初始化渲染对象
        innerRender.init(renderView.getContext(), config.sharedContext, config.rootPath);
        ConsoleLogger.log(XERenderView.TAG, "mXeInnerRender.init() ,root path is :" + config.rootPath);
        //4.XERenderView 注册回调
        renderView.createRenderView(this);

    }

    @Override
    public void loadScene(final String scene) {
        // The timestamp keeps ids unique per call; for example, scene "face" at 12345 ms gives
        // "face12345". The load itself runs on the engine's event queue, while onDrawFrame passes
        // the stored id to the renderer.
        final String id = sceneId = scene + System.currentTimeMillis();
        XE3DEngine.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                XE3DEngine.getInstance().loadSceneWithId(scene, id);
            }
        });
    }

    @Override
    public void loadSceneWithCallback(String scene, XERenderView.SceneLoadCallback callback) {
        // Goes through the view rather than the engine, so the callback runs after a frame is
        // drawn and captured.
        renderView.scheduleScene(scene, callback);
    }

    @Override
    public void onResume() {
        ConsoleLogger.log(XERenderView.TAG, "XeRenderViewContainer#onResume");
        renderView.onResume();
    }

    @Override
    public void onPause() {
        ConsoleLogger.log(XERenderView.TAG, "XeRenderViewContainer#onPause");
        renderView.onPause();
    }

    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        renderView.setTouchModeEnable(touchEnabled);

    }

    @Override
    public void onSurfaceCreated() {
        ConsoleLogger.log(XERenderView.TAG, "onSurfacePrepared");
        innerRender.start();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        ConsoleLogger.log(XERenderView.TAG, "onSurfacePrepared " + width + "," + height);
        // The first surface size becomes the render size when none was configured, so the viewport
        // and render dimensions start out equal.
        if (config.renderSize == null) {
            config.renderSize = new Point(width, height);
            innerRender.setViewport(width, height, width, height);
        } else {
            innerRender.setViewport(width, height, config.renderSize.x, config.renderSize.y);
        }
        ConsoleLogger.logArgs(new Object[]{"onPrepared"});
    }

    private long lastFrameTime;

    @Override
    public void onDrawFrame() {
        // This throttles frames to frameRate, which must be positive for the division. At 20 fps
        // the threshold is 50 ms; if 30 ms have passed since the last frame, the thread sleeps 20
        // ms. lastFrameTime starts at 0, so the first frame never waits.
        long currentTime = System.currentTimeMillis();
        int rate = config != null ? config.frameRate : 30;
        int thredHold = 1000 / rate;
        long delta = currentTime - lastFrameTime;
        long wait = thredHold > delta ? thredHold - delta : 0;
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                ConsoleLogger.logError(e);
            }
        }

        if (renderView != null) {
            lastFrameTime = System.currentTimeMillis();

            if (renderView != null) {
                // Requesting the next frame here keeps the draw loop going at the throttled pace.
                renderView.requestRender();
            }
        }
        // Until loadScene has set an id, the renderer is told to pause each frame; afterwards, the
        // current id is passed to it on every frame.
        if (TextUtils.isEmpty(sceneId)) {
            innerRender.pause();
        } else {
            innerRender.setSceneId(sceneId);
        }

    }

    @Override
    public void onSurfaceDestroyed() {
        // The shared helper is released before the renderer destroys its GL resources.
        if (sharedHelper != null) {
            sharedHelper.release();
        }
        // 执行opengl资源回收
        innerRender.destroy();
        ConsoleLogger.log(XERenderView.TAG, "XeRenderViewContainer#onDestroyed");
    }

    /**
     * These callbacks are passed through prepareRender to the inner renderer, which decides when
     * they are invoked.
     */
    public interface PresenterListener {

        void onReady();

        void onSizeChanged(int width, int height);


        void onFinish();
    }


}
