package com.talvetra.hdata.device;

import android.util.Log;

public class HdataLog {

    private static final String TAG = "hdata";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logThrowable(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
