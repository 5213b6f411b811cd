package com.wushuangtech.api;

/**
 * Stand-in for the wushuangtech SDK's video callback: remote encoded video reaches it.
 */
public interface ExternalVideoModuleCallback {
    enum VideoFrameType {
        FRAMETYPE_INVALID, FRAMETYPE_SPS_PPS, FRAMETYPE_I, FRAMETYPE_P
    }

    void onReceiveVideoData(byte[] data, String deviceInfo, long pts, int width, int height, VideoFrameType type);
}
