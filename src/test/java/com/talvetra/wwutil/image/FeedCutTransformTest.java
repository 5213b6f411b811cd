package com.talvetra.wwutil.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed picture is cut around its focus point, as ImageOptions asks Glide to. */
@RunWith(RobolectricTestRunner.class)
public class FeedCutTransformTest {

    @Test
    public void aWidePictureIsCutAroundTheFocusAndKeptInsideItsEdges() {
        Context context = ApplicationProvider.getApplicationContext();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        int[] thirds = {Color.RED, Color.GREEN, Color.BLUE};

        assertEquals(Color.GREEN, cut(context, pool, thirds, 150f));
        // a focus near the right edge keeps the cut inside the picture: the right third
        assertEquals(Color.BLUE, cut(context, pool, thirds, 280f));
        assertEquals(Color.RED, cut(context, pool, thirds, 20f));
    }

    private static int cut(Context context, BitmapPool pool, int[] thirds, float focusX) {
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                wide.setPixel(x, y, thirds[x / 100]);
            }
        }
        Resource<Bitmap> out = new FeedCutTransform("feed.jpg", focusX, 50f, 100, 100,
                ImageView.ScaleType.CENTER_CROP).transform(context, BitmapResource.obtain(wide, pool), 100, 100);
        Bitmap picture = out.get();
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());
        assertEquals(picture.getPixel(0, 0), picture.getPixel(99, 99));
        return picture.getPixel(0, 0);
    }
}
