/*
 * Static helpers that read device, OS, telephony, Wi-Fi, sensor and CPU details. The sources are
 * the Android framework, build.prop, hidden system properties reached by reflection, and files
 * under /proc and /sys; most reads use the context from AppContext. Many methods catch their own
 * failures and return an empty string, null, 0, -1 or a fixed text instead of throwing; which one
 * differs from method to method. Three static int flags cache one-time checks, with -1 for not yet
 * computed, 0 for false and 1 for true. customModel and customManufacturer, when non-empty,
 * override what getModel and getManufacturer report.
 */
package com.talvetra.mmutil;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

import unnamed.AppContext;
import unnamed.ErrorReporter;
import com.talvetra.wwutil.IOUtils;

public class DeviceUtil {
    /**
     * These match the TelephonyManager phone-type codes, so getPhoneType results compare directly
     * against them.
     */
    public static final int PHONE_TYPE_GSM     = 1;
    public static final int PHONE_TYPE_CDMA    = 2;
    public static final int PHONE_TYPE_UNKNOWN = 0;
    public static final int PHONE_TYPE_SIP     = 3;
    /**
     * When non-empty, getModel returns this unchanged and skips both the Build lookup and the
     * encoding step.
     */
    public static String customModel;
    /**
     * When non-empty, getManufacturer returns this unchanged, skipping Build.MANUFACTURER and
     * encoding.
     */
    public static String customManufacturer;

    /**
     * Tri-state caches: -1 not checked, 0 false, 1 true.
     */
    private static int meizuFlag  = -1;
    private static int notchFlag  = -1;
    private static int smartBarFlag  = -1;

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 通过 build.prop 中的厂商和品牌判断是否为魅族
     */
    public static boolean isMeizu() {
        if (meizuFlag != -1) {
            return meizuFlag == 1;
        }
        // Set to 0 before reading, so any failure below leaves a cached false and build.prop is
        // not read again.
        meizuFlag = 0;
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            Properties properties = new Properties();
            properties.load(inStream);
            String manufacturer = properties.getProperty("ro.product.manufacturer", null);
            String brand = properties.getProperty("ro.product.brand", null);
            // TextUtils.equals handles null and is case-sensitive, so a missing property simply
            // fails the test.
            if (TextUtils.equals(manufacturer, "Meizu") || TextUtils.equals(brand, "Meizu")) {
                meizuFlag = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly((Closeable) inStream);
        }

        return meizuFlag == 1;
    }

    public static boolean isMockLocationEnabled() {
        // From API 23 on, returns false without reading the setting; below that, true only when
        // the secure setting is exactly "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        }
        String mock = Settings.Secure.getString(AppContext.getContentResolver(), "mock_location");
        if ("1".equals(mock)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 通过Manager获取IMSI
     */
    public static String getImsi() {
        TelephonyManager mTm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (mTm != null) {
            // Returns the empty string only when the service is missing; otherwise it passes on
            // whatever getSubscriberId gives, which may be null.
            return mTm.getSubscriberId();
        }
        return "";
    }

    /**
     * 检测sim卡是否可用.
     */
    public static boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            // Any state other than ABSENT, including unknown or locked, counts as ready.
            return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
        }
        return false;
    }

