package com.talvetra.wowox.imageborwser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.utils.image.ImageBrowserLauncher;
import com.talvetra.wowox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The image browser opened by ImageBrowserLauncher on two local images: swipe to the second and save it. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    public static File png(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void swipesToTheSecondImageAndSavesItToTheAlbum() throws Exception {
        File red = png("red.png", Color.RED, 40, 30);
        File green = png("green.png", Color.GREEN, 60, 20);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SparseArray<ImageView> thumbs = new SparseArray<>();
        thumbs.put(0, new ImageView(host));
        thumbs.put(1, new ImageView(host));
        ImageBrowserLauncher.create(host).openFromUrls(thumbs.get(0), thumbs, Arrays.asList(red.getPath(), green.getPath()));

        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ViewPager pager = browser.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.indexProvider)).getText().toString());

        pager.findViewById(1).findViewById(R.id.imageview).performLongClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(com.talvetra.momo.android.R.id.listview);
        actions.performItemClick(null, 0, 0);

        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wowox"), "green.png");
        await(saved::isFile);
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(Color.GREEN, out.getPixel(30, 10));
    }
}
