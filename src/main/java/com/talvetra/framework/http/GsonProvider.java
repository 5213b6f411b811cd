package com.talvetra.framework.http;

import com.google.gson.Gson;

/**
 * The one Gson instance the app parses API answers and stored beans with.
 */
public final class GsonProvider {
    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
