/*
 * Holds process-wide static state shared by the crash code: the application context, user
 * strategy, crash and log root paths, and flags for initialization and debug mode.
 */
package app.crash;

import android.content.Context;

import com.mm.rifle.UserStrategy;

public class SdkState {
    public static Context appContext;
    public static LogWriter settings = new LogWriter();
    public static UserStrategy strategy;
    public static StateStore cache = new StateStore();
    public static String crashRootPath;
    public static String logRootPath;
    public static volatile boolean initialized = false;
    public static boolean debugMode = false;
}
