package com.talvetra.wwutil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates and durations as the app shows them.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String pattern(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Whole calendar days from one date to the other (negative when to is before from). */
    public static int getGapDays(Date from, Date to) {
        long fromDay = startOfDay(from).getTimeInMillis();
        long toDay = startOfDay(to).getTimeInMillis();
        return (int) Math.round((toDay - fromDay) / (double) DAY);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean sameYear(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /** yyyy-MM-dd */
    public static String formatDate(Date date) {
        return pattern("yyyy-MM-dd", date);
    }

    /** yyyy */
    public static String formatYear(Date date) {
        return pattern("yyyy", date);
    }

    /** Time of a chat line: HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
    public static String format(Date date) {
        Date now = new Date();
        int gap = getGapDays(date, now);
        if (gap == 0) {
            return pattern("HH:mm", date);
        }
        return sameYear(date, now) ? pattern("MM-dd HH:mm", date) : pattern("yyyy-MM-dd HH:mm", date);
    }

    /** Time of a chat message: HH:mm today, 昨天 HH:mm yesterday, else as format(Date). */
    public static String formatChatTime(Date date) {
        int gap = getGapDays(date, new Date());
        if (gap == 1) {
            return "昨天 " + pattern("HH:mm", date);
        }
        return format(date);
    }

    /** Time in the message list: HH:mm today, 昨天, MM-dd this year, else yyyy-MM-dd. */
    public static String formatMessageTime(Date date) {
        Date now = new Date();
        int gap = getGapDays(date, now);
        if (gap == 0) {
            return pattern("HH:mm", date);
        }
        if (gap == 1) {
            return "昨天";
        }
        return sameYear(date, now) ? pattern("MM-dd", date) : formatDate(date);
    }

    /** Time of a post: relative to now for the last week, then MM-dd this year, else yyyy-MM-dd. */
    public static String formatTime(Date date) {
        return formatRelativeTime(date, new Date());
    }

    /** 刚刚 under a minute, N分钟前, N小时前, N天前 under a week, then the date. */
    public static String formatRelativeTime(Date then, Date now) {
        long diff = now.getTime() - then.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return sameYear(then, now) ? pattern("MM-dd", then) : formatDate(then);
    }

    /** The time between two instants in milliseconds as mm:ss. */
    public static String formatTime(long start, long end) {
        long seconds = Math.max(0, TimeUnit.MILLISECONDS.toSeconds(end - start));
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The time between two instants in milliseconds as mm:ss, or H:mm:ss from an hour on. */
    public static String formatDuration(long start, long end) {
        long seconds = Math.max(0, TimeUnit.MILLISECONDS.toSeconds(end - start));
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return formatTime(start, end);
    }
}
