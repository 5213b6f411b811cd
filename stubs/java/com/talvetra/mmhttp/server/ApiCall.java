// Part of the API server stand-in (see ApiServer): one request as a handler sees it.
package com.talvetra.mmhttp.server;

import java.util.List;
import java.util.Map;

public class ApiCall {
    public final String path;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;
    /** Multipart files by form name, in order. */
    public final Map<String, List<byte[]>> files;
    /** The signed-in user, or null. */
    public final ApiStore.User user;
    public final String sessionId;
    /** A session cookie the handler wants set (login), or "" to clear it (logout); null leaves it. */
    String newSessionId;

    ApiCall(String path, Map<String, String> params, Map<String, List<String>> headers,
            Map<String, List<byte[]>> files, ApiStore.User user, String sessionId) {
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.files = files;
        this.user = user;
        this.sessionId = sessionId;
    }

    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public String required(String key) throws ApiError {
        String v = param(key);
        if (v.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少参数 " + key);
        }
        return v;
    }

    public int intParam(String key, int defaultValue) {
        try {
            return Integer.parseInt(param(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The signed-in user; the app's "login expired" error when there is none. */
    public ApiStore.User requireUser() throws ApiError {
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return user;
    }

    public void startSession(String sessionId) {
        this.newSessionId = sessionId;
    }

    public void endSession() {
        this.newSessionId = "";
    }
}
