package com.galravan.mdlog;

import android.util.Log;

import java.util.Locale;

/**
 * The app's logger: formats its messages (String.format style when arguments are given) and writes them to
 * android.util.Log when the console log is open and the level lets them through.
 * Levels follow android.util.Log (VERBOSE = 2 ... ERROR = 6); 0 lets everything through, 7 nothing.
 */
public class MDLog {

    private static volatile boolean consoleLogOpen = true;
    private static volatile int level = Log.VERBOSE;

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static boolean isLoggable(int priority) {
        return consoleLogOpen && priority >= level;
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    public static void printErrStackTrace(String tag, Throwable t) {
        printErrStackTrace(tag, t, null);
    }

    public static void printErrStackTrace(String tag, Throwable t, String msg, Object... args) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        String text = msg == null ? "" : format(msg, args);
        Log.e(tag(tag), text, t);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        if (!isLoggable(priority)) {
            return;
        }
        Log.println(priority, tag(tag), format(msg, args));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? "MDLog" : tag;
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            // a message that isn't a format string is logged as it stands, with its arguments after it
            StringBuilder sb = new StringBuilder(msg);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
