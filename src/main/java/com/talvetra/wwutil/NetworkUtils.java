package com.talvetra.wwutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network connection.
 */
public class NetworkUtils {

    /** No active network. */
    public static final int TYPE_NONE = -1;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(DisplayUtil.getContext());
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        return isNetworkAvailable() && getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The ConnectivityManager type of the active network (TYPE_WIFI = 1, TYPE_MOBILE = 0), or TYPE_NONE. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? TYPE_NONE : info.getType();
    }

    public static int getNetworkType() {
        return getNetworkType(DisplayUtil.getContext());
    }
}
