// Stand-in for the GrowingIO analytics SDK, which no registry serves (checked Maven Central). Nothing is
// sent anywhere: people variables are kept in memory and events are logged when the app started it in debug mode.
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {

    private static final String TAG = "GrowingIO";
    private static final GrowingIO INSTANCE = new GrowingIO();

    private Configuration configuration = new Configuration();
    private final Map<String, Object> peopleVariables = new HashMap<>();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        INSTANCE.configuration = configuration;
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventId) {
        return track(eventId, null);
    }

    public GrowingIO track(String eventId, JSONObject variables) {
        if (configuration.debugMode) {
            Log.d(TAG, "track " + eventId + (variables == null ? "" : " " + variables));
        }
        return this;
    }

    public GrowingIO setPeopleVariable(String key, Object value) {
        peopleVariables.put(key, value);
        return this;
    }

    private String userId;

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO clearUserId() {
        userId = null;
        return this;
    }
}
