package unnamed;

import com.tencent.iliveroom.TXILiveRoomDefine;

import java.util.ArrayList;

/**
 * Told of a live room's events: entering and quitting, members coming and going, their audio and
 * video, CDN publishing and mixing, status reports, messages, and the room's logs, warnings and
 * errors. A listener handles the events it needs; the others do nothing.
 */
public interface RoomEventListener {
    default void onKickedOut() {
    }

    default void onRoomClosed(String roomId) {
    }

    default void onRoomEntered(String roomId, int errCode, String errMsg) {
    }

    default void onRoomQuited(String roomId, int errCode, String errMsg) {
    }

    default void onMemberIn(String roomId, long userId) {
    }

    default void onMemberOut(String roomId, long userId) {
    }

    default void onHasVideo(String roomId, long userId, int resolution) {
    }

    default void onNoVideo(String roomId, long userId, int resolution) {
    }

    default void onVideoToggled(String roomId, long userId, boolean open) {
    }

    default void onAudioToggled(String roomId, long userId, boolean open) {
    }

    default void onStartPlay(String roomId, long userId, int resolution) {
    }

    default void onStartPublishCDNStream(int errSt, String url) {
    }

    default void onStopPublishCDNStream(int errSt, String url) {
    }

    default void onSetMixTranscodingConfig(int errSt, String url) {
    }

    default void onClearMixTranscodingConfig(int errSt, String url) {
    }

    default void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> roomStatusArray) {
    }

    default void onNetStatus(String roomId, long userId, int quality, int upBytes, int downBytes) {
    }

    default void onRecvData(String roomId, long userId, int type, byte[] data) {
    }

    default void onRecvStreamMessage(String roomId, long userId, byte[] message) {
    }

    default void onCdnEvent(int errCode, String msg) {
    }

    default void onCdnStatus(int code, String msg) {
    }

    default void onLog(String message) {
    }

    default void onWarning(long userId, int warningCode, String warningMsg) {
    }

    default void onEvent(long userId, int eventId, String eventMsg) {
    }

    default void onError(long userId, int errCode, String errMsg) {
    }

    // The same events as a push filter hears them from its TencentRoom.

    default void onMemberExit(String roomId, long userId) {
    }

    default void onFirstVideoFrame(String roomId, long userId, int elapsed) {
    }

    default void onUserAudioMuted(String roomId, long userId, boolean muted) {
    }

    default void onUserVideoMuted(String roomId, long userId, boolean muted) {
    }

    default void onStartPublishCdnStream(int err, String msg) {
    }

    default void onStopPublishCdnStream(int err, String msg) {
    }

    default void onStreamMessage(String roomId, long userId, int streamId, byte[] data) {
    }

    default void onStreamMessageError(String roomId, long userId, int streamId, int errorCode, int missed) {
    }

    default void onReceiveSei(String roomId, long userId, byte[] data) {
    }

    default void onError(int err, String msg) {
    }

    default void onEventNotify(long userId, int eventId, String message) {
    }

    default void onConnectOtherRoom(long userId, int errCode, String errMsg) {
    }

    default void onDisconnectOtherRoom(int errCode, String errMsg) {
    }

    default void onUserStateChanged(String roomId, long userId, int state) {
    }

    default void onUserNetworkChanged(String roomId, long userId, int state) {
    }

    default void onPlayCompleted() {
    }

    default void onRoomEvent(String roomId) {
    }
}
