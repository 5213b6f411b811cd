package com.talvetra.wowo.im;

/**
 * The app's foreground and background changes, for the running IM connection.
 */
public class AppEvent {
    static volatile WowoimConnectionManager active;

    /** Coming back to the foreground checks the connection at once with a keep-alive. */
    public static void onForeground() {
        WowoimConnectionManager manager = active;
        if (manager != null) {
            manager.heartbeat();
        }
    }

    /** The connection and its keep-alive go on unchanged in the background. */
    public static void onBackground() {
    }
}
