// Stand-in for the app's API server, which can't be had: a small real HTTP server on loopback
// (JDK com.sun.net.httpserver) with in-memory state (ApiStore), answering the paths the app
// sends in the app's envelope {"ec": code, "em": message, "data": payload}. The signed-in user
// is known by the SESSIONID cookie that sign-in sets. start() points the app at it by setting
// the system property BASE_URL_PROPERTY, which ApiPaths.getBaseUrl() reads. Requests on the
// app's encrypted API channel are decrypted and answered encrypted (ApiCrypto).
//
// Paths are kept in one dispatch table, filled per area (AccountApi, ContactsApi, FeedApi,
// SettingApi, MineApi, CommonApi); other parts add theirs with register(path, route). Comments,
// likes, friend requests and agreements reach their user as IM notices (Notices, setImServer).
package com.talvetra.mmhttp.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvetra.wowo.im.server.ImServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ApiServer {
    /** The setting ApiPaths.getBaseUrl() reads: scheme, host and port of the API server. */
    public static final String BASE_URL_PROPERTY = "wowox.api.baseUrl";
    /** The settings WowoAppHelper's video and image URLs read: where the files uploaded here are served. */
    public static final String VIDEO_BASE_URL_PROPERTY = "wowox.video.baseUrl";
    public static final String IMAGE_BASE_URL_PROPERTY = "wowox.image.baseUrl";
    /** Where the store's staticFiles are served. */
    static final String STATIC_PATH = "/static/";

    /** One path's handler: returns the "data" of a successful answer, or throws ApiError. */
    public interface Route {
        Object handle(ApiCall call) throws ApiError;
    }

    /**
     * A codec of the request/answer bytes between the wire and the handlers (the encrypted API
     * channel). decode may rewrite params and returns state handed to encode; encode returns the
     * body to send and may add headers.
     */
    public interface Channel {
        Object decode(Map<String, String> params, Map<String, List<String>> headers);

        /** Whether the channel turned the request away; the handler is then not run. */
        boolean refused(Object state);

        byte[] encode(Object state, byte[] answer, Map<String, String> responseHeaders);
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ApiStore store = new ApiStore();
    private final Notices notices = new Notices(store);
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile Channel channel;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.createContext("/wowox_video/", this::media);
        server.createContext("/wowox_image/", this::media);
        server.createContext("/mk/", this::page);
        server.createContext(STATIC_PATH, this::staticFile);
        new AccountApi(store).register(this);
        new ContactsApi(store, notices).register(this);
        new FeedApi(store, notices).register(this);
        new SettingApi(store).register(this);
        new MineApi(store).register(this);
        new CommonApi(store).register(this);
        new ApiCrypto().register(this);
    }

    /** Starts a server on a free loopback port and points the app's base URL at it. */
    public static ApiServer start() throws IOException {
        return start(0);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.server.start();
        System.setProperty(BASE_URL_PROPERTY, s.getBaseUrl());
        System.setProperty(VIDEO_BASE_URL_PROPERTY, s.getBaseUrl() + "/wowox_video");
        System.setProperty(IMAGE_BASE_URL_PROPERTY, s.getBaseUrl() + "/wowox_image");
        return s;
    }

    public void stop() {
        server.stop(0);
        if (getBaseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) {
            System.clearProperty(BASE_URL_PROPERTY);
            System.clearProperty(VIDEO_BASE_URL_PROPERTY);
            System.clearProperty(IMAGE_BASE_URL_PROPERTY);
        }
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public ApiStore getStore() {
        return store;
    }

    /** The IM server that hands other users' actions to their users as notices. */
    public void setImServer(ImServer im) {
        notices.setImServer(im);
    }

    /** Answers the path with the route; gives the route it answered with before, if any. */
    public Route register(String path, Route route) {
        return routes.put(path, route);
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().trim();
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, List<byte[]>> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(body, contentType, params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Channel ch = channel;
            Object channelState = null;
            JsonObject envelope;
            String sessionId = sessionId(exchange);
            ApiCall call = null;
            try {
                if (ch != null) {
                    channelState = ch.decode(params, exchange.getRequestHeaders());
                    if (channelState != null && ch.refused(channelState)) {
                        throw new ApiError(ApiError.BAD_PARAM, "请求未能通过加密校验");
                    }
                }
                ApiStore.User user;
                synchronized (store) {
                    user = store.user(store.sessions.get(sessionId));
                    if (user != null) {
                        user.lastActiveTime = System.currentTimeMillis();
                    }
                }
                call = new ApiCall(path, params, exchange.getRequestHeaders(), files, user, sessionId);
                envelope = envelope(0, "", toJson(route.handle(call)));
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
            }
            if (call != null && call.newSessionId != null) {
                exchange.getResponseHeaders().add("Set-Cookie", call.newSessionId.isEmpty()
                        ? "SESSIONID=; Path=/; Max-Age=0" : "SESSIONID=" + call.newSessionId + "; Path=/");
            }
            byte[] answer = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            if (ch != null && channelState != null) {
                Map<String, String> extra = new LinkedHashMap<>();
                answer = ch.encode(channelState, answer, extra);
                for (Map.Entry<String, String> h : extra.entrySet()) {
                    exchange.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                send(exchange, 200, "application/octet-stream", answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(int ec, String em, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ec", ec);
        o.addProperty("em", em);
        o.add("data", data);
        return o;
    }

    private static JsonElement toJson(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof String) {
            return new JsonPrimitive((String) data);
        }
        return GSON.toJsonTree(data);
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return "";
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("SESSIONID=")) {
                    return p.substring("SESSIONID=".length());
                }
            }
        }
        return "";
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * An uploaded file by its id, as WowoAppHelper's URLs name it: /wowox_video/ab/cd/{guid}.mp4 (or _S.mp4)
     * for a video, /wowox_image/ab/cd/{id}_B.jpg (any size suffix, or .gif) or a video cover under
     * /wowox_video/ for an image. Every size is the uploaded image itself.
     */
    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        String id = name.substring(name.lastIndexOf('/') + 1).replaceFirst("(_[A-Z])?\\.(mp4|jpg|gif)$", "");
        boolean video = name.endsWith(".mp4");
        byte[] file;
        synchronized (store) {
            file = video ? store.files.get(id) : store.images.getOrDefault(id, store.coverImages.get(id));
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, video ? "video/mp4" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", file);
        }
    }

    /** A web page of the store's mkPages, by its file name under /mk/. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mk/".length());
        String html;
        synchronized (store) {
            html = store.mkPages.get(name);
        }
        if (html == null) {
            send(exchange, 404, "text/plain", ("no such page: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file of the store's staticFiles, by its name under /static/. */
    private void staticFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(STATIC_PATH.length());
        byte[] file;
        synchronized (store) {
            file = store.staticFiles.get(name);
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/zip", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** multipart/form-data: text parts become params, file parts are kept by form name. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, List<byte[]>> files) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = contentType.substring(b + 9).replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attribute(headers, "name");
                if (name != null) {
                    if (attribute(headers, "filename") != null) {
                        files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            String marker = " " + key + "=\"";
            int i = headers.indexOf(marker);
            if (i < 0) {
                marker = ";" + key + "=\"";
                i = headers.indexOf(marker);
            }
            if (i < 0) {
                return null;
            }
            int s = i + marker.length();
            int e = headers.indexOf('"', s);
            return e < 0 ? null : headers.substring(s, e);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
