package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * The render, engine and media classes' log: plain messages, errors, argument lists, reported
 * exceptions and trace sections, all through android.util.Log while enabled (XELogger switches
 * it).
 */
public final class ConsoleLogger {
    private static final String TAG = "XE";
    private static volatile boolean enabled = true;

    private ConsoleLogger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void log(Object[] args) {
        if (enabled) Log.d(TAG, Arrays.toString(args));
    }

    public static void logArgs(Object[] args) {
        log(args);
    }

    public static void logDebug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void logException(Throwable e) {
        if (enabled) Log.e(TAG, "", e);
    }

    public static void logError(Throwable e) {
        if (enabled) Log.e(TAG, "", e);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void error(String msg, Throwable e) {
        if (enabled) Log.e(TAG, msg, e);
    }

    public static void printStackTrace(Throwable e) {
        if (enabled) Log.e(TAG, "", e);
    }

    public static void report(Throwable e) {
        Log.e(TAG, "report", e);
    }

    public static void report(Object[] args) {
        Log.w(TAG, Arrays.toString(args));
    }

    public static void traceBegin(String section) {
        if (enabled) Log.v(TAG, "begin " + section);
    }

    public static void traceEnd(String section) {
        if (enabled) Log.v(TAG, "end " + section);
    }
}
