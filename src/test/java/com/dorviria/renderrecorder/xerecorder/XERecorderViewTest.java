package com.dorviria.renderrecorder.xerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.ShadowXEDirector;
import com.dorviria.xeengine.xnative.ShadowXESceneFilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.XEVideoRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dorviria.xeengine"},
        shadows = {ShadowXEDirector.class, ShadowXESceneFilterManager.class})
public class XERecorderViewTest {

    @Test
    public void viewRendersEngineFramesWhileItsSurfaceLivesAndStopsWithIt() throws Exception {
        ShadowXEDirector.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XERecorderView view = new XERecorderView(activity);
        activity.setContentView(view);
        view.setOutputPath(activity.getFilesDir().getPath()).setVideoSize(320, 240);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final AtomicInteger frames = new AtomicInteger();
        view.setRecorderListener(new XEVideoRecorder.RecorderListener() {
            @Override
            public void onRecordStart() {
                started.countDown();
            }

            @Override
            public void onRecordFrame() {
                frames.incrementAndGet();
            }

            @Override
            public void onRecordStop() {
                stopped.countDown();
            }
        });
        SurfaceTexture surface = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(surface, 320, 240);

        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(XE3DEngine.getInstance().isRunning());
        assertEquals(320, ShadowXEDirector.width);
        long end = System.currentTimeMillis() + 5000;
        while (frames.get() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(frames.get() >= 3);
        assertTrue(ShadowXEDirector.frames >= 3);

        view.onSurfaceTextureDestroyed(surface);
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertFalse(XE3DEngine.getInstance().isRunning());
    }

    @Test(expected = IllegalArgumentException.class)
    public void recordingNeedsAnOutputPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XERecorderView(activity).startRecord("/tmp/x.mp4");
    }
}
