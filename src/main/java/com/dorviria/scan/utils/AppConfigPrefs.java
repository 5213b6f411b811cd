/*
 * Stores and reads app settings in one SharedPreferences file through static typed helpers: each
 * put opens a fresh editor and applies one value, and each get reads straight from the file with a
 * caller default. Dates are kept as long millisecond values, and ConfigKeys holds key names for
 * use with these helpers.
 */
package com.dorviria.scan.utils;

import android.content.SharedPreferences;

import com.dorviria.scan.app.MAppContext;

import java.util.Date;

public class AppConfigPrefs {
    private static final String prefsName = "mn_app_config";

    public AppConfigPrefs() {
    }

    /**
     * MAppContext must already hold a context before any helper runs, because every call resolves
     * the file through it.
     */
    static SharedPreferences getPrefs() {
        return MAppContext.getContext().getSharedPreferences("mn_app_config", 4);
    }

    static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        getEditor().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    /**
     * A null date is stored as -1, so getDate reads it back as a Date one millisecond before the
     * epoch rather than as null.
     */
    public static void putDate(String key, Date date) {
        long time = -1L;
        if (date != null) {
            time = date.getTime();
        }

        putLong(key, time);
    }

    public static Boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static Integer getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static Float getFloat(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public static Long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Never returns null: a missing key yields defValue's time, or -1 when defValue is also null.
     */
    public static Date getDate(String key, Date defValue) {
        long time = -1L;
        if (defValue != null) {
            time = defValue.getTime();
        }

        return new Date(getLong(key, time));
    }

    public interface ConfigKeys {
        String gpuBenchmarkLevelKey = "key_gpu_benmark_level";
        String featureIdKey = "key_feature_id";
        String firstClusterFinishKey = "key_first_cluster_finish";
    }
}
