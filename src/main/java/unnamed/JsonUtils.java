package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON object text to a map.
 */
public class JsonUtils {

    /** The JSON object as a map (numbers as Double, nested objects as maps); null for text that isn't one. */
    public static Map<String, Object> toMap(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
