/*
 * Builds a JSON string of SDK version labels under the key sdkVersion, through a lazily created
 * singleton. Two entries ask their SDKs for a version; the third is a fixed string.
 */
package com.dorviria.piplineext;

import com.talvetra.baseutil.DebugLog;
import com.wushuangtech.api.EnterConfApi;

import io.agora.rtc.RtcEngine;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkManager;

public final class LinkingUtils {
    private static final String TAG = "LinkingUtils";

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static LinkingUtils INSTANCE = new LinkingUtils();
    }

    public static LinkingUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LinkingUtils() {
    }

    public String getVersionInfo() {
        JSONObject sdkVersion = new JSONObject();
        // The inner object is put into sdkVersion last, so if any put throws first the result is
        // just "{}".
        try {
            JSONObject versionInfo = new JSONObject();
            versionInfo.put("weila", "微辣："+ EnterConfApi.getInstance().getVersion());
            versionInfo.put("agora", "声网：" + RtcEngine.getSdkVersion());
            versionInfo.put("tencent", "腾讯：1.9.1378");
            SdkManager.getInstance().checkVersion();
            sdkVersion.put("sdkVersion", versionInfo);
        } catch (JSONException e) {
            DebugLog.d(TAG, e.toString());
        }
        return sdkVersion.toString();
    }
}
