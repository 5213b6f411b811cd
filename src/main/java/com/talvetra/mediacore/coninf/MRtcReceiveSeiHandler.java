package com.talvetra.mediacore.coninf;

/**
 * SEI data that came with a user's H.264 video in the RTC room.
 */
public interface MRtcReceiveSeiHandler {
    void OnReceiveH264Sei(byte[] sei, long uid, String roomId);
}
