package app.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the resumed activity (its page name goes into each crash report) and lists the crash
 * directories still waiting for upload.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Every crash/<type>/<process>/<time> directory left on disk: an uploaded crash is deleted, so
     * what remains has not reached the collector yet.
     */
    public static String[] getPendingRecords() {
        List<String> records = new ArrayList<>();
        File[] types = CommonUtils.getCrashDir().listFiles();
        if (types != null) {
            for (File type : types) {
                File[] processes = type.listFiles();
                if (processes == null) continue;
                for (File process : processes) {
                    File[] crashes = process.listFiles();
                    if (crashes == null) continue;
                    for (File crash : crashes) {
                        if (crash.isDirectory()) records.add(crash.getAbsolutePath());
                    }
                }
            }
        }
        return records.toArray(new String[0]);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
