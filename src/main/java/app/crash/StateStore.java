package app.crash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app key given to Rifle.init and what the app tells Rifle about its user (Rifle.setUserId, Rifle.putUserKeyValue); every crash
 * report carries it.
 */
public class StateStore {
    private volatile String appKey;
    private volatile String userId;
    private final Map<String, String> userValues = new LinkedHashMap<>();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized void putUserValue(String key, String value) {
        userValues.put(key, value);
    }

    public synchronized Map<String, String> getUserValues() {
        return new LinkedHashMap<>(userValues);
    }
}
