package com.talvetra.wwutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    @Test
    public void cancelAllDropsOnlyTheWorkOfItsTag() {
        List<String> ran = new ArrayList<>();
        ThreadUtil.postDelayed("tabs@1", () -> ran.add("tabs@1"), 3000L);
        ThreadUtil.postDelayed("tabs@2", () -> ran.add("tabs@2"), 3000L);
        ThreadUtil.post(() -> ran.add("untagged"));

        ThreadUtil.cancelAll("tabs@1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(List.of("untagged", "tabs@2"), ran);
    }
}
