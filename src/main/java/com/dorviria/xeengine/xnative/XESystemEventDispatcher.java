/*
 * Forwards app resume and pause straight to native code on the calling thread, without queuing.
 */
package com.dorviria.xeengine.xnative;

public final class XESystemEventDispatcher {
    public static void callResume() {
        nativeCallResume();
    }

    public static void callPause() {
        nativeCallPause();
    }

    private static native void nativeCallResume();

    private static native void nativeCallPause();
}
