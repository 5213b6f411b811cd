package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cookie of the web session that SessionManager keeps in its session file: name, value and
 * the time it expires (ms since 1970; 0 when it lasts as long as the session).
 */
public class SessionCookie {
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private static final String EXPIRES = "expires";

    public String name;
    public String value;
    public long expires;

    public SessionCookie(String name, String value, long expires) {
        this.name = name;
        this.value = value;
        this.expires = expires;
    }

    /** Not yet expired. */
    public boolean isValid() {
        return expires <= 0 || expires > System.currentTimeMillis();
    }

    /** Null when the entry has no name. */
    public static SessionCookie fromJson(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString(NAME))) {
            return null;
        }
        return new SessionCookie(json.optString(NAME), json.optString(VALUE), json.optLong(EXPIRES));
    }

    public static JSONObject toJson(SessionCookie cookie) {
        if (cookie == null || TextUtils.isEmpty(cookie.name)) {
            return null;
        }
        try {
            return new JSONObject().put(NAME, cookie.name).put(VALUE, cookie.value).put(EXPIRES, cookie.expires);
        } catch (JSONException e) {
            return null;
        }
    }
}
