package com.talvetra.mediacore.coninf;

/**
 * Events of an RTC room that the streamer reports: joining, users leaving or muting, the first
 * remote frame, errors and a lost connection.
 */
public interface MRtcEventHandler {
    void onJoinChannelSuccess(String channel, long uid, int elapsed);

    void onJoinChannelfail(String channel, long uid, int elapsed);

    void onUserOffline(long uid, int reason);

    void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserMuteAudio(int uid, boolean muted);

    void onAudioMixingFinished();

    void onError(int err);

    void onWarning(int warn);

    void onConnectionLost();
}
