package talvetra.com.mklibrary.core.utils;

import android.net.Uri;

import unnamed.MkConfig;

/**
 * The MK container's offline resource switch, as MkConfig sets it, and URL helpers for it.
 */
public class PerformanceManager {

    private static final ResourceStatus STATUS = new ResourceStatus() {
        @Override
        public boolean isEnabled() {
            return MkConfig.isOfflineEnabled();
        }

        @Override
        public boolean isNeedOfflineCheck() {
            return MkConfig.isOfflineEnabled();
        }

        @Override
        public boolean isActive() {
            return MkConfig.isOfflineEnabled();
        }

        @Override
        public boolean isReady() {
            return MkConfig.isOfflineEnabled();
        }

        @Override
        public boolean isSupported(String bid) {
            return MkConfig.isOfflineEnabled() && bid != null && !bid.isEmpty();
        }
    };

    public static ResourceStatus getStatus() {
        return STATUS;
    }

    /** The host of a URL; "" for text that has none. */
    public static String extractHost(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
