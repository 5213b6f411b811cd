package talvetra.com.mklibrary.core.utils;

import org.json.JSONObject;

/**
 * Helpers the bridges use on a call's parameters and answers.
 */
public class MKUtils {

    /** The name of the page's function to answer, from the call's "callback" parameter; "" without one. */
    public static String getCallback(JSONObject params) {
        return params == null ? "" : params.optString("callback");
    }

    public static JSONObject assembleJsonObject(String[] keys, Object[] values) {
        return JsonUtils.createJson(keys, values);
    }
}
