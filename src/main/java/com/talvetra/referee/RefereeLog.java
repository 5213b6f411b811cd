package com.talvetra.referee;

import android.util.Log;

/**
 * Debug log of the referee module.
 */
public class RefereeLog {
    private static final String TAG = "Referee";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
