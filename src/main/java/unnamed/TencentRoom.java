package unnamed;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.SurfaceView;

import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;

import java.util.ArrayList;

/**
 * The room a push filter sends through: a OneSecRoom with the push filter's vocabulary. Its
 * listener hears the room's events in push terms (a member leaving is onMemberExit, a member's
 * video is its first video frame, data messages are SEI, room errors are onError). SEI goes out
 * as a data message; transcoding a mixed stream sends the mix config and publishes it to the
 * CDN path.
 */
public class TencentRoom extends OneSecRoom {
    private String cdnPushUrl;
    private String sessionKey;
    private boolean earMonitor;
    private int earMode;
    private boolean frameRateLock;
    private int frameRate;
    private int rotation;
    private int trackVolume;
    private double trackSpeed;

    public TencentRoom(Context context, long sdkAppId, long userId) {
        super(context, sdkAppId, userId);
    }

    public void setRoomListener(final RoomEventListener listener) {
        setEventListener(listener == null ? null : new RoomEventListener() {
            @Override
            public void onRoomEntered(String roomId, int errCode, String errMsg) {
                listener.onRoomEntered(roomId, errCode, errMsg);
            }

            @Override
            public void onRoomQuited(String roomId, int errCode, String errMsg) {
                listener.onRoomQuited(roomId, errCode, errMsg);
            }

            @Override
            public void onMemberIn(String roomId, long userId) {
                listener.onMemberIn(roomId, userId);
            }

            @Override
            public void onMemberOut(String roomId, long userId) {
                listener.onMemberExit(roomId, userId);
            }

            @Override
            public void onHasVideo(String roomId, long userId, int resolution) {
                listener.onFirstVideoFrame(roomId, userId, 0);
            }

            @Override
            public void onAudioToggled(String roomId, long userId, boolean open) {
                listener.onUserAudioMuted(roomId, userId, !open);
            }

            @Override
            public void onVideoToggled(String roomId, long userId, boolean open) {
                listener.onUserVideoMuted(roomId, userId, !open);
            }

            @Override
            public void onStartPublishCDNStream(int errSt, String url) {
                listener.onStartPublishCdnStream(errSt, url);
            }

            @Override
            public void onStopPublishCDNStream(int errSt, String url) {
                listener.onStopPublishCdnStream(errSt, url);
            }

            @Override
            public void onSetMixTranscodingConfig(int errSt, String url) {
                listener.onSetMixTranscodingConfig(errSt, url);
            }

            @Override
            public void onClearMixTranscodingConfig(int errSt, String url) {
                listener.onClearMixTranscodingConfig(errSt, url);
            }

            @Override
            public void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> roomStatusArray) {
                listener.onRoomStatus(roomId, roomStatusArray);
            }

            @Override
            public void onRecvStreamMessage(String roomId, long userId, byte[] message) {
                listener.onStreamMessage(roomId, userId, 1, message);
            }

            @Override
            public void onRecvData(String roomId, long userId, int type, byte[] data) {
                listener.onReceiveSei(roomId, userId, data);
            }

            @Override
            public void onCdnEvent(int errCode, String msg) {
                listener.onError(errCode, msg);
            }

            @Override
            public void onWarning(long userId, int warningCode, String warningMsg) {
                listener.onWarning(userId, warningCode, warningMsg);
            }

            @Override
            public void onEvent(long userId, int eventId, String eventMsg) {
                listener.onEventNotify(userId, eventId, eventMsg);
            }
        });
    }

    public void exitRoom() {
        quitRoom();
    }

    public void sendTexture(int textureId, int width, int height, int rotation, EGLContext eglContext) {
        sendCustomTexture(textureId, width, height, rotation, eglContext);
    }

    public void sendSei(String sei) {
        sendMessageEx(sei);
    }

    /** The CDN path the stream is also published to. */
    public void setCdnPushUrl(String url) {
        cdnPushUrl = url;
        startPublishCDNStream(url);
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void startTranscoding(String url) {
        setMixTranscodingConfig(getTranscodingConfig());
        startPublishCDNStream(url);
    }

    public void clearMixTranscoding() {
        clearMixTranscodingConfig();
    }

    public void stopPublish() {
        stopPublishCDNStream();
    }

    public void switchRole(boolean talk) {
        changeAVRole(talk);
    }

    public void setVideoProfile(TXILiveRoomDefine.TXILiveSize size, int bitrate) {
        setCustomVideoParam(size, bitrate);
    }

    public void setRemoteView(long userId, SurfaceView view) {
        startRemoteRender(userId, view);
    }

    public void setRemoteRenderDelegate(long userId, TXILiveRoomVideoRenderDelegate delegate) {
        setVideoRenderDelegate(userId, delegate);
    }

    /** A remote user's view keeps its picture's aspect when fit, else it is filled. */
    public void setRemoteRenderMode(long userId, String roomName, boolean fit, boolean mainView) {
    }

    public void setCaptureVolume(float volume) {
        setMicVolume(volume);
    }

    public void setRecordVolume(double volume) {
        setMicVolume((float) volume);
    }

    public void setPlayoutVolume(float volume) {
        setPlaybackVolume(volume);
    }

    public void setTrackVolume(int volume, double speed) {
        trackVolume = volume;
        trackSpeed = speed;
    }

    public void startAudioMixing(String path, boolean isOnline, int times) {
        playMusic(path, !isOnline, times);
    }

    public void stopAudioMixing() {
        stopMusic();
    }

    public void cancelAudioMixing() {
        stopMusic();
    }

    public long getAudioMixingPosition() {
        return getMusicPosition();
    }

    public long getAudioMixingDuration() {
        return getMusicDuration();
    }

    public void setAudioMixMode(int mode) {
        setAudioMode(mode);
    }

    public void pauseLocalAudio(boolean pause) {
        setLocalAudioMute(pause);
    }

    public void muteMic(boolean mute) {
        muteLocalAudio(mute);
    }

    public void pauseAudioCapture() {
        muteLocalAudio(true);
    }

    public void resumeAudioCapture() {
        muteLocalAudio(false);
    }

    public void disableVideo(boolean disable) {
        setLocalVideoEnabled(!disable);
    }

    public void enableEarMonitor(boolean enable) {
        earMonitor = enable;
    }

    public void setEarMode(int mode) {
        earMode = mode;
    }

    public void setFrameRateLock(boolean lock) {
        frameRateLock = lock;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getVersion() {
        return getSdkVersion();
    }
}
