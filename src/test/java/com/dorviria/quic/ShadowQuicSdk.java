package com.dorviria.quic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native QUIC libraries (libquicsdk, libquicpush), which can't be loaded here: it
 * keeps what the proxy was created with, whether it runs, and the handle native code reports events
 * with (QuicSdk.dispatchNativeEvent).
 */
@Implements(value = QuicSdk.class, isInAndroidSdk = false)
public class ShadowQuicSdk {
    public static volatile String serverIp;
    public static volatile int serverPort;
    public static volatile int localPort;
    public static volatile boolean started;
    public static volatile int releases;
    public static volatile Object handle;

    public static void reset() {
        serverIp = null;
        serverPort = 0;
        localPort = 0;
        started = false;
        releases = 0;
        handle = null;
    }

    @Implementation
    protected void quicCreate(String authInfo, int isGquic, int connNum, String ip, int port, String param, Object weakThis) {
        localPort = isGquic;
        serverIp = ip;
        serverPort = port;
        handle = weakThis;
    }

    @Implementation
    protected void quicStart() {
        started = true;
    }

    @Implementation
    protected void quicConfig(String configFileName, int intParam) {
    }

    @Implementation
    protected void quicRelease() {
        started = false;
        releases++;
    }
}
