package com.dorviria.xeengine.audio;

/**
 * The engine's audio side: XE3DEngine tells it when the app goes to the background and comes
 * back, and it remembers which of the two it is in.
 */
public final class AudioEngine {
    private static volatile boolean inBackground = false;

    private AudioEngine() {
    }

    public static void onEnterForeground() {
        inBackground = false;
    }

    public static void onEnterBackground() {
        inBackground = true;
    }
}
