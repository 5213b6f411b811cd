package com.talvetra.framework.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoDoubleClickListenerTest {

    @Test
    public void aClickWithinHalfASecondOfTheLastOneIsDropped() {
        View view = new View(ApplicationProvider.getApplicationContext());
        final int[] clicks = {0};
        view.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                clicks[0]++;
            }
        });

        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
