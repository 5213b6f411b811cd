package unnamed;

import com.galravan.mdlog.MDLog;

/**
 * Whether the app logs its debug lines (see Logger).
 */
public class LogConfig {

    private static volatile boolean debug = true;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void logError(Throwable t) {
        MDLog.printErrStackTrace("LogConfig", t);
    }
}
