package com.talvetra.hdata.android;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "smses" behind Coded, which can't be had: it answers "".
 * Registered for every run in robolectric.properties, so the device report (MDevice) is sent.
 */
@Implements(value = Coded.class, isInAndroidSdk = false)
public class ShadowCoded {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String m(Context context, String dir, String info, int flag) {
        return "";
    }

    @Implementation
    protected static String h(Context context, String a, String b, String c, String d, int e, String f, int g,
                              String i) {
        return "";
    }

    @Implementation
    protected static String o(Context context, int group, int index) {
        return "";
    }
}
