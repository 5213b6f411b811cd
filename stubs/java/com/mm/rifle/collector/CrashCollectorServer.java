/*
 * Stand-in for the crash collector server that Rifle uploads to, which can't be had: a small HTTP
 * server on loopback that keeps the crash reports it is sent in memory. POST /crash/upload takes
 * one report (JSON: appKey, name, files); GET /crash/reports lists what it holds.
 */
package com.mm.rifle.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashCollectorServer {
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Starts on the given loopback port (0 picks a free one), points Rifle's uploads in this JVM at
     * it (system property "rifle.collector") and returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/crash/upload", this::upload);
        server.createContext("/crash/reports", this::list);
        server.start();
        int bound = server.getAddress().getPort();
        System.setProperty("rifle.collector", "http://127.0.0.1:" + bound);
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The reports received so far, oldest first. */
    public List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        try {
            JSONObject report = new JSONObject(read(exchange.getRequestBody()));
            if (!report.has("name") || report.optJSONObject("files") == null) {
                reply(exchange, 400, "{\"error\":\"name and files required\"}");
                return;
            }
            reports.add(report);
            reply(exchange, 200, "{\"ec\":0,\"count\":" + reports.size() + "}");
        } catch (JSONException e) {
            reply(exchange, 400, "{\"error\":\"bad json\"}");
        }
    }

    private void list(HttpExchange exchange) throws IOException {
        JSONArray names = new JSONArray();
        for (JSONObject report : reports) {
            names.put(report.optString("name"));
        }
        reply(exchange, 200, names.toString());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = new CrashCollectorServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 9531);
        System.out.println("crash collector on 127.0.0.1:" + port);
    }
}
