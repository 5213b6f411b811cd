package talvetra.com.mklibrary.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the MK container.
 */
public class JsonUtils {

    /**
     * One JSON object from keys and values paired by index; a null value leaves its key out.
     */
    public static JSONObject createJson(String[] keys, Object[] values) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            try {
                json.put(keys[i], values[i]);
            } catch (JSONException e) {
                MkLog.error("JsonUtils", "createJson " + keys[i] + ": " + e.getMessage());
            }
        }
        return json;
    }
}
