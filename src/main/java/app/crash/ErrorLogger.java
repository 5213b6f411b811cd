package app.crash;

import android.util.Log;

/**
 * The SDK's own log: errors always go to logcat under the tag "Rifle", debug lines only when
 * Rifle was initialised in debug mode.
 */
public class ErrorLogger {
    public static final String TAG = "Rifle";

    public static void logException(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }

    public static void logError(String error) {
        Log.e(TAG, String.valueOf(error));
    }

    public static void logFormat(String format, Object[] args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        if (SdkState.debugMode) {
            Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }
}
