package com.talvetra.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void aSavedPhotoIsReadBackFittedInsideTheLimits() throws Exception {
        File original = new File(tmp.getRoot(), "photos/original.jpg");
        assertTrue(BitmapUtils.saveBitmap(photo(1200, 800), original.getPath(), 90));
        assertTrue(original.length() > 0);

        File out = BitmapUtils.compressImage(original, 300, 300, Bitmap.CompressFormat.JPEG, 80,
                new File(tmp.getRoot(), "out/small.jpg").getPath());
        Bitmap small = BitmapUtils.decodeSampledBitmapFromFile(out, 1000, 1000);
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());
    }

    @Test
    public void scalingOnlyShrinksAndKeepsTheAspect() {
        Bitmap big = photo(400, 100);
        Bitmap fitted = BitmapUtils.scaleBitmap(big, 200, 200);
        assertEquals(200, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        Bitmap small = photo(50, 20);
        assertSame(small, BitmapUtils.scaleBitmap(small, 200, 200));
    }

    @Test
    public void aQuarterTurnSwapsTheSides() {
        Bitmap turned = ImageUtil.zoomBitmap(photo(40, 20), 40, 20, 90);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void sampleSizeHalvesOnlyWhileTheImageStaysAboveTheLimits() {
        assertEquals(1, BitmapUtils.calculateInSampleSize(1000, 800, 600, 600));
        assertEquals(2, BitmapUtils.calculateInSampleSize(1000, 800, 400, 400));
        assertEquals(4, BitmapUtils.calculateInSampleSize(4000, 3000, 600, 600));
    }
}
