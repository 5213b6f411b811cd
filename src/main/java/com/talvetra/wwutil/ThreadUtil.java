package com.talvetra.wwutil;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs work on the main thread, now or later; work posted under a tag can be cancelled together.
 */
public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Object tag, Runnable runnable, long delayMillis) {
        MAIN.postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMillis);
    }

    /** Drops every runnable still waiting under the tag. */
    public static void cancelAll(Object tag) {
        MAIN.removeCallbacksAndMessages(tag);
    }
}
