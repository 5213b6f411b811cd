/*
 * Chainable wrapper that collects fields into one JSONObject and stamps each new instance with the
 * current network type under "networkString". put, putObject and putValue all replace a
 * JsonConvertible value with its JSONObject. Only put also turns Integer values into strings.
 */
package unnamed;

import com.talvetra.wwutil.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder implements JsonConvertible {
    private JSONObject json;

    public JsonBuilder() {
        json = new JSONObject();
        put("networkString", NetworkUtils.getNetworkType());
    }

    public JsonBuilder put(String key, Object value) {
        if (value instanceof JsonConvertible) {
            value = ((JsonConvertible) value).toJson();
        }
        if (value instanceof Integer) {
            value = String.valueOf(value);
        }
        // putOpt skips a null key or value. A JSONException is swallowed, so the chain continues
        // without that field.
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {

        }
        return this;
    }

    public JsonBuilder putObject(String key, Object value) {
        if (value instanceof JsonConvertible) {
            value = ((JsonConvertible) value).toJson();
        }
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {

        }
        return this;
    }

    public JsonBuilder putValue(String key, Object value) {
        if (value instanceof JsonConvertible) {
            value = ((JsonConvertible) value).toJson();
        }
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {

        }
        return this;
    }

    /**
     * Returns the live object, so later puts still change what a caller already holds.
     */
    @Override
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        try {
            // Pretty-prints with four-space indentation and falls back to the compact form.
            return json != null ? json.toString(4) : "";
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