    public static String getNetworkType2() {
        // Turns the int network type into its decimal text, e.g. 13 becomes "13"; no null check on
        // the manager.
        return "" + ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getLine1Number();
        }
        return "";
    }

    /**
     * 获取运营商代码
     */
    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimOperator();
        }
        return "";
    }

    public static boolean isHoneycombOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * 解析cpu数据，取/proc/cpuinfo第一行冒号后的内容，读取失败返回null
     */
    public static String getCpuName() {
        FileReader fileReader = null;
        try {
            // Only the first line is read and split once at a colon followed by whitespace, so
            // "Processor\t: ARMv7" yields "ARMv7". Only file and I/O errors are caught, and these
            // return null.
            fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            String cpuContext = reader.readLine();
            String[] cpuInfo = cpuContext.split(":\\s+", 2);
            for (int i = 0; i < cpuInfo.length; i++) {

            }
            return cpuInfo[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileReader);
        }
        return null;
    }

    /**
     * 获取摄像头数
     */
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 获取 android_id，出错时上报并返回空串
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            // A failure is reported and leaves "", but a successful read can still return null
            // from Settings.
            androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), "android_id");
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
        }
        return androidId;
    }

    /**
     * 得到品牌名
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(android.os.Build.BRAND)) {
            return "unknown";
        }
        return android.os.Build.BRAND;
    }

    /**
     * 获取基带版本
     */
    public static String getBasebandVersion() {
        String ret = null;
        try {
            // SystemProperties is hidden, so it is reached by reflection; get is static, which is
            // why a null receiver is passed. Any failure is swallowed and null is returned.
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", String.class, String.class);
            Object result = m.invoke(invoker, "gsm.version.baseband", "no message");
            if (null != result) {
                ret = result.toString();
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 通过TelephonyManager获取SimSerialNumber
     */
    public static String getSimSerialNumber2() {
        return ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    }

    /**
     * 获取单元id.
     */
    public static int getCellId() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int cellId = 0;
        try {
            // GSM is checked before CDMA; any other location type, or any exception such as a null
            // manager, leaves 0.
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
                cellId = gsm != null ? gsm.getCid() : 0;
            } else if (tm.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation loc = (CdmaCellLocation) tm.getCellLocation();
                cellId = loc != null ? loc.getBaseStationId() : 0;
            }
        } catch (Exception e) {
            // ignore
        }
        return cellId;
    }

    /**
     * 获取 bssid
     */
    public static String getBssid() {
        return ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
    }

    public static String getMacAddress() {
        // Stays "" when the Wi-Fi call fails or reports no address.
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                mac = info.getMacAddress();
            }
        } catch (Exception e) {
            // ignored
        }
        return mac;
    }

    /**
     * 根据sim卡获取运营商名称
     */
    public static String getCarrierName() {
        // Maps the SIM's MCC+MNC code to a short label: "46002" gives "mobile", and any unlisted
        // code, including "", gives "".
        String carrier = getSimOperator();
        if ("46001".equals(carrier) || "46006".equals(carrier)) {// 中国联通
            return "unicom";
        } else if ("46000".equals(carrier) || "46002".equals(carrier) || "46007".equals(carrier)) {// 中国移动
            return "mobile";
        } else if ("46003".equals(carrier) || "46005".equals(carrier)) {// 中国电信
            return "telecom";
        } else {
            return "";
        }
    }

    /**
     * 获取当前机器型号
     */
    public static String getModel() {
        // Order: non-empty override, then "unknown" for an empty Build.MODEL, then the model,
        // URL-encoded only if containsNonAscii finds a character. "AB 12" stays as is, while a
        // model with a non-ASCII character becomes percent-encoded UTF-8.
        if (!TextUtils.isEmpty(customModel)) {
            return customModel;
        }
        if (TextUtils.isEmpty(android.os.Build.MODEL)) {
            return "unknown";
        }
        return containsNonAscii(android.os.Build.MODEL) ? urlEncode(android.os.Build.MODEL) : android.os.Build.MODEL;
    }

    /**
     * 获得设备制造商，基于api，可以获取Build.MANUFACTURER，如果为空，返回unknow manufacturer
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(customManufacturer)) {
            return customManufacturer;
        }
        // Same order as getModel, but an empty value becomes "unknow manufacturer", which has no
        // encoding to do.
        String manufactuerName = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufactuerName)) {
            manufactuerName = "unknow manufacturer";
        }
        return containsNonAscii(manufactuerName) ? urlEncode(manufactuerName) : manufactuerName;
    }

    /**
     * On any exception, returns a fixed fallback string instead of throwing, so callers always get
     * a non-null result.
     */
    private static String urlEncode(final String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return "momo";
        }
    }

    private static boolean containsNonAscii(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        char[] chars = s.toCharArray();
        for (char ch : chars) {
            if (ch <= 0x1f || ch >= 0x7f) {
                return true;
            }
        }
        return false;
    }

    /**
     * 传感器名称，最多取前两个传感器的名称拼接。
     * 如果找不到，返回unknown，如果有异常，返回unknown。不会返回null或"";
     */
    public static String getSensorNames() {
        String result = "";
        try {
            SensorManager man = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = man.getSensorList(Sensor.TYPE_ALL);
            if (null != sensors && sensors.size() > 0) { // 最多取一部分，防止信息过大
                // Joins at most the first two sensor names with no separator: names "X" and "Y"
                // give "XY". An empty list leads to "unknown".
                for (int i = 0; i < sensors.size() && i < 2; i++) {
                    Sensor sensor = sensors.get(i);
                    result += sensor.getName();
                }
            }

            if (TextUtils.isEmpty(result)) {
                result = "unknown";
            }
            return result;

        } catch (Throwable e) { // 任何异常都返回unknown
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * 获取CPU信息：名称、最大频率、最小频率
     */
    public static String getCpuInfo() {
        // For an x86 primary ABI, a fixed string is returned without reading any files. Otherwise
        // name, maximum and minimum frequency are joined with single spaces, and a null name shows
        // as "null".
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        } else {
            return getCpuName() +
                    " " +
                    getCpuMaxFreq() +
                    " " +
                    getCpuMinFreq();
        }
    }


    // 获取CPU最大频率（单位KHZ）
    private static String getCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            // Runs cat as a child process rather than opening the file directly; failing to start
            // it or read its output yields "N/A".
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Only the bytes read are decoded; trim() at the end strips the trailing newline.
            byte[] re = new byte[24];
            int n;
            while ((n = in.read(re)) != -1) {
                result = result + new String(re, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    // 获取CPU最小频率（单位KHZ）
    private static String getCpuMinFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            // Same steps as getCpuMaxFreq, reading the minimum-frequency file instead.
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
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 获取手机制式
     */
    public static int getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Returns -1 when there is no manager, which isCdma treats as not CDMA and
        // getPhoneTypeName as "UNKNOW".
        if (null != telephonyManager) {

            return telephonyManager.getPhoneType();

        } else {

            return -1;

        }

    }

    /**
     * 是否为 CDMA
     */
    public static boolean isCdma() {
        return getPhoneType() == PHONE_TYPE_CDMA;
    }

    public static String getPhoneTypeName() {
        int type = getPhoneType();
        // Both 0 and any unlisted value, including -1, return "UNKNOW"; callers get that exact
        // spelling.
        if (type == PHONE_TYPE_CDMA) {
            return "CDMA";
        } else if (type == PHONE_TYPE_GSM) {
            return "GSM";
        } else if (type == PHONE_TYPE_SIP) {
            return "SIP";
        } else if (type == PHONE_TYPE_UNKNOWN) {
            return "UNKNOW";
        } else {
            return "UNKNOW";
        }

    }

    public static String getNetworkOperatorName() {

        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephonyManager) {

            // The framework value is returned as is, so it may be empty; "UNKNOW" appears only
            // when there is no manager.
            return telephonyManager.getNetworkOperatorName();

        } else {

            return "UNKNOW";

        }

    }

    /**
     * @return 获取运营商代码
     */
    public static String getCarrierCode() {
        // Same grouping as getCarrierName with different labels: "46005" gives "ctc", and an
        // unknown or empty code gives "other" rather than "".
        String carrier = getSimOperator();
        if ("46001".equals(carrier) || "46006".equals(carrier)) {// 中国联通
            return "cnc";
        } else if ("46000".equals(carrier) || "46002".equals(carrier) || "46007".equals(carrier)) {// 中国移动
            return "cmcc";
        } else if ("46003".equals(carrier) || "46005".equals(carrier)) {// 中国电信
            return "ctc";
        } else {
            return "other";
        }
    }

    /**
     * 判断是否是华为手机
     */
    public static boolean isHuawei() {
        // A case-insensitive exact match on Build.MANUFACTURER, so a value with extra words does
        // not match; the three checks below work the same way.
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    /**
     * 判断是否是小米手机
     */
    public static boolean isXiaomi() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    /**
     * 判断是否是vivo手机
     */
    public static boolean isVivo() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    /**
     * 判断是否是oppo手机
     */
    public static boolean isOppo() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo");
    }

    /**
     * 检测小米手机是否有刘海
     *
     * @return 是否有刘海
     */
    public static boolean hasMiuiNotch() {
        // Testing >= 0 caches both outcomes, so the property is read at most once per process.
        if (notchFlag >= 0) {
            return notchFlag == 1;
        }

        String notchPropKey = "ro.miui.notch";
        String isNotch = getSystemProperty(notchPropKey, null);
        // Only the exact value "1" counts; a missing property returns null and is cached as false.
        if (!TextUtils.isEmpty(isNotch) && "1".equals(isNotch)) {
            notchFlag = 1;
        } else {
            notchFlag = 0;
        }
        return notchFlag == 1;
    }

    /**
     * 获取系统属性，8.0 以上通过反射读取
     *
     * @param propStr    key
     * @param defaultStr 默认值
     * @return 系统属性的值
     */
    public static String getSystemProperty(String propStr, String defaultStr) {
        Properties properties = new Properties();
        // Below API 26 only keys written in /system/build.prop are found, values keep their case,
        // and a read failure logs and returns the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                properties.load(fis);
            } catch (IOException e) {
                MDLog.printErrStackTrace("COMMON", e);
                return defaultStr;
            } finally {
                IOUtils.closeQuietly((Closeable) fis);
            }
            return properties.getProperty(propStr, defaultStr);
        } else {
            try {
                String value;
                Class SystemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = SystemProperties.getDeclaredMethod("get", new Class[]{String.class});
                // Properties is empty here, so getSystemPropertyValue always falls through to the
                // reflective get. An empty or null result becomes defaultStr.
                value = getSystemPropertyValue(properties, getMethod, propStr);
                return TextUtils.isEmpty(value) ? defaultStr : value;
            } catch (Exception e) {
                MDLog.printErrStackTrace("COMMON", e);
                return defaultStr;
            }
        }
    }

    @Nullable
    private static String getSystemPropertyValue(Properties properties, Method getMethod, String propStr) {
        String value;
        // Checks the Properties first, then the reflective call, and a failed invoke leaves null.
        // Non-null results are lowercased with the default locale, so "TRUE" becomes "true".
        value = properties.getProperty(propStr);
        if (value == null) {
            try {
                value = (String) getMethod.invoke(null, new Object[]{propStr});
            } catch (Exception e) {
            }
        }
        value = value != null ? value.toLowerCase() : value;
        return value;
    }

    /**
     * 设置状态栏黑色字体图标（小米，5.0及以上）
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (!isXiaomi()) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Returns false unless both the manufacturer check and the API level pass; every
        // reflection failure below also returns false.
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so getInt ignores the object argument.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is always the second argument; the first is the flag when darkmode is true
            // and 0 when it is false.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否有魅族 SmartBar，反射失败时按机型判断
     */
    public static boolean hasSmartBar() {
        if (smartBarFlag == -1) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method method = c.getMethod("hasSmartBar");
                // Asks Build by reflection for a hasSmartBar method and caches its boolean answer
                // as 1 or 0.
                smartBarFlag = ((Boolean) method.invoke(null)).booleanValue() ? 1 : 0;
                return smartBarFlag == 1;
            } catch (Throwable e) {
                // Only three device codes get a cached answer on failure; on any other device the
                // flag stays -1, false is returned, and reflection is tried again on the next
                // call.
                if (Build.DEVICE.equals("mx2")) {
                    smartBarFlag = 1;
                } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                    smartBarFlag = 0;
                }
            }
        }
        return smartBarFlag == 1;
    }

    public static boolean hasNavigationBar(){
        return false;
    }
}
