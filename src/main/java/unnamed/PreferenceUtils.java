package unnamed;

import com.talvetra.framework.WowoAppHelper;

/**
 * App-wide flags kept in one preferences file.
 */
public class PreferenceUtils {
    private static PrefsStore store;

    private static synchronized PrefsStore store() {
        if (store == null) {
            store = new PrefsStore(WowoAppHelper.getWowoApp(), "wowo_preferences");
        }
        return store;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().putValue(key, value);
    }

    public static int get(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public static void put(String key, Integer value) {
        store().putValue(key, value);
    }
}
