package com.talvetra.baseutil;

import com.galravan.mdlog.MDLog;

/**
 * The media code's log: debug, verbose, error and "pf" (performance) lines, through MDLog.
 */
public class DebugLog {

    /** Error lines that callers build at some cost are written only while this is on. */
    public static boolean ENABLE_ERROR = true;

    public static void d(String tag, String msg) {
        MDLog.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        MDLog.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLE_ERROR) {
            MDLog.e(tag, msg);
        }
    }

    /** A performance measurement line. */
    public static void pf(String tag, String msg) {
        MDLog.i(tag, msg);
    }
}
