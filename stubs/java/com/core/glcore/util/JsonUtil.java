// Stand-in for the JSON helper of the glcore SDK, which no registry serves: turns JSON text into
// an object of the given type with Gson; text asked for as a String comes back as it is.
package com.core.glcore.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public Object fromJson(String json, Type type) {
        if (type == String.class) {
            return json;
        }
        return gson.fromJson(json, type);
    }
}
