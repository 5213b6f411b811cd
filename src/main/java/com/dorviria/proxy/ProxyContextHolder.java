package com.dorviria.proxy;

import android.content.Context;

/**
 * The application context that the video proxy (ProxyPreload) works in.
 */
public class ProxyContextHolder {

    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }
}
