/*
 * Extends PipelineControl with the operations of a real-time communication session. These include
 * preview, local and remote audio and video switches, sound effects addressed by id, file mixing,
 * cross-room subscription and anchor linking, mixer layout, and network and latency tuning. Events
 * are delivered through many setters, each taking one handler or listener type from the media core
 * or pipeline extension packages, plus the two nested listener interfaces. WeilaPushPipeline2
 * implements this interface mostly by forwarding calls to its WeilaPushPipeline filter. It also
 * caches some settings so they can be replayed when recording starts.
 */
package unnamed;

import android.view.SurfaceView;

import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcClientRoleChangedHandler;
import com.talvetra.mediacore.coninf.MRtcConnectHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;
import com.talvetra.mediacore.coninf.MRtcRealLayoutNotifyHander;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.mediacore.coninf.MRtcSurroundMusicHander;
import com.talvetra.mediacore.coninf.MRtcTokenWillExpireHander;

import io.agora.rtc.RtcEngine;

public interface RtcPipelineControl extends PipelineControl {
    void setMuted3(boolean flag);

    void onStart();

    void startPreview();

    void stopPreview();

    void setLocalVideoUpload(boolean flag);

    void setEffectsVolume2(double volume);

    void setEffectVolume(int id, double volume);

    void setVideoMixerParams2(int anchorId, int width, int height, int rotation);

    void setRemoteVolumeScale(long id, float volume);

    void subscribeOtherRoom(long uid, int role);

    void linkOtherAnchor2(long ownerUid, long uid);

    void setSubVideoPos(long uid, String str, boolean flag);

    void setVideoRenderer(AudioSink sink);

    void setChannelHandler(MRtcChannelHandler handler);

    void setRoleChangedHandler(MRtcClientRoleChangedHandler handler);

    void setConnectHandler(MRtcConnectHandler handler);

    void setEventHandler(MRtcEventHandler handler);

    void setQualityHandler(MRtcQualityHandler handler);

    void setLayoutHandler(MRtcRealLayoutNotifyHander hander);

    void setSeiHandler(MRtcReceiveSeiHandler handler);

    void setSurroundMusicHandler(MRtcSurroundMusicHander hander);

    void setTokenHandler(MRtcTokenWillExpireHander hander);

    void setAnchorListener(com.dorviria.piplineext.PipelineEventListener listener);

    void setAudioStatsListener(com.dorviria.piplineext.AudioStatsListener listener);

    void setResultListener(com.dorviria.piplineext.ResultListener listener);

    void setBandwidthListener(com.dorviria.piplineext.PipelineController listener);

    void setNetworkStatsListener(com.dorviria.piplineext.NetworkStatsListener listener);

    void setTextureListener(com.dorviria.piplineext.TextureRenderer renderer);

    void setVideoNodeListener(VideoNodeListener listener);

    void setVideoChannelListener(VideoChannelListener listener);

    void startFileMix(String url, boolean mix, boolean loop, int replace);

    void setNoiseSuppression(boolean mode, int level);

    void enableConfLog(boolean flag, String model);

    void setForceAudioRouter(boolean force, boolean enabled);

    boolean playEffect2(int id, String url, int cycle, double pitch, double gain, boolean attach, double pos);

    void setVideoSize(int w, int h);

    void unlinkOtherAnchor2(long ownerUid, long uid);

    void stopEffect2(int id);

    void requestExpectStream(int id, int index);

    void sendAudioMessage(String msg);

    void resumeEffect2(int id);

    void setVolumeMirrored(int volume, boolean mirror);

    void unsubscribeOtherRoom(long uid);

    void setVideoMixerBackground(String path);

    void setHardware2(boolean flag);

    void pauseEffect2(int id);

    void setPcmEnabled(boolean enabled);

    void setReconnectTimeout(int timeOut);

    void setExtraInfo(String value);

    void setLatencyLevel(int level);

    void setChannelName(String name);

    void setLocalAudioMute(boolean flag);

    int getStatus(int index);

    void onMessageReceived(String msg);

    void enableCrossRoom2(boolean flag);

    void onTextReceived(String msg);

    void setSurroundEnabled(boolean enabled);

    void renewChannelKey2(String value);

    void setLocalVideoEnabled(boolean flag);

    void setAudioEnabled(boolean flag);

    void setFrameRate(int frameRate);

    void setVideoEnabled(boolean flag);

    void setJitterBufferMs(int buffer);

    void setDualStreamEnabled(boolean flag);

    int isFrontCamera(boolean flag);

    void setVolume(int vol);

    double getLevel(int id);

    void resumeAllEffects();

    void setAttachedMode(boolean mode);

    void pauseAllEffects();

    void setReplaceMode(boolean mode);

    void stopAllEffects();

    void setHighQualityAudio(boolean flag);

    double getFps2();

    /**
     * Returns the imported RtcEngine object the implementation is built on, for calls this
     * interface does not wrap.
     */
    RtcEngine getRtcEngine();

    /**
     * Callbacks keyed by video node id: a node is added with its SurfaceView and size, then
     * updated or changed in state, and finally removed.
     */
    interface VideoNodeListener {
        void onVideoNodeRemoved(int id);

        void onVideoNodeStateChanged(int id, int state);

        void onVideoNodeAdded(int id, SurfaceView view, int width, int height);

        void onVideoNodeUpdated(int id, int value);
    }

    /**
     * Callbacks keyed by remote user id. WeilaPushPipeline2 calls onVideoChannelAdded with a
     * TimedPipelineWrapper that it builds around the filter's TimedPipeline. It passes removals
     * through with the filter's code unchanged.
     */
    interface VideoChannelListener {
        void onVideoChannelRemoved(long userID, int reason);

        void onVideoChannelAdded(long userID, TimedPipelineWrapper pipeline, int width, int height);
    }
}
