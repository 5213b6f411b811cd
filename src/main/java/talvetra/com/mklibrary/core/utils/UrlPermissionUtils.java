package talvetra.com.mklibrary.core.utils;

import android.text.TextUtils;

/**
 * Which pages may use the bridges that reach the user's data (location, sharing): pages of the
 * app's own domain and its subdomains.
 */
public class UrlPermissionUtils {

    private static final String[] ALLOWED_DOMAINS = {"app.example", "web.example", "service.example"};

    public static boolean isAllowed(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : ALLOWED_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
