package unnamed;

import com.galravan.mdlog.MDLog;

/**
 * The app's general log: writes through MDLog under the tag "Logger" unless a tag is given. Debug and
 * info lines are written only while LogConfig is in debug mode; warnings and errors always.
 */
public class Logger {

    private static final String TAG = "Logger";

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /** A message; with arguments it is a String.format pattern when it has a '%', else the arguments follow it. */
    public static void log(String msg, Object... args) {
        if (!LogConfig.isDebug()) {
            return;
        }
        if (args == null || args.length == 0) {
            MDLog.d(TAG, msg);
        } else if (msg != null && msg.indexOf('%') >= 0) {
            MDLog.d(TAG, msg, args);
        } else {
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            MDLog.d(TAG, sb.toString());
        }
    }

    public static void log(Object msg) {
        if (msg instanceof Throwable) {
            log((Throwable) msg);
            return;
        }
        if (LogConfig.isDebug()) {
            MDLog.d(TAG, text(msg));
        }
    }

    public static void log(Throwable t) {
        MDLog.printErrStackTrace(TAG, t);
    }

    public static void d(String tag, String msg) {
        if (LogConfig.isDebug()) {
            MDLog.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LogConfig.isDebug()) {
            MDLog.i(tag, msg);
        }
    }

    public static void debug(Object msg) {
        if (LogConfig.isDebug()) {
            MDLog.d(TAG, text(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        if (LogConfig.isDebug()) {
            MDLog.d(tag, text(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (LogConfig.isDebug()) {
            MDLog.i(tag, msg);
        }
    }

    public static void warn(Object msg) {
        MDLog.w(TAG, text(msg));
    }

    public static void error(Throwable t) {
        MDLog.printErrStackTrace(TAG, t);
    }

    public static void error(String tag, Throwable t) {
        MDLog.printErrStackTrace(tag, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        MDLog.printErrStackTrace(tag, t, msg);
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void printException(Throwable t) {
        error(t);
    }

    public static void printMessage(String msg) {
        debug(msg);
    }
}
