package com.dorviria.renderrecorder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Semaphore;

import unnamed.RecordFrameSource;
import unnamed.RecordStopCallback;
import unnamed.VideoRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecordTextureViewTest {

    @Test
    public void previewAndGlSurfacesBuildTheRecorderAndStopWithoutRecordingReportsNoFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordTextureView view = new RecordTextureView(activity);
        activity.setContentView(view);
        File dir = activity.getFilesDir();
        view.setOutputPath(dir.getPath());

        // the preview surface comes first; the view then builds its GL view
        view.onSurfaceTextureAvailable(new SurfaceTexture(1), 360, 640);
        assertEquals(1, view.getChildCount());
        OriginGLTextureView glView = (OriginGLTextureView) view.getChildAt(0);
        assertFalse(view.isRecording());
        // the GL view's surface makes the recorder
        glView.onSurfaceTextureAvailable(new SurfaceTexture(2), 360, 640);

        // nothing recorded: the callback gets an empty path, finishRecord too
        final String[] again = new String[1];
        view.stopRecord(new RecordStopCallback() {
            @Override
            public void onStopped(String p) {
                again[0] = p;
            }
        });
        assertEquals("", again[0]);
        assertEquals("", view.finishRecord());
        view.release();
    }

    @Test(timeout = 60000)
    public void aRecorderReleasedAndPreparedAgainRunsOnlyItsNewFrameThread() throws Exception {
        final Semaphore frames = new Semaphore(0);
        final Thread[] waiting = new Thread[1];
        RecordFrameSource source = new RecordFrameSource() {
            @Override
            public SurfaceTexture getSurfaceTexture() {
                return null;
            }

            @Override
            public boolean awaitFrame() {
                synchronized (waiting) {
                    if (waiting[0] == null) {
                        waiting[0] = Thread.currentThread();
                    }
                }
                frames.acquireUninterruptibly();
                // the frame takes a moment to come through
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return true;
            }

            @Override
            public void signalFrame() {
                frames.release();
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            @Override
            public Point getPreviewSize() {
                return new Point(16, 16);
            }

            @Override
            public Point getOutputSize() {
                return new Point(16, 16);
            }
        };
        VideoRecorder recorder = new VideoRecorder(source);
        recorder.prepare();
        while (true) {
            synchronized (waiting) {
                if (waiting[0] != null) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        recorder.release();
        recorder.prepare();
        // the first frame thread has ended and does not go on beside the new one
        waiting[0].join(3000);
        assertFalse(waiting[0].isAlive());
        recorder.release();
    }
}
