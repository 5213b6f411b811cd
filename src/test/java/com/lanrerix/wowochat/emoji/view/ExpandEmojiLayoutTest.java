package com.lanrerix.wowochat.emoji.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.framework.utils.PathUtils;
import com.talvetra.framework.view.edittext.EmojiImageSpan;
import com.talvetra.framework.view.edittext.gifsupport.GifEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The chat's emoji panel shows the downloaded emoji package as a grid; a tap writes the emoji into the input box. */
@RunWith(RobolectricTestRunner.class)
public class ExpandEmojiLayoutTest {

    @Test
    public void theEmojiPackageIsAGridAndATapWritesItsEmoji() throws Exception {
        File dir = PathUtils.getEmojiDir("md5-1");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "emoji.json").toPath(), "{\"[smile]\":\"smile\",\"[cry]\":\"cry\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "emojiKeyboard.json").toPath(), "[\"[smile]\",\"[cry]\"]".getBytes(StandardCharsets.UTF_8));
        for (String name : new String[]{"smile.png", "smile_s.png", "cry.png", "cry_s.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ObjectBoxUtils.setEmojiMd5("md5-1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GifEditText input = new GifEditText(activity);
        ExpandEmojiLayout panel = new ExpandEmojiLayout(activity);
        panel.setVisibility(View.GONE);
        root.addView(input);
        root.addView(panel, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        panel.setGifEditText(input);

        panel.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) panel.getChildAt(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        assertEquals("[cry]", input.getText().toString());
        Spanned text = input.getText();
        assertEquals(1, text.getSpans(0, text.length(), EmojiImageSpan.class).length);
    }
}
