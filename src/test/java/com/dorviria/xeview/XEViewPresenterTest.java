package com.dorviria.xeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.event.DataEvent;
import com.dorviria.xeengine.xnative.ShadowXEDirector;
import com.dorviria.xeengine.xnative.ShadowXESceneFilterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dorviria.xeengine"},
        shadows = {ShadowXEDirector.class, ShadowXESceneFilterManager.class})
public class XEViewPresenterTest {

    private final CountDownLatch ready = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile int sizeW;
    private volatile int sizeH;

    @Before
    public void setUp() {
        ShadowXEDirector.reset();
    }

    private XEViewPresenter.PresenterListener listener() {
        return new XEViewPresenter.PresenterListener() {
            @Override
            public void onReady() {
                ready.countDown();
            }

            @Override
            public void onSizeChanged(int width, int height) {
                sizeW = width;
                sizeH = height;
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        };
    }

    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void textureViewRunsEngineLoadsSceneAndEndsOnSurfaceDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XERenderView view = new XERenderView(app);
        XEViewPresenter presenter = new XEViewPresenter();
        presenter.attachView(view);
        XEViewConfig config = XEViewConfig.createDefault();
        config.renderImpl = XEViewConfig.RENDER_NORMAL;
        config.rootPath = new File(app.getFilesDir(), "xe").getPath();
        presenter.applyConfig(config);
        presenter.prepareRender(listener());

        GLTextureView textureView = (GLTextureView) view.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        textureView.onSurfaceTextureAvailable(surface, 320, 240);

        assertTrue(ready.await(5, TimeUnit.SECONDS));
        assertTrue(XE3DEngine.getInstance().isRunning());
        assertTrue(waitFor(() -> sizeW == 320 && sizeH == 240));
        assertEquals(new Point2(320, 240), new Point2(ShadowXEDirector.width, ShadowXEDirector.height));

        presenter.loadScene("face");
        XE3DEngine.getInstance().sendEvent(new DataEvent("beauty", "0.5"));
        assertTrue("scene " + ShadowXESceneFilterManager.loadedScene + " rendered " + ShadowXEDirector.lastScene,
                waitFor(() -> "face".equals(ShadowXESceneFilterManager.loadedScene)
                && ShadowXEDirector.lastScene != null && ShadowXEDirector.lastScene.startsWith("face")));
        assertTrue(waitFor(() -> {
            synchronized (ShadowXEDirector.dataEvents) {
                return ShadowXEDirector.dataEvents.contains("beauty=0.5");
            }
        }));

        textureView.onSurfaceTextureDestroyed(surface);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertFalse(XE3DEngine.getInstance().isRunning());
    }

    @Test
    public void engineDoesNotRunWithoutLibraryPathAndDropsRenderWhileStopped() {
        XE3DEngine engine = XE3DEngine.getInstance();
        engine.init(RuntimeEnvironment.getApplication());
        engine.setLibraryPath(null);
        assertFalse(engine.runEngine(100, 100));
        engine.render();
        assertEquals(0, ShadowXEDirector.frames);
        assertEquals(null, engine.getWindow());
        assertFalse(engine.touchHitTest(1, 1));
    }

    private static final class Point2 {
        final int x;
        final int y;

        Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Point2 && ((Point2) o).x == x && ((Point2) o).y == y;
        }

        @Override
        public int hashCode() {
            return x * 31 + y;
        }

        @Override
        public String toString() {
            return x + "x" + y;
        }
    }
}
