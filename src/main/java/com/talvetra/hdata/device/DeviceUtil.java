/*
 * Collects device and environment details for an Android app and turns them into identifiers and
 * request payloads. buildRequestBody puts caller parameters into JSON and asks buildSignedInfo to
 * combine them with collected device data and permission and network flags through Coded.h. It
 * then returns either a Base64 form of that signed string or a JSON object that embeds it.
 * getDeviceId builds an identifier map with buildInfoMap and passes it through getConnectionState
 * to Coded.m, falling back to a hex digest of the same map. getDeviceId and reportAsync store the
 * context in HdataContextHolder before doing work, and most failures are logged through HdataLog
 * and replaced by fallback strings rather than thrown.
 */
package com.talvetra.hdata.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.talvetra.hdata.android.Coded;
import com.talvetra.hdata.net.HttpSender;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;
import unnamed.TaskRunner;
import okhttp3.Response;

public class DeviceUtil {

    /**
     * Value written under each wifi key when reading wifi details throws; within this class it is
     * read only in getWifiInfo's catch block.
     */
    private static String fallbackValue;

    public DeviceUtil() {
        super();
    }

    /**
     * Returns the external storage directory only when the storage state equals a decoded
     * constant. Otherwise, or if the check throws, it falls back to a decoded default string,
     * which getConnectionState passes on to Coded.m.
     */
    public static String getStoragePath() {
        String storagePath = null;
        try {
            if(Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}))) {
                storagePath = Environment.getExternalStorageDirectory().toString();
            }
        }
        catch(Exception e) {
            HdataLog.logThrowable(e);
        }

        if(storagePath == null) {
            storagePath = StringDecoder.decode(new byte[]{});
        }

        return storagePath;
    }

    /**
     * Builds a string of length characters, each picked at random from three kinds: an uppercase
     * letter, a lowercase letter or a digit. A length of zero or less returns an empty string;
     * buildInfoMap calls it with 0x40, giving 64 characters.
     */
    public static String randomString(int length)
    {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int index = 0; index < length; ++index) {
            String posStr = null;
            int kind = random.nextInt(0x3);
            switch (kind) {
                case 0: {
                    // Math.random()*25+65 lies in [65, 90), and rounding gives 65 to 90, that is
                    // 'A' to 'Z'. The two end values get half the weight of the inner ones; adding
                    // 97 instead gives 'a' to 'z'.
                    posStr = String.valueOf((char) (int) Math.round(Math.random() * 25.0 + 65.0));
                    break;
                }
                case 1: {
                    posStr = String.valueOf((char) (int) Math.round(Math.random() * 25.0 + 97.0));
                    break;
                }
                case 2: {
                    // Appends one digit from 0 to 9 as its decimal text.
                    posStr = String.valueOf(new Random().nextInt(0xA));
                    break;
                }
                default: {
                    continue;
                }
            }
            buffer.append(posStr);
        }

        return buffer.toString();
    }



    /**
     * Produces the signed device string used by buildRequestBody. It fills JSON from
     * DeviceInfoCollector, reads three app fields with decoded defaults, computes the network and
     * permission flags, and hands everything to Coded.h together with pkg and params. If that
     * second stage throws, the method returns a decoded prefix followed by the exception text
     * instead of throwing.
     */
    private static String buildSignedInfo(Context context, String pkg, String params) {
        JSONObject jsonInfo = new JSONObject();
        try {
            DeviceInfoCollector collector = new DeviceInfoCollector(context);
            collector.fillJson(jsonInfo);
        }
        catch(Exception e) {
            // defaults are only filled in when collecting fails
            try {
                // The has() guards keep any value fillJson wrote before it threw; only keys that
                // are still missing get a default.
                if(!jsonInfo.has(StringDecoder.decode(new byte[]{}))) {
                    jsonInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }

                if(!jsonInfo.has(StringDecoder.decode(new byte[]{}))) {
                    jsonInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }

                if(!jsonInfo.has(StringDecoder.decode(new byte[]{}))) {
                    jsonInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
            }
            catch(Exception e1) {
                HdataLog.logThrowable(e1);
            }
        }

        String signedInfo;
        try {
            // Both values are computed before the app fields are read and are passed unchanged as
            // arguments to Coded.h.
            int networkClass = DeviceUtil.getNetworkClass(context);
            String deviceIdInfos = DeviceUtil.buildInfoMap(context);

            String appName = jsonInfo.optString(StringDecoder.decode(new byte[]{}));
            // optString returns an empty string for a missing key, so this check replaces absent
            // and empty values alike.
            if(appName.isEmpty()) {
                appName = StringDecoder.decode(new byte[]{});
            }

            String app = jsonInfo.optString(StringDecoder.decode(new byte[]{}));
            if(app.isEmpty()) {
                app = StringDecoder.decode(new byte[]{});
            }

            String appExtra = jsonInfo.optString(StringDecoder.decode(new byte[]{}));
            if(appExtra.isEmpty()) {
                appExtra = StringDecoder.decode(new byte[]{});
            }

            // 5 below API 23; otherwise derived from the granted permissions
            int permissionFlag = 4;
            // From API 23 onward: if the first two permissions are granted, the result is 3 when
            // the third is also granted, otherwise 1. If either of the first two is missing, the
            // result is 2 when the fourth is missing; 4 remains only when the fourth is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))
                        && DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                    permissionFlag = DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{})) ? 3 : 1;
                }
                else if(!DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                    permissionFlag = 2;
                }
            }
            else {
                permissionFlag = 5;
            }

            signedInfo = Coded.h(context, appName, pkg, app, appExtra, permissionFlag, deviceIdInfos, networkClass, params);
        }
        catch(Exception e) {
            signedInfo = StringDecoder.decode(new byte[]{}) + e.toString();
            HdataLog.logThrowable(e);
        }

        // The full result is logged, including the error form from the catch block.
        HdataLog.log(signedInfo);
        return signedInfo;
    }

    /**
     * Builds the outgoing request string. Caller fields go into requestInfo, whose JSON becomes
     * the params passed to buildSignedInfo. A second object, adl, gets the same fields except eid
     * plus two decoded constant pairs. The signed string is Base64-encoded and returned directly
     * when it lacks a decoded marker; otherwise it is stored in adl and adl's JSON is returned.
     */
    public static String buildRequestBody(Context context, String appId, String channel, String eid, String language, String userId) {
        JSONObject requestInfo = new JSONObject();

        JSONObject adl = new JSONObject();

        try {
            requestInfo.put(StringDecoder.decode(new byte[]{}), channel);

            requestInfo.put(StringDecoder.decode(new byte[]{}), eid);

            requestInfo.put(StringDecoder.decode(new byte[]{}), language);

            requestInfo.put(StringDecoder.decode(new byte[]{}), appId);

            requestInfo.put(StringDecoder.decode(new byte[]{}), userId);

            adl.put(StringDecoder.decode(new byte[]{}), channel);

            adl.put(StringDecoder.decode(new byte[]{}), language);

            adl.put(StringDecoder.decode(new byte[]{}), appId);

            adl.put(StringDecoder.decode(new byte[]{}), userId);

            adl.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

            adl.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        catch(Exception e) {
            // defaults are only filled in when building the request fails
            try {
                if(!requestInfo.has(StringDecoder.decode(new byte[]{}))) {
                    requestInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }

                if(!requestInfo.has(StringDecoder.decode(new byte[]{}))) {
                    requestInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }

                if(!requestInfo.has(StringDecoder.decode(new byte[]{}))) {
                    requestInfo.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
            }
            catch(Exception e1) {
                HdataLog.logThrowable(e1);
            }
        }

        try {
            // collectSystemInfo's JSON becomes the pkg argument and requestInfo's JSON the params
            // argument, so all caller fields must be in place before this call.
            String deviceInfo = DeviceUtil.buildSignedInfo(context, DeviceUtil.collectSystemInfo(context), requestInfo.toString());
            // An empty signed string adds nothing to adl, so only the caller fields and constants
            // are returned.
            if(!deviceInfo.isEmpty()) {
                if(deviceInfo.contains(StringDecoder.decode(new byte[]{}))) {
                    adl.put(StringDecoder.decode(new byte[]{}), deviceInfo);
                } else {
                    // Base64.DEFAULT inserts line breaks into long output and ends it with a
                    // newline, and getBytes uses the platform charset; whoever receives this text
                    // must accept both.
                    return new String(Base64.encode(deviceInfo.getBytes(), Base64.DEFAULT));
                }
            }
        }catch(Exception e) {
            try {
                // On failure the exception text is stored under a decoded key, so the returned
                // JSON still carries the error.
                adl.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.toString());
            }
            catch(JSONException e1)
            {
                HdataLog.logThrowable(e1);
            }
        }

        return adl.toString();
    }

    /**
     * Starts background reporting and returns a decoded constant at once, without waiting for
     * ReportTask, so the return value says nothing about whether the report succeeded. The context
     * is stored before the task is handed to TaskRunner.
     */
    public static String reportAsync(Context context, String pkg, String params, String deviceInfo, String eid, String language, String userId) {
        HdataContextHolder.setAppContext(context);
        TaskRunner.execute(2, new ReportTask(pkg, params, deviceInfo, eid, language, context, userId));
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Hashes the identifier text with the decoded algorithm name and renders each byte as two
     * lowercase hex digits. For example, byte 0x0A gives toHexString "a", which is padded to "0a";
     * byte -1 becomes 255 after & 0xFF and prints "ff". An unavailable algorithm yields a decoded
     * default.
     */
    private static String digestHex(String deviceIdInfo) {
        String retDevId;
        String algorithm = StringDecoder.decode(new byte[]{});
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(deviceIdInfo.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer stringBuf = new StringBuffer();

            int index = 0;
            while(index < bytes.length) {
                String sub_hex = Integer.toHexString(bytes[index] & 0xFF);
                if(sub_hex.length() < 2) {
                    stringBuf.append(0);
                }
                stringBuf.append(sub_hex);
                ++index;
            }

            retDevId = stringBuf.toString();
        }
        catch(NoSuchAlgorithmException e) {
            HdataLog.logThrowable(e);
            retDevId = StringDecoder.decode(new byte[]{});
        }

        return retDevId;
    }

    /**
     * Returns null when the permission check fails, no WifiManager is available or wifi is off.
     * Otherwise it returns JSON holding the SSID, a signal level and the BSSID. If reading throws
     * partway through, three decoded keys are set to fallbackValue.
     */
    public static JSONObject getWifiInfo(Context context) {
        JSONObject wifiJsonObj = new JSONObject();
        try {
            if (!DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                return null;
            }

            WifiManager wifiManager = (WifiManager)context.getSystemService(StringDecoder.decode(new byte[]{}));
            if(wifiManager == null) {
                return null;
            }

            if(!wifiManager.isWifiEnabled()) {
                return null;
            }

            // getConnectionInfo is called separately for each field, so the three values come from
            // separate snapshots of the connection.
            String ssid = wifiManager.getConnectionInfo().getSSID().trim().replace(StringDecoder.decode(new byte[]{}), "");

            wifiJsonObj.put(StringDecoder.decode(new byte[]{}), ssid);

            // With 1001 levels, calculateSignalLevel maps the RSSI onto 0 to 1000, a much finer
            // scale than a few signal bars.
            wifiJsonObj.put(StringDecoder.decode(new byte[]{}), WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 1001));

            wifiJsonObj.put(StringDecoder.decode(new byte[]{}), wifiManager.getConnectionInfo().getBSSID());
        }
        catch(Exception e) {
            try {
                wifiJsonObj.put(StringDecoder.decode(new byte[]{}), DeviceUtil.fallbackValue);

                wifiJsonObj.put(StringDecoder.decode(new byte[]{}), DeviceUtil.fallbackValue);

                wifiJsonObj.put(StringDecoder.decode(new byte[]{}), DeviceUtil.fallbackValue);
            }
            catch (Exception e1) {
                // remaining keys are skipped
            }
        }
        return wifiJsonObj;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without checking;
     * from API 23 it asks ContextCompat for the runtime grant state.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true :
                androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The identifier map goes to getConnectionState, and that result is used as is unless it
     * equals a decoded marker or is empty. In that case the hex digest of the same map text is
     * returned instead. Any exception yields a decoded default.
     */
    public static String getDeviceId(Context context, String eid) {
        HdataContextHolder.setAppContext(context);
        String retDevId;
        try {
            String deviceIdInfo = DeviceUtil.buildInfoMap(context);
            String connState = DeviceUtil.getConnectionState(context, deviceIdInfo);
            HdataLog.log(connState);
            if (connState.equals(StringDecoder.decode(new byte[]{}))
                    || connState.isEmpty()) {
                retDevId = DeviceUtil.digestHex(deviceIdInfo);
            } else {
                retDevId =  connState;
            }
        } catch(Exception e) {
            HdataLog.logThrowable(e);
            retDevId = StringDecoder.decode(new byte[]{});
        }
        return retDevId;
    }

    /**
     * Reports a proxy only when the host is non-empty and the port is not -1. From API 14 both
     * come from system properties, with a decoded default port text when the port property is
     * absent; before that, the android.net.Proxy calls supply them.
     */
    public static boolean isProxyEnabled(Context context)
    {
        String host=null;
        int port;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            host = System.getProperty(StringDecoder.decode(new byte[]{}));
            String portStr = System.getProperty(StringDecoder.decode(new byte[]{}));
            if (portStr == null)
                portStr = StringDecoder.decode(new byte[]{});
            port = Integer.parseInt(portStr);
        }else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }

        if (TextUtils.isEmpty(host) || port == -1)
            return false;

        return true;
    }

    /**
     * Runs a full DeviceInfoCollector pass into a JsonParams and returns its text form;
     * buildRequestBody passes this as the pkg argument of buildSignedInfo.
     */
    private static String collectSystemInfo(Context context)
    {
        JsonParams jp = new JsonParams();
        DeviceInfoCollector collector = new DeviceInfoCollector(context, jp);
        collector.collect();
        return jp.toString();
    }

    /**
     * Passes the storage path, the identifier map and a permission flag to Coded.m and returns its
     * result. On any exception it returns the empty string, which getDeviceId treats as the signal
     * to use the digest instead.
     */
    private static String getConnectionState(Context context, String deviceIdInfo) {
        String connState = "";
        try {
            String externalStorageDir = DeviceUtil.getStoragePath();
            // 1 below API 23; otherwise derived from the granted permissions
            int permisionFlag = 1;
            // From API 23 onward: if either of the first pair of permissions is missing, the flag
            // is 2. If both are granted, 1 stays only when the second pair is also granted;
            // otherwise it becomes 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))
                        && DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                    if(!DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))
                            || !DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                        permisionFlag = 0;
                    }
                } else {
                    permisionFlag = 2;
                }
            }
            connState = Coded.m(context, externalStorageDir, deviceIdInfo, permisionFlag);
        }
        catch(Exception e) {
            HdataLog.logThrowable(e);
        }

        return connState;
    }

    /**
     * Makes six puts of identifier values and returns the map's toString text, in the form
     * {key=value, key=value}. If any lookup throws, the entries already added stay and one more
     * entry holding a 64-character random string is added. The text, and any digest made from it,
     * therefore differs on each failing call.
     */
    private static String buildInfoMap(Context context) {
        HashMap deviceIdInfos = new HashMap();
        try {
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.getAndroidId(context));
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.getModel());
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.readIdFromFiles(context));
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.getBestDeviceId(context));
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.getDeviceKey());
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), DeviceIdentifier.getDeviceId2(context));
        }
        catch(Exception e) {
            String randomStr = DeviceUtil.randomString(0x40);
            deviceIdInfos.put(StringDecoder.decode(new byte[]{}), randomStr);
            HdataLog.logThrowable(e);
        }

        return deviceIdInfos.toString();
    }
    /**
     * Returns 1 below API 23. From API 23 onward, it returns 2 unless the first pair of
     * permissions is granted; then it returns 1 if the second pair is also granted, else 0. An
     * exception after the version check leaves 2.
     */
    private static int getNetworkClass(Context context) {
        int netType = 2;
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return 1;
            }

            if(DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))
                    && DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                if(DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))
                        && DeviceUtil.hasPermission(context, StringDecoder.decode(new byte[]{}))) {
                    netType = 1;
                }
                else {
                    netType = 0;
                }
            }
        }
        catch(Exception e) {
            HdataLog.logThrowable(e);
        }

        return netType;
    }

    /**
     * Holds the five values for one upload and sends them through HttpSender.send; the response
     * body is closed without being read.
     */
    static class Uploader {
        String appId;
        String deviceId;
        String extra;
        String sessionId;
        String token;

        /**
         * Arguments come in the order appId, token, deviceId, sessionId, extra, the same order
         * upload passes them to HttpSender.send.
         */
        public Uploader(String appId, String token, String deviceId, String sessionId, String extra) {
            super();
            this.appId = null;
            this.token = null;
            this.deviceId = null;
            this.sessionId = null;
            this.extra = null;
            this.appId = appId;
            this.token = token;
            this.deviceId = deviceId;
            this.sessionId = sessionId;
            this.extra= extra;
        }

        /**
         * A null response ends the call; otherwise the body is closed to release the connection.
         * Exceptions are swallowed, and the body is still closed if a response had already been
         * received.
         */
        final void upload() {
            Response resp = null;
            try {
                resp = HttpSender.send(this.appId, this.token, this.deviceId, this.sessionId, this.extra);
                if(resp == null) {
                    return;
                }
                resp.body().close();
            }
            catch(Exception e) {

                if(resp != null) {
                    resp.body().close();
                }
            }
        }
    }
}
