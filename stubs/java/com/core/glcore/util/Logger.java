package com.core.glcore.util;

import android.util.Log;

/**
 * Stand-in for the glcore media SDK, which no registry serves: its log.
 */
public class Logger {
    private static final String TAG = "glcore";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
