package com.talvetra.wowox.imageedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wowox.R;
import com.talvetra.wowox.imageborwser.ImageBrowserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/** "/app/imageEdit" on a blue photo: a white text added sits in the middle of the edited image, which is saved at full size; a turn in clip mode stands it on its side. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    private static ImageEditActivity open(String name) throws Exception {
        Photo photo = new Photo(1, ImageBrowserActivityTest.png(name, Color.BLUE, 240, 120).getPath());
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Router.getInstance().build("/app/imageEdit").withParcelable("key_edit_media", photo).navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }

    private static Bitmap saved(ImageEditActivity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Photo result = shadowOf(editor).getResultIntent().getParcelableExtra("EXTRA_KEY_IMAGE_DATA");
        return BitmapFactory.decodeFile(result.editedPath);
    }

    @Test
    public void addsTextAndSavesTheEditedImage() throws Exception {
        ImageEditActivity editor = open("blue.png");

        editor.findViewById(R.id.btn_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("WOW");
        dialog.findViewById(R.id.tv_done).performClick();
        editor.findViewById(R.id.tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = saved(editor);
        assertEquals(240, saved.getWidth());
        assertEquals(120, saved.getHeight());
        int pixel = saved.getPixel(10, 10); // the photo's blue, through a lossy save
        assertEquals(0, Color.red(pixel) + Color.green(pixel), 8);
        assertEquals(255, Color.blue(pixel), 8);
        // Legacy graphics paints no text into pixels; the drawing of the edited content records it, in the image's middle.
        Canvas canvas = new Canvas(Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888));
        editor.findViewById(R.id.image_canvas).draw(canvas);
        ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("WOW", text.text);
        assertEquals(120f, text.x, 0.5f);
        assertEquals(Color.WHITE, text.paint.getColor());
    }

    @Test
    public void aClipTurnedOnceSavesTheImageOnItsSide() throws Exception {
        ImageEditActivity editor = open("wide.png");
        editor.findViewById(R.id.btn_clip).performClick();
        editor.findViewById(R.id.ib_clip_rotate).performClick();
        assertTrue(editor.findViewById(R.id.tv_clip_reset).isEnabled());
        editor.findViewById(R.id.ib_clip_done).performClick();
        editor.findViewById(R.id.tv_done).performClick();

        Bitmap saved = saved(editor);
        assertEquals(120, saved.getWidth());
        assertEquals(240, saved.getHeight());
    }
}
