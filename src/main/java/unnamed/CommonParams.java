package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters that describe the client (platform, system and app version), for the requests
 * that send them along with their own.
 */
public class CommonParams {

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", "android");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", String.valueOf(Build.MODEL));
        Context context = HttpRequest.getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("appVersion", String.valueOf(info.versionName));
            } catch (Exception ignored) {
                // no version to send
            }
        }
        return params;
    }
}
