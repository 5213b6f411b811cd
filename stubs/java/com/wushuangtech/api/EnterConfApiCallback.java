package com.wushuangtech.api;

/**
 * Stand-in for the wushuangtech SDK's room callback (no registry serves the SDK): the calls the
 * in-process room makes, and the statistics records.
 */
public interface EnterConfApiCallback {
    class GSVideoStats {
        public int bitrate;
        public int fps;
        public long userId;
    }

    class GSAudioStats {
        public int lossRate;
        public long userId;
    }

    void onEnterRoomResult(int errNo, int index);

    void onMemberEnter(long userID, long devID, String deviceInfo, int userRole, int deviceType);

    void onMemberExit(long roomId, long uid, int reason);
}
