/*
 * Callbacks through which the proxy manager reports error status, lifecycle events and transport
 * stats.
 */
package com.dorviria.piplinemomoext.quic;

public interface QuicEventListener {

    void onStatus(int st, int code, String message, Object extra);
    void onEvent(int what, String message, Object extra);
    void onStats(long bytesSent, int lostPackets, long rttMillis, long bitrate);

}
