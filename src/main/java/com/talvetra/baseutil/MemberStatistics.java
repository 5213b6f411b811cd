package com.talvetra.baseutil;

/**
 * What a push filter receives from one remote member of its room, from the room's status reports.
 */
public class MemberStatistics {
    public final long userId;
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    public int audioBitrate;
    public int videoBitrate;
    public int videoFramerate;
    public int videoWidth;
    public int videoHeight;
    public int audioDelay;
    public int videoDelay;
    public int audioPlayLag;
    public int audioLost;
    private boolean audioMuted;
    private boolean videoMuted;

    public int videoLost;
    public int video_delayEx;
    public long pushType;

    public MemberStatistics(long userId) {
        this.userId = userId;
    }

    public MemberStatistics(long userId, long pushType) {
        this.userId = userId;
        this.pushType = pushType;
    }

    public void onUserMuteAudio(boolean muted) {
        audioMuted = muted;
    }

    public void onUserMuteVideo(boolean muted) {
        videoMuted = muted;
    }

    /** "(uid,videoKbps,audioKbps,fps,WxH,receivedBytes,audioLag,audioLost,audioMuted,videoMuted)". */
    public String getInfo() {
        return "(" + userId + "," + videoBitrate + "," + audioBitrate + "," + videoFramerate + "," + videoWidth + "x"
                + videoHeight + "," + receiveSize + "," + audioPlayLag + "," + audioLost + "," + (audioMuted ? 1 : 0)
                + "," + (videoMuted ? 1 : 0) + ")";
    }
}
