/*
 * Sends messages to Android Log with a "mk---" prefix, but only while the static debug flag, off
 * by default, is set.
 */
package talvetra.com.mklibrary.core.utils;

import android.util.Log;

public class MkLog
{


    /**
     * A single process-wide switch changed only through setDebug; each log method checks it on
     * every call.
     */
    private static boolean isDebug = false;


    public static void setDebug(boolean isDebug)
    {
        MkLog.isDebug = isDebug;
    }


    public static boolean isDebug()
    {
        return isDebug;
    }


    public static void info(String tag, String msg)
    {
        if (isDebug)
        {
            Log.i(tag, "mk---" + msg);
        }
    }


    public static void debug(String tag, String msg)
    {
        if (isDebug)
        {
            Log.d(tag, "mk---" + msg);
        }
    }

    public static void warn(String tag, String msg)
    {
        if (isDebug)
        {
            Log.w(tag, "mk---" + msg);
        }
    }


    public static void error(String tag, String msg)
    {
        if (isDebug)
        {
            Log.e(tag, "mk---" + msg);
        }
    }
}
