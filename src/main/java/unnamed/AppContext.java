package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

/**
 * The application context and the app-wide debug flags. debuggable starts from the build's
 * debuggable flag; XApplication moves both flags with the user's debug settings.
 */
public class AppContext {

    public static boolean debuggable = false;
    public static boolean isAlphaBetaTest = false;

    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        debuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context getContext() {
        return context;
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
