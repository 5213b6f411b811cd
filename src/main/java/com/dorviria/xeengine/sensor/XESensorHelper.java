package com.dorviria.xeengine.sensor;

import android.content.Context;

/**
 * Holds the context the engine's sensors are read from: XE3DEngine.init sets it and endEngine
 * releases it.
 */
public final class XESensorHelper {
    private static Context sContext;

    private XESensorHelper() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static void Release() {
        sContext = null;
    }
}
