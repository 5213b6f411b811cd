/*
 * Static helpers that report device facts: identifiers, model, manufacturer, OS version, CPU name
 * and frequencies, sensors, telephony type and operator, screen size, and whether the ROM is MIUI
 * or has a smart bar. The IMEI-or-ANDROID_ID value and a positive MIUI result are persisted
 * through AbTestConfig. The MIUI and smart bar checks also keep an in-process flag, where -1 means
 * not yet known, 0 no and 1 yes. Model and manufacturer strings are URL-encoded when they hold
 * control or non-ASCII characters.
 */
package com.talvetra.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.talvetra.wwutil.DeviceUtils;
import com.talvetra.wwutil.DisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import unnamed.AbTestConfig;
import unnamed.ProcessContext;
import unnamed.Logger;

public class DeviceInfoUtils extends DeviceUtils {
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String MIUI_FLAG_PREF_KEY = "is_mi_ui";
    /**
     * Stays -1 until isMiuiRom has run; after that it is 0 or 1 for the rest of the process.
     */
    private static int cachedMiuiFlag = -1;
    /**
     * Stays -1 until hasSmartBar settles an answer, and remains -1 for devices it cannot decide.
     */
    private static int cachedSmartBarFlag = -1;

    /**
     * Constant false.
     */
    public static boolean isLegacyDevice() {
        return false;
    }

