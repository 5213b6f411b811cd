package com.talvetra.hdata.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collected device values, written out as one JSON object.
 */
public class JsonParams {

    private final JSONObject json = new JSONObject();

    public void put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            HdataLog.logThrowable(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
