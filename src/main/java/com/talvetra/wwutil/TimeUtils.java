package com.talvetra.wwutil;

/**
 * Time windows of the feed share tip.
 */
public class TimeUtils {

    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /** True within the first week after registering (a registerTime of 0 is unknown: false). */
    public static boolean isInRegisterWindow(long registerTime) {
        return registerTime > 0 && System.currentTimeMillis() - registerTime < WEEK_MILLIS;
    }

    /** True when the tip was never shown or was last shown a week ago or more. */
    public static boolean isShareTipsDue(long showTime) {
        return showTime <= 0 || System.currentTimeMillis() - showTime >= WEEK_MILLIS;
    }
}
