package com.core.glcore.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stand-in for the glcore media SDK, which no registry serves: JSON to objects of a given type, through Gson.
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    /** Text asked for as a String comes back as it is (the API callbacks read JSON text that way). */
    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) {
        if (type == String.class) {
            return (T) json;
        }
        return gson.fromJson(json, type);
    }
}
