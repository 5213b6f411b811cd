package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The channel as the app uses it: on, key exchange allowed, the API host whitelisted, no user.
 */
public class DefaultEncConfig implements EncConfig {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isInWhitelist(String url) {
        String host = Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(Uri.parse(ApiPaths.getBaseUrl()).getHost());
    }

    @Override
    public boolean isExchangeEnabled() {
        return true;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getSalt() {
        return "wowox";
    }

    @Override
    public String getTail() {
        return "00";
    }

    @Override
    public String getKey() {
        return "wowox-ck-key";
    }

    @Override
    public String getPrefix() {
        return "wowox";
    }
}
