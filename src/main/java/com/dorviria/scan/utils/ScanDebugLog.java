/*
 * Debug-only logging under one fixed tag that joins its arguments with spaces, plus named time
 * marks whose elapsed milliseconds can be logged later. Each public method does nothing unless
 * MAppContext.DEBUG is set, and markPoint has to run before logElapsed for the same mark.
 */
package com.dorviria.scan.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dorviria.scan.app.MAppContext;

import java.util.HashMap;
import java.util.Map;

public class ScanDebugLog {
    private static String logTag = "lc_momo_scan_";
    private static volatile Map<String, Long> markTimes = null;

    public static void logError(Object... args) {
        if (MAppContext.DEBUG) {
            Log.e(logTag, buildLogMessage(args));
        }
    }

    public static void logDebug(Object... args) {
        if (MAppContext.DEBUG) {
            Log.d(logTag, buildLogMessage(args));
        }
    }

    /**
     * Each argument, null included, is followed by a space, so ("a", null, 3) gives "a null 3 "; a
     * null array gives "null ".
     */
    private static String buildLogMessage(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args == null) {
            return "null ";
        } else {
            Object[] array = args;
            int length = args.length;

            for (int i = 0; i < length; ++i) {
                Object arg = array[i];
                builder.append(arg == null ? "null" : arg.toString());
                builder.append(" ");
            }

            return builder.toString();
        }
    }

    /**
     * The empty-mark check runs only on the call that creates the map; later calls store the mark
     * as given. Marking the same name again overwrites its start time.
     */
    public static void markPoint(String mark) {
        if (MAppContext.DEBUG) {
            if (markTimes == null) {
                markTimes = new HashMap();
                if (TextUtils.isEmpty(mark)) {
                    logError("mark should not be null");
                    return;
                }
            }

            long now = System.currentTimeMillis();
            markTimes.put(mark, now);
        }

    }

    public static void logElapsed(String mark) {
        if (MAppContext.DEBUG) {
            if (markTimes == null) {
                logError("please mark point first");
                return;
            }

            if (TextUtils.isEmpty(mark)) {
                logError("mark should not be null");
                return;
            }

            Long startTime = markTimes.get(mark);
            if (startTime != null) {
                // A mark set at 1000 ms and checked at 1250 ms logs 250.
                logError("time consume with mark_" + mark + "===> " + (System.currentTimeMillis() - startTime) + " mm");
            } else {
                logError("sPointMap.get(mark)==null");
            }
        }

    }
}
