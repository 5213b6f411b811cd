package com.talvetra.framework.easteregg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlowerDrawableConfigTest {

    private static FlowerDrawableConfig config() throws Exception {
        JSONObject json = new JSONObject();
        json.put("生日快乐", "0x1f382");
        json.put("happy", "0x1f338");
        json.put("broken", "zz");
        return new FlowerDrawableConfig(json);
    }

    @Test
    public void aTextWithAKeywordGetsThatKeywordsFlowersAsync() throws Exception {
        FlowerDrawableConfig config = config();
        final Drawable[] loaded = new Drawable[1];
        final CountDownLatch done = new CountDownLatch(1);
        assertTrue(config.loadDrawableAsync("祝你生日快乐！", drawable -> {
            loaded[0] = drawable;
            done.countDown();
        }));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull(loaded[0]);
    }

    @Test
    public void keywordsMatchIgnoringCaseAndTheSameKeywordReusesItsDrawable() throws Exception {
        FlowerDrawableConfig config = config();
        assertEquals(2, config.getKeywords().length);
        assertNull(config.getDrawable("nothing here"));
        assertNull(config.getDrawable(""));

        Drawable first = config.getDrawable("So HAPPY today");
        assertNotNull(first);
        assertEquals(-2, config.findKeywordIndex("happy again"));
        assertSame(first, config.getDrawable("happy again"));
    }
}
