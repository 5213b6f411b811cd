package unnamed;

import android.os.Build;

/**
 * Whether this device's system shows floating windows only as overlay windows: the ROMs of Xiaomi, Meizu,
 * Vivo and Oppo don't show toast-type windows of apps.
 */
public class OverlayCompat {

    private static final String[] OVERLAY_ONLY_MAKERS = {"xiaomi", "meizu", "vivo", "oppo"};

    public static boolean needsOverlayWindow() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String m : OVERLAY_ONLY_MAKERS) {
            if (maker.contains(m)) {
                return true;
            }
        }
        return false;
    }
}
