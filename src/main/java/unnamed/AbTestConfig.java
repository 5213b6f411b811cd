package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.wwutil.DisplayUtil;

/**
 * The app's persisted switches and small values (A/B flags, last-shown times, caches), kept in shared
 * preferences. While disabled, reads give their defaults and writes are dropped.
 */
public class AbTestConfig {

    private static final String PREFS = "ab_test_config";

    private static Context appContext;
    private static String apiVersion = "";
    private static volatile boolean enabled = true;

    public static void init(Context context, String version) {
        appContext = context.getApplicationContext();
        apiVersion = version == null ? "" : version;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Drops every stored value. */
    public static void reset() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        Context context = appContext != null ? appContext : DisplayUtil.getContext();
        return context.getSharedPreferences(PREFS + apiVersion, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return enabled ? prefs().getString(key, defValue) : defValue;
    }

    public static void putString(String key, String value) {
        if (enabled) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return enabled ? prefs().getBoolean(key, defValue) : defValue;
    }

    public static void putBoolean(String key, boolean value) {
        if (enabled) {
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        return enabled ? prefs().getInt(key, defValue) : defValue;
    }

    public static long getLong(String key, long defValue) {
        return enabled ? prefs().getLong(key, defValue) : defValue;
    }

    public static void putLong(String key, long value) {
        if (enabled) {
            prefs().edit().putLong(key, value).apply();
        }
    }

    /** A value of the default's type (Boolean, Long, Integer, Float or String). */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue) {
        if (!enabled || !prefs().contains(key)) {
            return defValue;
        }
        SharedPreferences p = prefs();
        if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(p.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof Long) {
            return (T) Long.valueOf(p.getLong(key, (Long) defValue));
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(p.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Float) {
            return (T) Float.valueOf(p.getFloat(key, (Float) defValue));
        } else if (defValue instanceof String) {
            return (T) p.getString(key, (String) defValue);
        }
        return defValue;
    }

    public static void putValue(String key, Object value) {
        if (!enabled) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
