package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void requestedCaptureHandsOneBitmapToListener() {
        ScreenCapture capture = new ScreenCapture();
        List<Bitmap> got = new ArrayList<>();
        capture.setBitmapListener((bitmap, e) -> got.add(bitmap));

        capture.capture("unused", 90, 0, 0, 4, 2);
        assertTrue(got.isEmpty());

        capture.requestCapture();
        capture.capture("unused", 90, 0, 0, 4, 2);
        capture.capture("unused", 90, 0, 0, 4, 2);
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).getWidth());
        assertEquals(4, got.get(0).getHeight());
        assertTrue(capture.isCapturing());
    }

    @Test
    public void emptyAreaGivesNullBitmap() {
        ScreenCapture capture = new ScreenCapture();
        List<Bitmap> got = new ArrayList<>();
        capture.setBitmapListener((bitmap, e) -> got.add(bitmap));
        capture.requestCapture();
        capture.capture("unused", 0, 0, 0, 0, 10);
        assertEquals(1, got.size());
        assertNull(got.get(0));
    }

    @Test
    public void withoutBitmapListenerSavesFileAndReportsCodeZero() throws Exception {
        ScreenCapture capture = new ScreenCapture();
        File out = File.createTempFile("shot", ".png");
        out.delete();
        CountDownLatch done = new CountDownLatch(1);
        int[] code = {Integer.MIN_VALUE};
        Exception[] err = {new Exception("unset")};
        capture.setResultListener((error, e) -> {
            code[0] = error;
            err[0] = e;
            done.countDown();
        });
        capture.requestCapture();
        capture.capture(out.getAbsolutePath(), 0, 0, 0, 3, 3);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code[0]);
        assertNull(err[0]);
        assertTrue(out.exists());
        assertNotNull(android.graphics.BitmapFactory.decodeFile(out.getAbsolutePath()));
        assertFalse(out.length() == 0);
        out.delete();
    }
}
