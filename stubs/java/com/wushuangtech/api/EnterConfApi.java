package com.wushuangtech.api;

import android.content.Context;

/**
 * Stand-in for the wushuangtech (3T) SDK's room API, which no registry serves. The room is the
 * in-process ConfRoom: enterRoom reports the result to the callback and joins; members already
 * there and members that come later are reported as entering (their device info names them),
 * their video reaches ExternalVideoModule's callback, and exitRoom leaves. The rest of the calls
 * record their setting.
 */
public class EnterConfApi {
    public enum RoomMode {
        ROOM_MODE_COMMUNICATION, ROOM_MODE_LIVE, ROOM_MODE_GAME, ROOM_MODE_MEETING
    }

    public static class AudioLevel {
        public int audioLevel;
    }

    public static class VideoPosRation {
        public float x;
        public float y;
        public float w;
        public float h;
    }

    private static final EnterConfApi INSTANCE = new EnterConfApi();
    private EnterConfApiCallback callback;
    private String appId;
    private boolean inRoom;
    private long sessionId;
    private long userId;
    private int role;
    private boolean videoMuted;
    private boolean uploading = true;
    private boolean audioMuted;
    private String sei;
    private String rtmpUrl;

    public static EnterConfApi getInstance() {
        return INSTANCE;
    }

    public void setup(String appId, Context context, boolean log, int level, String logPath) {
        this.appId = appId;
    }

    public void setup(String appId, Context context, int mode) {
        this.appId = appId;
    }

    public void teardown() {
        appId = null;
        ExternalVideoModule.getInstance().reset();
    }

    public String getVersion() {
        return "3T-standin";
    }

    public void setEnterConfApiCallback(EnterConfApiCallback callback) {
        this.callback = callback;
    }

    /** Enters the room; false when the API was not set up or is already in a room. */
    public boolean enterRoom(String channelKey, long userId, long sessionId, int role, String rtmpUrl) {
        if (appId == null || inRoom) {
            return false;
        }
        this.userId = userId;
        this.sessionId = sessionId;
        this.role = role;
        this.rtmpUrl = rtmpUrl;
        inRoom = true;
        ConfRoom.join(sessionId, userId, role, new ConfRoom.Member() {
            @Override
            public void onMemberEnter(long other, int otherRole) {
                if (callback != null) {
                    callback.onMemberEnter(other, other, "<device id=\"" + other + "\" defaultid=\"" + other + "\"/>", otherRole, 1);
                }
            }

            @Override
            public void onMemberExit(long other, int reason) {
                if (callback != null) {
                    callback.onMemberExit(EnterConfApi.this.sessionId, other, reason);
                }
            }

            @Override
            public void onVideo(long other, byte[] data, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
                ExternalVideoModule.getInstance().receive(other, data, type, width, height);
            }
        });
        // reported once this member is in the room, so the members there have seen it come
        if (callback != null) {
            callback.onEnterRoomResult(0, 0);
        }
        return true;
    }

    public void exitRoom() {
        exitRoom(false, 0);
    }

    public void exitRoom(boolean error, int reason) {
        if (inRoom) {
            inRoom = false;
            ConfRoom.leave(sessionId, userId, reason);
        }
    }

    boolean inRoom() {
        return inRoom;
    }

    boolean videoOn() {
        return uploading && !videoMuted;
    }

    long sessionId() {
        return sessionId;
    }

    long userId() {
        return userId;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public void uploadLocalVideo(boolean upload) {
        uploading = upload;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void setSei(String sei, String rootSei) {
        this.sei = sei;
    }

    public void updateRtmpUrl(String url) {
        rtmpUrl = url;
    }

    public void changeUserRole(int role) {
        this.role = role;
    }

    public void enableCrossRoom(boolean enable) {
    }

    public void setVideoMixerParams(int width, int height, int bitrate, int fps) {
    }

    public void enableAudio(boolean enable) {
    }

    public void setRoomMode(RoomMode mode) {
    }

    public void setRoomMode(RoomMode mode, boolean newApi) {
    }

    public void applySpeakPermission(boolean apply) {
    }

    public void grantSpeakPermission(long uid) {
    }

    public void subscribeOhterRoom(long roomId) {
    }

    public void unSubscribeOtherRoom(long roomId) {
    }

    public void linkOtherAnchor(long sessionId, long userId) {
    }

    public void unlinkOtherAnchor(long sessionId, long userId, String deviceId) {
    }

    public void openDeviceVideo(long userId, String deviceId) {
    }

    public void closeDeviceVideo(long userId, String deviceId) {
    }

    public void openDualVideo(long userId) {
    }

    public void closeDualVideo(long userId) {
    }

    public void setVideoMixerBackgroundImgUrl(String url) {
    }

    public void setAudioQualityProfile(int profile) {
    }

    public void setReconnectTimeoutSeconds(int seconds) {
    }

    public void enableDualVideoStream(boolean enable) {
    }

    public void setAudioMixerParams(int bitrate, int sampleRate, int channels) {
    }

    public void setAudioLevelReportInterval(int interval) {
    }

    public void mixAndSetSubVideoPos(long userId, String deviceId, boolean show, VideoPosRation pos) {
    }

    public void sendCustomizedAudioMsg(String message) {
    }

    public void adjustRemoteUserVolumeScale(long userId, float scale) {
    }

    public void adjustSpeakerVolumeScale(float scale) {
    }

    public void setForceChangeAudioRouter(boolean speaker, boolean open) {
    }

    public void renewChannelKey(String key) {
    }

    public void setSpeakerphoneOn(boolean on) {
    }

    public void muteRemoteAudio(long userId, boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void muteAllRemoteVideo(boolean mute) {
    }
}
