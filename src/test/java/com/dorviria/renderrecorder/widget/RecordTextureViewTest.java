package com.dorviria.renderrecorder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.RecordStopCallback;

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
}
