// Stand-in for the Tencent iLiveRoom SDK's value types (com.tencent.iliveroom), which no registry
// serves: the configs, mix users, sizes and status records the room calls take and report.
package com.tencent.iliveroom;

import java.util.ArrayList;

public class TXILiveRoomDefine {

    public static class TXILiveConfig {
        public long sdkAppId;
        public long userId;

        public TXILiveConfig(long sdkAppId, long userId) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
        }
    }

    public static class TXILiveRoomConfig {
        public int customModeType;
        public boolean autoSampleBufferSize;
        public int videoBitrate;
        public int videoResolution;
        public int audioEncQuality;
    }

    public static class TXILiveSize {
        public int width;
        public int height;
    }

    public static class TXILiveRoomMixUser {
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public long userId;
        public String roomId;
    }

    public static class TXILiveRoomTranscodingConfig {
        public int audioBitrate;
        public int audioChannels;
        public int audioSampleRate;
        public ArrayList<TXILiveRoomMixUser> mixUsers;
        public int videoWidth;
        public int videoHeight;
        public int videoFramerate;
        public int videoGOP;
        public int videoBitrate;
        public String mixExtraInfo;
        public String backgroundPicUrl;

        @Override
        public String toString() {
            return "{audioBitrate=" + audioBitrate + ", audioChannels=" + audioChannels + ", audioSampleRate="
                    + audioSampleRate + ", mixUsers=" + (mixUsers != null ? mixUsers.size() : 0) + "}";
        }
    }

    /** One user's sending statistics in a room status report. */
    public static class TXILiveRoomStatus {
        public long userId;
        public int videoBitrate;
        public int audioCacheDuration;
        public int videoCacheDuration;
        public long audioTotalBytes;
        public long videoTotalBytes;
        public int videoGop;
        public int audioBitrate;
        public int videoFps;
        public int audioCaptureBytes;
        public int audioEncodeBytes;
        public int videoEncodeBytes;
        public int appCpu;
        public int sysCpu;
        public int videoWidth;
        public int videoHeight;
        public int audioBlockCount;
        public int upLossRate;
    }

    /** A block of 16-bit PCM the room records or plays. */
    public static class TXILiveRoomAudioFrame {
        public byte[] audioData;
        public int audioChannels;
        public int audioSampleRate;
    }
}
