package com.talvetra.wwutil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to beans, and checks of JSON text.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** The beans of a JSON array; an empty list for text that isn't an array. */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return result;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                result.add(GSON.fromJson(item, clazz));
            }
        } catch (RuntimeException e) {
            result.clear();
        }
        return result;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    /** True when the text is a JSON object. */
    public static boolean isJsonObject(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
