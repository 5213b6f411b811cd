package unnamed;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "wowo";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
