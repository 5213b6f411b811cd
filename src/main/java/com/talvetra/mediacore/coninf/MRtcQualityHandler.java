package com.talvetra.mediacore.coninf;

/**
 * Network and audio quality of each user in an RTC room, as the streamer measures them.
 */
public abstract class MRtcQualityHandler {
    public abstract void onNetworkQuality(int uid, int txQuality, int rxQuality);

    public abstract void onAudioQuality(int uid, int quality, short level, short extra);
}
