/*
 * Builds the JSON string for a goto from a type, an extra value and an optional web-source
 * description, returning null if the JSONObject throws.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoJsonBuilder extends GotoJsonBase {
    public static String buildGotoJson(String type, String extra, String websource) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_EXTRA, extra);
            putWebSource(websource, jsonObject);
            putStack(jsonObject);
            result = jsonObject.toString();
        } catch (JSONException e) {

        }
        return result;
    }

    public static String buildGotoJsonWithData(String type, String extra, String websource, String data) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_EXTRA, extra);
            jsonObject.put(KEY_DATA, data);
            // Called after data and type are set, so a non-empty websource field replaces the
            // caller's data and a non-empty websourcetype replaces type.
            putWebSource(websource, jsonObject);
            putStack(jsonObject);
            result = jsonObject.toString();
        } catch (JSONException e) {
        }
        return result;
    }


}
