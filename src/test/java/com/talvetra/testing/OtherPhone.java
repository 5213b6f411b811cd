package com.talvetra.testing;

import static org.junit.Assert.assertTrue;

import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Another user's phone, signed in to the API stand-in: it posts a path as that user's app does. */
public final class OtherPhone {

    private OtherPhone() {
    }

    /** Posts path with the params (name, value, name, value ...) as user; the server must answer success. */
    public static void post(ApiServer server, ApiStore.User user, String path, String... params) throws Exception {
        String sid = "phone-" + user.wowoxId;
        synchronized (server.getStore()) {
            server.getStore().sessions.put(sid, user.wowoxId);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "SESSIONID=" + sid);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        String text = answer.toString(StandardCharsets.UTF_8);
        assertTrue(path + ": " + text, text.contains("\"ec\":0"));
    }
}