    /** Notification BigTextStyle needs Jelly Bean (API 16) or later. */
    public static boolean isBigTextStyleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String getImei() {
        // The stored value wins, so the telephony lookup runs only while nothing has been cached.
        String imei = AbTestConfig.getString("imei_cache", "");
        try {
            if (TextUtils.isEmpty(imei) && hasPermission("android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager) ProcessContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // If the device id is empty, ANDROID_ID is used instead and cached under the same
                // key.
                imei = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    imei = Settings.Secure.getString(ProcessContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if (!TextUtils.isEmpty(imei)) {
                    AbTestConfig.putString("imei_cache", imei);
                }

            }
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
        } catch (Exception e) {
            // Any failure, such as the telephony call throwing, returns whatever was found so far,
            // or "", so callers never get null.
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
        }
        return imei;
    }

    public static boolean hasPermission(String permission) {
        // Before Android 6.0 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = ProcessContext.getContext();
        int result = ContextCompat.checkSelfPermission(context, permission);
        Logger.debug("lihua hasPermission " + permission + " :" + result);
        // 0 is PackageManager.PERMISSION_GRANTED.
        return result == 0;
    }

    /**
     * Public overrides read by getDeviceModel and getManufacturer; this class only reads them, and
     * a non-empty value is returned as is.
     */
    public static String cachedModel;
    public static String cachedManufacturer;

    public static String getDeviceModel() {

        if (!TextUtils.isEmpty(cachedModel)) {
            return cachedModel;
        }

        String model = "unknown";
        // Non-empty models with a char at or below 31, or at or above 127, are URL-encoded, e.g.
        // "Ré" becomes "R%C3%A9"; an empty model gives "unknown".
        if (!TextUtils.isEmpty(Build.MODEL)) {
            if (containsNonPrintable(Build.MODEL)) {
                return urlEncode(Build.MODEL);
            } else {
                return Build.MODEL;
            }
        } else {
            return model;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The system's id of this device (Settings.Secure.ANDROID_ID), "" when it has none.
     */
    public static String getRawDeviceId() {
        String id = Settings.Secure.getString(ProcessContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Manufacturer, model and Android version: "manufacturer model;android version".
     */
    public static String getDeviceInfo() {
        return getManufacturer() + " " + getDeviceModel() + ";android " + getOsVersion();
    }

    /**
     * The CPU's name from /proc/cpuinfo (its "Hardware" or "model name" line), "" when unknown.
     */
    private static String getCpuName() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line starting with "Hardware" or "model name" is used; "Hardware
                // : Foo" gives "Foo", and a line without a colon gives "".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? "" : line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * The SIM operator's MCC+MNC code (e.g. "46001"), null when there is none.
     */
    private static String getOperatorCode() {
        TelephonyManager telManager = (TelephonyManager) ProcessContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telManager == null ? null : telManager.getSimOperator();
    }

    public static String getManufacturer() {
        if (!TextUtils.isEmpty(cachedManufacturer)) {
            return cachedManufacturer;
        }
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            // Spelled "unknow manufacturer", exactly as callers receive it.
            manufacturer = "unknow manufacturer";
        }

        if (containsNonPrintable(manufacturer)) {
            manufacturer = urlEncode(manufacturer);
        }
        return manufacturer;
    }

    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // "acme" is returned when UTF-8 encoding throws.
            return "acme";
        }
    }

    /**
     * Return whether the string contains non-printable chars.
     */
    private static boolean containsNonPrintable(String cs) {
        if (TextUtils.isEmpty(cs)) {
            return false;
        }

        for (char c : cs.toCharArray()) {
            // Chars 0 to 31 are control chars, and 127 and above are DEL or outside ASCII.
            if (c <= 31 || c >= 127) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取手机传感器名称
     */
    public static String getSensorNames() {
        String sensorNames = "";
        try {
            SensorManager manager = (SensorManager) ProcessContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null && sensors.size() > 0) {
                // Only the first two sensors are used, joined with no separator; no sensors or any
                // failure gives "unknown".
                for (int i = 0; i < sensors.size() && i < 2; i++) {
                    Sensor sensor = sensors.get(i);
                    String name = sensor.getName();
                    sensorNames = sensorNames + name;
                }
            }
            if (TextUtils.isEmpty(sensorNames)) {
                sensorNames = "unknown";
            }
        } catch (Throwable th) {
            th.printStackTrace();
            sensorNames = "unknown";
        }
        return sensorNames;
    }

    private static String getCpuInfo() {
        // An x86 ABI reports just "Intel". Other ABIs join name, max and min frequency with no
        // separator, so name "X", max "1800000" and min "300000" give "X1800000300000".
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        return getCpuName() + readCpuMaxFreq() + readCpuMinFreq();
    }

    /**
     * 获取CPU最大主频率
     */
    private static String readCpuMaxFreq() {
        String result = "";
        try {
            ProcessBuilder cmd;
            // Reads the sysfs value by running cat as a child process and collecting its stdout in
            // 24-byte chunks.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            int n;
            while ((n = in.read(re)) != -1) {
                result = result + new String(re, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failed start or read gives "N/A"; the trim drops cat's trailing newline.
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 获取CPU最小主频率
     */
    private static String readCpuMinFreq() {
        String result = "";
        try {
            ProcessBuilder cmd;
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            int n;
            while ((n = in.read(re)) != -1) {
                result = result + new String(re, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Same fallback as the max frequency.
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 手机类型
     */
    public static final int PHONE_TYPE_CDMA = 2;
    /**
     * These values equal TelephonyManager's PHONE_TYPE_GSM, CDMA, SIP and NONE, so getPhoneType
     * results compare directly.
     */
    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_SIP = 3;
    public static final int PHONE_TYPE_NONE = 0;

    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_CNC = 2;
    public static final int OPERATOR_CTC = 3;

    @SuppressWarnings("deprecation")
    public static int getPhoneType() {
        TelephonyManager telManager = (TelephonyManager) ProcessContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // -1 when no TelephonyManager is available.
        int result = -1;
        if (telManager != null) {
            result = telManager.getPhoneType();
        }
        return result;
    }

    /**
     * 判断是否为CDMA 手机
     */
    public static boolean isCdmaPhone() {
        return getPhoneType() == PHONE_TYPE_CDMA;
    }

    /**
     * 获取手机类型的文字说明
     */
    public static String getPhoneTypeName() {
        int phoneType = getPhoneType();
        if (phoneType == PHONE_TYPE_CDMA) {
            return "CDMA";
        } else if (phoneType == PHONE_TYPE_GSM) {
            return "GSM";
        } else if (phoneType == PHONE_TYPE_SIP) {
            return "SIP";
        } else if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            // No phone radio and -1 both map to "UNKNOW".
            return "UNKNOW";
        }
        return "UNKNOW";
    }

    /**
     * 获取运营商名称
     */
    public static String getCarrierName() {
        TelephonyManager telManager = (TelephonyManager) ProcessContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            // Name of the registered network operator; "UNKNOW" only when there is no
            // TelephonyManager.
            return telManager.getNetworkOperatorName();
        }
        return "UNKNOW";
    }

    /**
     * 获取网络运营商
     */
    public static String getOperatorBrand() {
        String operator = "other"; //运营商未能确定
        // A null code, which means no TelephonyManager, falls through to "other", as does any code
        // not listed.
        String mnc = getOperatorCode();
        if ("46001".equals(mnc) || "46006".equals(mnc)) {
            operator = "cnc";
        } else if ("46000".equals(mnc) || "46002".equals(mnc) || "46007".equals(mnc)) {
            operator = "cmcc";
        } else if ("46003".equals(mnc) || "46005".equals(mnc)) {
            operator = "ctc";
        }
        return operator;
    }

    /**
     * 判断是否为小米系统
     */
    public static boolean isMiuiRom() {
        // Checks run in order: the in-process flag, then the persisted flag, then the system
        // build.prop.
        if (cachedMiuiFlag != -1) {
            return cachedMiuiFlag == 1;
        }

        boolean res = AbTestConfig.getBoolean(MIUI_FLAG_PREF_KEY);
        // Only a positive result is persisted, so a negative one is worked out again once per
        // process.
        if (res) {
            cachedMiuiFlag = 1;
            return true;
        }
        Properties prop = new Properties();
        try (FileInputStream propIn = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            prop.load(propIn);
            // Any one of the three MIUI properties being present is enough.
            boolean hasKey = prop.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || prop.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || prop.getProperty(MIUI_STORAGE_PROP, null) != null;
            if (hasKey) {
                res = true;
                AbTestConfig.putBoolean(MIUI_FLAG_PREF_KEY, res);
                cachedMiuiFlag = 1;
            } else {
                cachedMiuiFlag = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable build.prop counts as not MIUI for the rest of the process.
            cachedMiuiFlag = 0;
            return false;
        }
        return cachedMiuiFlag == 1;
    }

    /**
     * 设置状态栏字体的深浅主题
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // Acts only on MIUI at Lollipop or later; elsewhere, or when reflection fails, it returns
        // false and nothing changes.
        if (isMiuiRom() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask; with the flag as mask, only that bit
                // changes, set for dark mode and cleared otherwise.
                extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public static String getScreenSize() {
        // Width and height joined by "-", e.g. "1080-2340".
        return getScreenSizeWithSeparator("-");
    }

    /**
     * 获取屏幕大小
     */
    public static String getScreenSizeWithSeparator(String separator) {

        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenHeight();
        // Either dimension at zero or below gives "".
        if (width > 0 && height > 0) {
            return width + separator + height;
        } else {
            return "";
        }
    }

    /**
     * 检测设备是否有下方虚拟键
     */
    @SuppressLint("PrivateApi")
    public static boolean hasSmartBar() {
        if (cachedSmartBarFlag != -1) {
            return cachedSmartBarFlag == 1;
        }
        try {
            // Build.hasSmartBar exists only on some ROMs, so it is reached by reflection as a
            // static method.
            Class<?> r = Class.forName("android.os.Build");
            Method m = r.getMethod("hasSmartBar");
            cachedSmartBarFlag = ((Boolean) m.invoke(null)).booleanValue() ? 1 : 0;
            return cachedSmartBarFlag == 1;
        } catch (Throwable e) {
            // Without it, device "mx2" counts as having a smart bar and "mx" or "m9" as not. Other
            // devices leave the flag at -1, so false is returned and reflection is tried again on
            // the next call.
            if (Build.DEVICE.equals("mx2")) {
                cachedSmartBarFlag = 1;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                cachedSmartBarFlag = 0;
            }
        }
        return cachedSmartBarFlag == 1;
    }
}
