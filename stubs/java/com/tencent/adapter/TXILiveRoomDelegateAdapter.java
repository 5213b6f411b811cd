// Stand-in for the Tencent room adapter's room delegate (com.tencent.adapter), which no registry
// serves: OneSecAdapter reports joins, quits, members, CDN publishing, mixing and cross-room links
// to it. This base ignores every event; onTextureCustomProcess hands the texture back unchanged.
package com.tencent.adapter;

import com.tencent.iliveroom.TXILiveRoomDefine;

import java.util.ArrayList;

public class TXILiveRoomDelegateAdapter {
    public void onJoinRoomSuccess(String roomId) {
    }

    public void onJoinRoomFailed(String roomId, int errCode, String errMsg) {
    }

    public void onQuitRoomSuccess(String roomId) {
    }

    public void onQuitRoomFailed(String roomId, int errCode, String errMsg) {
    }

    public void onError(long userId, int errCode, String errMsg) {
    }

    public void onWarning(long userId, int warningCode, String warningMsg) {
    }

    public void onEvent(long userId, int eventId, String eventMsg) {
    }

    public void onMemberIn(String roomId, long userId) {
    }

    public void onMemberOut(String roomId, long userId, int intoMode) {
    }

    public void onRoomHasVideo(String roomId, long userId) {
    }

    public void onAudioToggled(String roomId, long userId, boolean open) {
    }

    public void onVideoToggled(String roomId, long userId, boolean open) {
    }

    public void onVideoPlay(String roomId, long userId) {
    }

    public void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> roomStatusArray) {
    }

    public void onNetStatus(String roomId, long userId, int quality, int upBytes, int downBytes) {
    }

    public void onRecvData(String roomId, long userId, int type, byte[] data) {
    }

    public void onRecvStreamMessage(String roomId, long userId, byte[] message) {
    }

    public void onRoomRoleChanged(String roomId, int oldType, int newType) {
    }

    public void onStartPublishCDNStream(int errSt, String url) {
    }

    public void onStopPublishCDNStream(int errSt, String url) {
    }

    public void onSetMixTranscodingConfig(int errSt, String url) {
    }

    public void onClearMixTranscodingConfig(int errSt, String url) {
    }

    public int onTextureCustomProcess(int texture, int width, int height) {
        return texture;
    }

    public void onDetectFacePoints(float[] points) {
    }

    public void onTextureDestoryed() {
    }

    public void onConnectOtherRoom(long userId, int errCode, String param) {
    }

    public void onDisconnectOtherRoom(int errCode, String param) {
    }
}
