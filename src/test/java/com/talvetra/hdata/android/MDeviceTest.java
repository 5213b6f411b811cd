package com.talvetra.hdata.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.framework.WowoAppHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Signing in reports the device in the background (XApplication calls MDevice.collect): the
 * collector named by "hdata.report.url" gets one form post. The values the report builds from
 * hidden strings are only checked to be there, not read; Coded's native library is stood in for
 * (ShadowCoded).
 */
@RunWith(RobolectricTestRunner.class)
public class MDeviceTest {

    private HttpServer collector;

    @After
    public void tearDown() {
        System.clearProperty("hdata.report.url");
        collector.stop(0);
    }

    @Test
    public void collectPostsTheReportToTheCollectorOffTheCallersThread() throws Exception {
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(4);
        collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posts.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        System.setProperty("hdata.report.url",
                "http://127.0.0.1:" + collector.getAddress().getPort() + "/report");

        MDevice.collect(WowoAppHelper.getWowoApp(), "{\"user\":{}}", "10086", "sess-1", "official",
                "dev-1", "cue");

        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(post);
        Map<String, String> form = new HashMap<>();
        for (String pair : post.substring("POST ".length()).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
        }
        assertEquals("{\"user\":{}}", form.get("appId"));
        assertEquals("10086", form.get("token"));
        assertEquals("sess-1", form.get("sessionId"));
        assertFalse(form.get("extra").isEmpty());
        assertFalse(form.get("extra"), form.get("extra").contains("Exception"));
    }
}
