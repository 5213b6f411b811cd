/*
 * Tracks the device's connectivity and tells native code when the active network changes. register
 * stores the application context once and subscribes a receiver to connectivity broadcasts. The
 * receiver compares each new active network with the last one kept in the static networkInfo and
 * wifiInfo fields and, on a change or disconnect, calls the native notifier for every handle added
 * through addHandle. getNetworkType and isNetworkConnected are on-demand queries that need
 * register to have run first; otherwise they report 0 and false.
 */
package com.talvetra.mmdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetUtil {
    private static final String TAG = "NetUtil";
    public static NetworkInfo networkInfo;
    public static WifiInfo wifiInfo;
    /**
     * Starts true, so the first non-connected broadcast counts as a loss and notifies listeners.
     */
    public static boolean connected = true;

    public static Context context;
    /**
     * Time of the latest register call; broadcasts arriving within five seconds of it are dropped.
     */
    private static long lastChangeTime = 0;

    public static void register(Context c) {
        // The timestamp is reset on every call, even one that does not register again, which
        // restarts the five-second quiet window.
        lastChangeTime = System.currentTimeMillis();

        // 只能注册一次
        if (c != null && context == null) {
            // Only the application context is stored, so the static field does not hold the
            // caller's own context.
            context = c.getApplicationContext();
            final IntentFilter intent = new IntentFilter();
            intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intent);
        }
    }

    /**
     * Maps the active network to a code: 4 for Wi-Fi, 3 for LTE, 2 for the listed 3G subtypes, 1
     * for the listed 2G subtypes, and 0 for anything else, no network, no context or an exception.
     * For example, a mobile connection with subtype HSPAP gives 2.
     */
    static int getNetworkType() {
        int res = 0;
        try {
            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        res = 4;
                    } else {
                        // Non-Wi-Fi networks are classed only by subtype, so any subtype not
                        // listed below, such as a newer cellular one, falls to 0.
                        int type = networkInfo.getSubtype();
                        switch (type) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:    //2g
                            case TelephonyManager.NETWORK_TYPE_EDGE:    //2G
                            case TelephonyManager.NETWORK_TYPE_CDMA:    //2G
                            case TelephonyManager.NETWORK_TYPE_1xRTT:   //2G
                            case TelephonyManager.NETWORK_TYPE_IDEN:    //2G
                                res = 1;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:    //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:  //3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:  //3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA:   //3g
                            case TelephonyManager.NETWORK_TYPE_HSUPA:   //3g
                            case TelephonyManager.NETWORK_TYPE_HSPA:    //3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:  //3G
                            case TelephonyManager.NETWORK_TYPE_EHRPD:   //3G
                            case TelephonyManager.NETWORK_TYPE_HSPAP:   //3G
                                res = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                                res = 3;
                                break;
                            default:
                                res = 0;
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Returns false before register, true when no ConnectivityManager is available, and otherwise
     * whether the active network is connected or connecting; no active network gives false.
     */
    static boolean isNetworkConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return true;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info) {
                return info.isConnectedOrConnecting();
            }
        }

        return false;
    }

    /**
     * Native listener handles to notify on a network change; each individual list call is
     * synchronized.
     */
    private static List<Long> handles = Collections
            .synchronizedList(new ArrayList<Long>());

    static void addHandle(long handle) {
        handles.add(handle);
    }

    static void removeHandle(long handle) {
        // Because handle is a long, it cannot narrow to the int index overload, so it is boxed and
        // remove(Object) drops the first equal entry; a handle added twice needs two removals.
        if (handles.contains(handle))
            handles.remove(handle);
    }

    protected static void clearHandles() {
        handles.clear();
    }

    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            long now = System.currentTimeMillis();
            // 注册后5秒内的网络通知直接忽略
            if (now - lastChangeTime < 5 * 1000) {
                return;
            }

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                // A failed lookup leaves info null, which dispatchNetworkState treats like having
                // no network.
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                Log.i(TAG, "getActiveNetworkInfo failed.");
            }
            dispatchNetworkState(context, info);
        }

        private void notifyNativeListeners() {
            try {
                // Walks the handles from last to first; any Throwable, including a missing native
                // method, stops the remaining notifications and is only logged.
                for (int i = handles.size() - 1; i >= 0; i--) {
                    nativeNotifyNetChanged(handles.get(i));
                }
            } catch (Throwable e) {
                Log.i(TAG, "nativeNotifyNetChanged failed.");
            }
        }

        // No active network clears the saved state and notifies every time. A network that is not
        // fully CONNECTED notifies only on the transition away from connected. A CONNECTED network
        // notifies only if isNetworkChanged sees a different one. For example, two DISCONNECTED
        // broadcasts in a row notify once, because the first sets connected to false.
        private void dispatchNetworkState(Context context, NetworkInfo info) {
            if (info == null) {
                networkInfo = null;
                wifiInfo = null;
                notifyNativeListeners();
            } else if (info.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
                if (connected) {
                    networkInfo = null;
                    wifiInfo = null;
                    notifyNativeListeners();
                }
                connected = false;
            } else {
                if (isNetworkChanged(context, info)) {
                    notifyNativeListeners();
                }
                connected = true;
            }
        }

        // Wi-Fi counts as unchanged when BSSID, SSID and network id all match the saved wifiInfo.
        // Mobile counts as unchanged when type, subtype and extra info match networkInfo, with
        // extra info either equal or null on both sides.
        private boolean isNetworkChanged(Context context, NetworkInfo info) {
            boolean wifiConnected = info.getType() == ConnectivityManager.TYPE_WIFI;
            if (wifiConnected) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(android.content.Context.WIFI_SERVICE);
                WifiInfo info2 = wifiManager.getConnectionInfo();
                if (info2 != null
                        && wifiInfo != null
                        && wifiInfo.getBSSID() != null
                        && wifiInfo.getBSSID().equals(info2.getBSSID())
                        && wifiInfo.getSSID().equals(info2.getSSID())
                        && wifiInfo.getNetworkId() == info2.getNetworkId()) {
                    Log.w(TAG, "Same Wifi, do not NetworkChanged");
                    return false;
                }
                // On a Wi-Fi change, both wifiInfo and, below, networkInfo are replaced.
                wifiInfo = info2;

            } else if (networkInfo != null && networkInfo.getExtraInfo() != null
                    && info.getExtraInfo() != null
                    && networkInfo.getExtraInfo().equals(info.getExtraInfo())
                    && networkInfo.getSubtype() == info.getSubtype()
                    && networkInfo.getType() == info.getType()) {
                return false;

            } else if (networkInfo != null && networkInfo.getExtraInfo() == null
                    && info.getExtraInfo() == null
                    && networkInfo.getSubtype() == info.getSubtype()
                    && networkInfo.getType() == info.getType()) {
                Log.w(TAG, "Same Network, do not NetworkChanged");
                return false;
            }

            // Also reached when nothing is saved yet, so the first CONNECTED broadcast after start
            // or after a loss always notifies.
            networkInfo = info;
            return true;
        }

    };

    /**
     * Implemented in native code; each call passes one handle registered through addHandle.
     */
    private static native void nativeNotifyNetChanged(long handle);
}
