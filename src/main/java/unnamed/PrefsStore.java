/*
 * Wraps a private-mode SharedPreferences file. Each write call uses one editor and stores values
 * by their runtime type. Values are read back through typed getters with defaults.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.referee.RefereeLog;

import java.util.Map;

/**
 * SharedPreferences 封装类
 */
public class PrefsStore {
    private SharedPreferences sp;

    public PrefsStore(Context ctx, String name)
    {
        sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, Object value)
    {
        SharedPreferences.Editor edit = sp.edit();
        // Long, Float, String, Integer and Boolean map to their typed put. Anything else is stored
        // as its toString text, so a Double 1.5 is saved as "1.5" and must be read with getString.
        if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else {
            // A null value reaches toString here and throws NullPointerException before anything
            // is written.
            edit.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        edit.apply();
    }

    public void putAll(ContentValues values)
    {
        SharedPreferences.Editor edit = sp.edit();
        // All entries go into one editor and one apply, so they become visible together.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Every value is logged before storing, and Long and Integer values are logged a
            // second time.
            RefereeLog.log("kiro value:" + value);
            if (value instanceof Long) {
                RefereeLog.log("kiro value long:" + value);
                edit.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                RefereeLog.log("kiro value integer:" + value);
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else {
                edit.putString(key, value.toString());
            }
        }
        edit.apply();
    }

    public long getLong(String key, long defaultValue)
    {
        // Reading a key with a getter of a different type than it was stored with throws
        // ClassCastException, as SharedPreferences does.
        return sp.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
