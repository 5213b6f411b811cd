package com.dorviria.piplinemomoext.quic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviria.quic.QuicSdk;
import com.dorviria.quic.ShadowQuicSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dorviria.quic"}, shadows = {ShadowQuicSdk.class})
public class QuicIjkWriterTest {
    private final List<String> events = new ArrayList<>();
    private final QuicEventListener listener = new QuicEventListener() {
        @Override
        public void onStatus(int st, int code, String message, Object extra) {
            events.add("status " + code);
        }

        @Override
        public void onEvent(int what, String message, Object extra) {
            events.add("event " + what);
        }

        @Override
        public void onStats(long bytesSent, int lostPackets, long rttMillis, long bitrate) {
        }
    };

    @Before
    public void setUp() {
        ShadowQuicSdk.reset();
    }

    @After
    public void tearDown() {
        QuicProxyManager.getInstance().stopQuic();
    }

    @Test
    public void quicUrlStartsProxyAndPushesThroughIt() {
        QuicIjkWriter writer = new QuicIjkWriter(null, false, listener);
        writer.setStreamerInOutAndType(1, "camera", "rtmp://127.0.0.1/live/room1?qcServer=127.0.0.1&qcPort=8443");

        assertTrue(writer.prepare());

        assertTrue(ShadowQuicSdk.started);
        assertEquals("127.0.0.1", ShadowQuicSdk.serverIp);
        assertEquals(8443, ShadowQuicSdk.serverPort);
        assertTrue(writer.getOutputUrl().startsWith(
                "rtmp://127.0.0.1:" + ShadowQuicSdk.localPort + "/live?vhost=127.0.0.1/room1"));
        assertEquals("127.0.0.1", writer.getServerIpAddr());

        QuicSdk.dispatchNativeEvent(ShadowQuicSdk.handle, QuicSdk.EVENT_CONN_DELAY, 0, 0,
                "{\"ConnDelay\":12}".getBytes(StandardCharsets.UTF_8));
        assertEquals("event " + QuicProxyManager.EVENT_CONNECTED, events.get(0));

        writer.release();
        assertEquals(1, ShadowQuicSdk.releases);
    }

    @Test
    public void quicUrlWithoutServerFallsBackToDirectAddress() {
        QuicIjkWriter writer = new QuicIjkWriter(null, false, listener);
        String url = "rtmp://127.0.0.1/live/room1?qcServer=&qcPort=8443";
        writer.setStreamerInOutAndType(1, "camera", url);

        assertTrue(writer.prepare());

        assertFalse(ShadowQuicSdk.started);
        assertEquals(url, writer.getOutputUrl());
        assertEquals(0, writer.getAdapt());
    }
}
