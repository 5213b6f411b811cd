package com.talvetra.wwutil;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs work later on the main thread; work posted with a tag can be cancelled by that tag.
 */
public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Object tag, Runnable runnable, long delayMillis) {
        mainHandler.postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancelAll(Object tag) {
        mainHandler.removeCallbacksAndMessages(tag);
    }
}
