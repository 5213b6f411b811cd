package com.talvetra.framework.easteregg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.talvetra.framework.WowoAppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The feed easter egg's URL source, chained as FeedEasterEggController.applyConfig chains it: a keyword's picture is loaded from its URL. */
@RunWith(RobolectricTestRunner.class)
public class UrlEasterEggConfigTest {

    @Test
    public void aTextWithAUrlKeywordLoadsThatPicture() throws Exception {
        File png = new File(WowoAppHelper.getContext().getFilesDir(), "egg.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject config = new JSONObject().put(UrlEasterEggConfig.URL_KEY,
                new JSONObject().put("新年", png.getAbsolutePath()).put("empty", ""));
        EasterEggChain chain = new EasterEggChain();
        chain.addSources(new UrlEasterEggConfig(config.optJSONObject(UrlEasterEggConfig.URL_KEY)));

        assertNull(chain.findDrawable("今天天气不错"));
        assertFalse(chain.selectReady());
        assertNull(chain.findDrawable("empty"));
        assertFalse(chain.selectReady());

        // no local drawable for a URL keyword: the lookup picks the URL, and the load fetches it
        assertNull(chain.findDrawable("新年快乐"));
        assertTrue(chain.selectReady());
        final Drawable[] loaded = new Drawable[1];
        chain.loadDrawable("新年快乐", drawable -> loaded[0] = drawable);
        for (int i = 0; i < 300 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(loaded[0]);
        // the picture is loaded once: nothing is pending any more
        assertFalse(chain.selectReady());
    }
}
