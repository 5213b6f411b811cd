package com.talvetra.wowox.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wowox.R;
import com.talvetra.wowox.imageborwser.ImageBrowserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.Router;

/** "/app/imageCrop" on a 200x100 image, red left half and green right half: a square crop keeps the middle. */
@RunWith(RobolectricTestRunner.class)
public class ImageDecorateActivityTest {

    @Test
    public void cropsToTheSquareInTheMiddleAndSavesIt() throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(source).drawRect(new Rect(100, 0, 200, 100), green);
        File input = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cropped.png");

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Router.getInstance().build("/app/imageCrop")
                .withString(ImageDecorateActivity.EXTRA_INPUT_FILE_PATH, input.getPath())
                .withString(ImageDecorateActivity.EXTRA_OUTPUT_FILE_PATH, output.getPath())
                .withInt(ImageDecorateActivity.EXTRA_ASPECT_X, 1)
                .withInt(ImageDecorateActivity.EXTRA_ASPECT_Y, 1)
                .withInt(ImageDecorateActivity.EXTRA_COMPRESS_FORMAT, ImageDecorateActivity.COMPRESS_PNG)
                .navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageDecorateActivity crop = Robolectric.buildActivity(ImageDecorateActivity.class, intent).setup().get();

        crop.findViewById(R.id.imagefactory_btn2).performClick();
        ImageBrowserActivityTest.await(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(output.getPath(), shadowOf(crop).getResultIntent().getStringExtra(ImageDecorateActivity.EXTRA_OUTPUT_FILE_PATH));
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 50));
        assertEquals(Color.GREEN, saved.getPixel(90, 50));
    }
}
