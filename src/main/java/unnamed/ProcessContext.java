/*
 * Static process-wide helpers around the application Context. It caches the process name, base
 * package name and content resolver on first use. It also answers whether this process is in the
 * foreground or is the main process, and whether the caller runs on the main thread. The process,
 * package and foreground queries depend on the context from setContext; the locale and API version
 * getters do not.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide static holder. setContext must run before the getters; without it they return null
 * or false, and getContentResolver throws.
 */
public class ProcessContext {

    public static Context context;

    /**
     * markInitialized sets it to true, and nothing in this class clears it.
     */
    public static boolean initialized;

    public static boolean debuggable;

    /**
     * Cached after the first successful lookup; a failed lookup is retried on the next call.
     */
    private static String processName;

    private static String basePackageName;

    private static ContentResolver contentResolver;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static void markInitialized() {
        initialized = true;
    }

    /**
     * @return null if the process name could not be retrieved. Otherwise,
     * the process name.
     */

    public static String getProcessName() {
        if (context == null) {
            return null;
        }
        // An empty cached name counts as not cached.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        final int pid = android.os.Process.myPid();
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        try {
            // Exceptions from the system service are logged and treated like a null result.
            runningAppProcesses = am.getRunningAppProcesses();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        if (runningAppProcesses == null) {
            return null;
        }

        // Matches this process by pid. If nothing matches, null is returned and nothing is cached.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == pid) {
                processName = info.processName;
                return processName;
            }
        }

        return null;
    }


    /**
     * 判断应用是否在前台
     */
    public static boolean isAppInForeground() {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> myProcess = am.getRunningAppProcesses();
            if (myProcess == null) {
                return false;
            }
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo runningProcessInfo : myProcess) {
                // Only an entry with foreground importance and this process's pid counts. Any
                // exception during the lookup yields false.
                if (runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (runningProcessInfo.pid == pid) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMainProcess() {
        String processName = getProcessName();

        // A null or empty name, including the case with no context set, means not the main
        // process.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        // The main process is the one whose name equals the package name; other processes of the
        // app carry a suffix after a colon.
        if (processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isOnMainThread() {

        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Logs both loopers on every call.
        Logger.debug("isRunningInMainThread myLooper=" + myLooper + ", mainLooper=" + mainLooper);
        // Reference comparison works because a thread has at most one Looper and there is a single
        // main Looper.
        return myLooper == mainLooper;
    }

    public static String getBasePackageName() {
        if (context == null) {
            return null;
        }

        // Computed once; later calls return the cached value even if the context changes.
        if (basePackageName == null) {
            basePackageName = context.getPackageName();
            // Cuts at the last colon, so "a.b:c" becomes "a.b"; a name without a colon is kept
            // whole.
            if (basePackageName.indexOf(":") >= 0) {
                // Drop everything from the last ':' on
                basePackageName = basePackageName.substring(0, basePackageName.lastIndexOf(":"));
            }
        }
        return basePackageName;
    }


    public static ContentResolver getContentResolver() {
        // Cached on the first call, which needs the context to be set.
        if (contentResolver == null) {
            contentResolver = getContext().getContentResolver();
        }
        return contentResolver;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getApiVersion() {
        // Always returns the string "1".
        return 1 + "";
    }

}
