/*
 * Holds static app state that init fills in: the application context, a Handler and the debug
 * flag.
 */
package com.talvetra.framework;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class AppState {

    static Context appContext;
    static Handler mainHandler;

    public static boolean debugEnabled = true;

    public static void init(Application context, boolean debugEnabled) {
        appContext = context;
        // Binds to the looper of the thread that calls init.
        mainHandler = new Handler();
        AppState.debugEnabled = debugEnabled;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

}
