package com.talvetra.hdata.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app's and the device's descriptive values (package, version, model, system, screen),
 * into a JSON object (fillJson) or into JsonParams (collect).
 */
public class DeviceInfoCollector {

    private final Context context;
    private final JsonParams params;

    public DeviceInfoCollector(Context context) {
        this(context, new JsonParams());
    }

    public DeviceInfoCollector(Context context, JsonParams params) {
        this.context = context;
        this.params = params;
    }

    /** The app's name, package and version. */
    public void fillJson(JSONObject json) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        json.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        json.put("package", context.getPackageName());
        json.put("version", info.versionName + "_" + info.versionCode);
    }

    /** The device's model, system and screen. */
    public void collect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("device", Build.DEVICE);
        params.put("sdk", Build.VERSION.SDK_INT);
        params.put("release", Build.VERSION.RELEASE);
        params.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        params.put("density", metrics.densityDpi);
        params.put("wifi", String.valueOf(DeviceUtil.getWifiInfo(context)));
    }
}
