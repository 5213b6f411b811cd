package com.talvetra.hdata.net;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a device report to the collector that the system property "hdata.report.url" names; with
 * no collector set, nothing is sent and null is returned.
 */
public class HttpSender {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Response send(String appId, String token, String deviceId, String sessionId, String extra)
            throws Exception {
        String url = System.getProperty("hdata.report.url");
        if (url == null || url.isEmpty()) {
            return null;
        }
        FormBody body = new FormBody.Builder()
                .add("appId", String.valueOf(appId))
                .add("token", String.valueOf(token))
                .add("deviceId", String.valueOf(deviceId))
                .add("sessionId", String.valueOf(sessionId))
                .add("extra", String.valueOf(extra))
                .build();
        return CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute();
    }
}
