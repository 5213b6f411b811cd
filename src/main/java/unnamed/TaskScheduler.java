package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks later on the main thread under a tag; cancel drops every task still waiting under
 * that tag.
 */
public class TaskScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Object tag, Runnable task, long delayMillis) {
        handler.postAtTime(task, tag, SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancel(Object tag) {
        handler.removeCallbacksAndMessages(tag);
    }
}
