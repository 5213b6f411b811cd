package com.talvetra.framework.easteregg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One egg item falling down the screen and bouncing off its bottom edge. */
@RunWith(RobolectricTestRunner.class)
public class DrawableAnimationHelperTest {

    @Test
    public void anItemThatHitsTheBottomBouncesBackUpWithoutDriftingSideways() {
        DrawableAnimationHelper helper = new DrawableAnimationHelper();
        helper.setWidth(1080);
        helper.setHeight(150);
        helper.setItemCount(1);
        helper.setBaseSize(100);
        helper.setBaseVelocityY(10000);
        helper.setThreshold(1);
        helper.initFlips();
        TranslatableDrawable item = new TranslatableDrawable(new ColorDrawable(Color.RED));
        helper.initItem(item, 0);

        // first frame: 160 px down, its bottom reaches the screen's bottom and it bounces
        helper.animateItem(item, 0, 16);
        assertEquals(160f, item.getTranslateY(), 0.01f);
        assertEquals(0f, item.getTranslateX(), 0.01f);

        // next frame: it goes back up, and not sideways
        helper.animateItem(item, 0, 32);
        assertTrue(item.getTranslateY() < 160f);
        assertEquals(0f, item.getTranslateX(), 0.01f);
    }
}
