package com.dorviria.scan.app;

import android.content.Context;

/**
 * The application context the scan and cluster code reads, set once by the application at start
 * (WowoBaseApplication), and the debug switch for their logs.
 */
public final class MAppContext {
    public static boolean DEBUG = false;

    private static Context sContext;

    private MAppContext() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
