package com.talvetra.mediacore.coninf;

/**
 * Data messages of the RTC room's channel, and its request for a new channel key.
 */
public interface MRtcChannelHandler {
    void onStreamMessage(int uid, int streamId, byte[] data);

    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);

    void onRequestChannelKey();
}
