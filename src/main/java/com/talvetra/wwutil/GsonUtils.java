package com.talvetra.wwutil;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    /** The app's shared Gson. */
    public static Gson getGson() {
        return GSON;
    }
}
