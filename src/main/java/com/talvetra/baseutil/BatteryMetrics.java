package com.talvetra.baseutil;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talvetra.wwutil.DisplayUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Battery level and state, and the device's IP address, for the media quality reports.
 */
public class BatteryMetrics {

    private static final BatteryMetrics INSTANCE = new BatteryMetrics();

    public static BatteryMetrics getInstance() {
        return INSTANCE;
    }

    private Intent batteryIntent() {
        Context context = DisplayUtil.getContext();
        return context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The charge left in percent, or -1 when unknown. */
    public int getBatteryRemin() {
        Intent intent = batteryIntent();
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** BatteryManager.BATTERY_STATUS_* (charging, discharging, full ...), or -1 when unknown. */
    public int getBatteryStatus() {
        Intent intent = batteryIntent();
        return intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /** "level%,status,temperature" with the temperature in tenths of a degree. */
    public String getBatteryInfo() {
        Intent intent = batteryIntent();
        int temperature = intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        return getBatteryRemin() + "%," + getBatteryStatus() + "," + temperature;
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "" when there is none. */
    public String getIpAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list on this device
        }
        return "";
    }
}
