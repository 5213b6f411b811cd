/*
 * Adapts a WeilaPushPipeline, created through PipelineFactory in the constructor, to the
 * RtcPipelineControl contract on top of BaseRtcEngine. Many methods forward to that filter behind
 * a null check. Player-level calls go to the inherited player, and some methods also call the base
 * implementation. A group of setters caches its values in fields so that startRecord can replay
 * them onto the filter before it wires the decoder to the filter, binds the player and starts the
 * base engine. reset undoes that wiring. Values set through the cache-only setters setVolume,
 * setVolumeMirrored and setMuted3 reach the filter only at the next startRecord.
 */
package unnamed;

import android.content.Context;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.audio.pcmDataAvailableCallback;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcAudioHandlerEx;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcClientRoleChangedHandler;
import com.talvetra.mediacore.coninf.MRtcConnectHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;
import com.talvetra.mediacore.coninf.MRtcRealLayoutNotifyHander;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.mediacore.coninf.MRtcSurroundMusicHander;
import com.talvetra.mediacore.coninf.MRtcTokenWillExpireHander;

import java.security.InvalidParameterException;

public class WeilaPushPipeline2 extends BaseRtcEngine implements RtcPipelineControl {

    /**
     * Renderer last passed to setVideoRenderer; startRecord hands it to the filter again.
     */
    AudioSink audioConfig;
    /**
     * Texture listener last passed to setTextureListener, replayed in startRecord.
     */
    com.dorviria.piplineext.TextureRenderer videoSource;
    /**
     * Adapter that setVideoChannelListener builds around the caller's listener, or null once
     * cleared; startRecord installs it as the filter's attached listener.
     */
    com.dorviria.piplineext.VideoEventListener videoChannelListener;

    /**
     * Holds the attached mode from setAttachedMode, which startRecord passes to
     * weilaFilter.setAttachedMode.
     */
    boolean audioEnabled = false;
    boolean videoEnabled = false;
    /**
     * Stream rate replayed in startRecord; it is 2 until setStreamRate is called.
     */
    private int streamMode = 2;
    /**
     * Cached by setEventHandler; startRecord registers it on the filter again only when it is
     * non-null.
     */
    MRtcEventHandler eventHandler;
    /**
     * Frame rate from setFrameRate. It stays -1 until set, and startRecord passes it on even then.
     */
    private int profile = -1;
    /**
     * Flag from setHighQualityAudio; startRecord applies it only while width is still -1.
     */
    private boolean mixingEnabled = false;
    /**
     * A width of -1 means setVideoSize was never called. startRecord uses this to choose between
     * setHighQualityAudio and setAudioProfile.
     */
    private int width = -1;
    private int height = -1;
    /**
     * -1 means no room mode was requested. Once setVolume or setVolumeMirrored sets a value,
     * startRecord calls setRoomModeEx with it and mirrored.
     */
    private int volume = -1;
    private boolean mirrored = false;
    /**
     * Written only by setMuted3 and applied as setExitRequested in startRecord.
     */
    private boolean muted = false;
    private String channelName = "";
    /**
     * The same object as the inherited pipeline, narrowed to WeilaPushPipeline; the constructors
     * throw rather than finish with it unset.
     */
    WeilaPushPipeline weilaFilter;

    /**
     * Passes the inherited decoder, with its pipeline and decode state, to PipelineFactory. If the
     * factory returns anything other than a WeilaPushPipeline, construction aborts with
     * InvalidParameterException, so an instance never exists without its filter.
     */
    public WeilaPushPipeline2(@androidx.annotation.ah Context context,
                              @androidx.annotation.ah com.dorviria.piplineext.AudioPipeline audioPipeline,
                              @androidx.annotation.ah PipelineNode pipelineNode,
                              @androidx.annotation.ah RecordConfig config, @androidx.annotation.ah DataSource dataSource) {
        super(context, audioPipeline, pipelineNode, config, dataSource);
        pipeline = com.dorviria.piplineext.PipelineFactory.createPipeline(getContext(),
                decoder, decoder.getPipeline(), decoder.getDecodeState(), config);

        if (pipeline instanceof WeilaPushPipeline) {
            weilaFilter = (WeilaPushPipeline) pipeline;
        } else {
            throw new InvalidParameterException("createWeilaPushFilter create must instanceof WeilaPushFilter");
        }
    }

    /**
     * Same as the other constructor, except that the extra string is also passed to
     * PipelineFactory.createPipeline.
     */
    public WeilaPushPipeline2(@androidx.annotation.ah Context context,
                              @androidx.annotation.ah com.dorviria.piplineext.AudioPipeline audioPipeline,
                              @androidx.annotation.ah PipelineNode pipelineNode,
                              @androidx.annotation.ah RecordConfig config, @androidx.annotation.ah DataSource dataSource, String extra) {
        super(context, audioPipeline, pipelineNode, config, dataSource);
        pipeline = com.dorviria.piplineext.PipelineFactory.createPipeline(getContext(),
                decoder, decoder.getPipeline(), decoder.getDecodeState(), config, extra);
        if (pipeline instanceof WeilaPushPipeline) {
            weilaFilter = (WeilaPushPipeline) pipeline;
        } else {
            throw new InvalidParameterException("createWeilaPushFilter create must instanceof WeilaPushFilter");
        }
    }

    @Override
    public void setAudioCallback(pcmDataAvailableCallback callback) {
        if (weilaFilter != null) {
            weilaFilter.setPcmCallback(callback);
        }
    }


    @Override
    public void setReconnectTimeout(int timeOut) {
        if (weilaFilter != null) {
            weilaFilter.setReconnectTimeout(timeOut);
        }
    }

    @Override
    public void setRecordMuted(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setMuted(flag);
        }
    }

    @Override
    public void setNoiseSuppression(boolean mode, int level) {
        if (weilaFilter != null) {
            weilaFilter.setNoiseSuppression(mode,level);
        }
    }

    @Override
    public int handleCustomRequest(int type, String str) {
        if (weilaFilter != null) {
            weilaFilter.handleCustomRequest(type, str);
        }
        return 0;
    }

    /**
     * Only stores the flag. The filter sees it when startRecord calls setExitRequested, so a
     * change after recording has started waits for the next startRecord.
     */
    @Override
    public void setMuted3(boolean mute) {
       this.muted = mute;
    }

    /**
     * Changes only the cached volume and leaves mirrored as it was. For example,
     * setVolumeMirrored(80, true) followed by setVolume(50) makes startRecord call
     * setRoomModeEx(50, true).
     */
    @Override
    public void setVolume(int volume) {
        this.volume = volume;

    }

    /**
     * Caches both values for startRecord; nothing is sent to the filter here.
     */
    @Override
    public void setVolumeMirrored(int volume, boolean mirror) {
        this.volume = volume;
        this.mirrored = mirror;
    }

    /**
     * The base state is updated first, then the same flag switches the filter's record mix.
     */
    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        if (weilaFilter != null) {
            weilaFilter.setRecordMix(flag);
        }
    }


    @Override
    public void setPaused(boolean flag) {

    }

    @Override
    public void setHardware2(boolean flag) {

    }

    @Override
    public void setVisible2(boolean flag) {

    }

    @Override
    public void setMuted2(boolean flag) {

    }

    @Override
    public void setTimeFlag(long position, boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setRemoteAudioMuted(position,flag);
        }
    }

    @Override
    public void setTimeTrack(long position, boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setRemoteVideoMuted(position, flag);
        }
    }

    /**
     * When both exist, the filter's prepareSeek runs before the player seeks. The player still
     * seeks when the filter is null, and setTimestamp follows the same order.
     */
    @Override
    public void setTimeFlagAt(long position, boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.prepareSeek();
        }
        if (player != null) {
            player.seekWithFlag(position,flag);
        }
    }

    /**
     * Reads the filter's value, and falls back to the base class only when there is no filter.
     */
    @Override
    public float getSoloVolume() {
        if (weilaFilter != null) {
            return weilaFilter.getSoloVolume();
        }
        return super.getSoloVolume();
    }

    @Override
    public float getFileVolume() {

        if (weilaFilter != null) {
            return weilaFilter.getFileVolume();
        }
        return super.getFileVolume();
    }

    @Override
    public String getValue(String ext) {
        if ("v3.imWatch".equals(ext)) {
            return weilaFilter.getPlayedTime();
        }

        return null;
    }

    @Override
    public void setSurroundEnabled(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setSurroundEnabled(flag);
        }
    }

    @Override
    public void enableConfLog(boolean flag, String model) {
        if (weilaFilter != null) {
            weilaFilter.enableConfLog(flag, model);
        }
    }

    @Override
    public void setPcmEnabled(boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.setPcmEnabled(enabled);
        }
    }

    @Override
    public void enableCrossRoom2(boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.enableCrossRoom2(enabled);
        }
    }

    @Override
    public void subscribeOtherRoom(long userID, int role) {
        if (weilaFilter != null) {
            weilaFilter.subscribeOtherRoom(userID);
        }
    }

    @Override
    public void unsubscribeOtherRoom(long userID) {
        if (weilaFilter != null) {
            weilaFilter.unsubscribeOtherRoom(userID);
        }
    }

    @Override
    public void linkOtherAnchor2(long ownerUid, long uid) {
        if (weilaFilter != null) {
            weilaFilter.linkOtherAnchor2(ownerUid, uid);
        }
    }

    @Override
    public void unlinkOtherAnchor2(long ownerUid, long uid) {
        if (weilaFilter != null) {
            weilaFilter.unlinkOtherAnchor2(ownerUid, uid);
        }
    }

    @Override
    public void setAnchorListener(com.dorviria.piplineext.PipelineEventListener l) {
        if (weilaFilter != null) {
            weilaFilter.setAnchorListener(l);
        }
    }

    @Override
    public void startFileMix(String path, boolean mix, boolean loop, int replace) {
        if (weilaFilter != null) {
            weilaFilter.startFileMix(path, mix, loop, replace);
        }
    }

    /**
     * Returns the filter's result, or true when there is no filter.
     */
    @Override
    public boolean playEffect2(int id, String url, int cycle, double pitch, double gain, boolean attach, double pos) {
        if (weilaFilter != null) {
            return weilaFilter.playEffect2(id, url, cycle, pitch, gain, attach);
        }
        return true;
    }

    @Override
    public void stopEffect2(int id) {
        if (weilaFilter != null) {
            weilaFilter.stopEffect2(id);
        }
    }

    @Override
    public void resumeEffect2(int id) {
        if (weilaFilter != null) {
            weilaFilter.resumeEffect2(id);
        }
    }

    @Override
    public void pauseEffect2(int id) {
        if (weilaFilter != null) {
            weilaFilter.pauseEffect2(id);
        }
    }

    @Override
    public void resumeAllEffects() {
        if (weilaFilter != null) {
            weilaFilter.resumeAllEffects();
        }
    }

    @Override
    public void pauseAllEffects() {
        if (weilaFilter != null) {
            weilaFilter.pauseAllEffects();
        }
    }

    @Override
    public void stopAllEffects() {
        if (weilaFilter != null) {
            weilaFilter.stopAllEffects();
        }
    }

    @Override
    public void setEffectVolume(int id, double volume) {
        if (weilaFilter != null) {
            weilaFilter.setEffectVolume(id, volume);
        }
    }

    /**
     * Returns the filter's effect volume for the given id, or 0 when there is no filter.
     */
    @Override
    public double getLevel(int flag) {
        if (weilaFilter != null) {
            return weilaFilter.getEffectVolume(flag);
        }
        return 0;
    }

    @Override
    public void setEffectsVolume2(double volume) {
        if (weilaFilter != null) {
            weilaFilter.setEffectsVolume2(volume);
        }
    }

    @Override
    public double getFps2() {
        if (weilaFilter != null) {
            return weilaFilter.getEffectsVolume2();
        }
        return 0;
    }

    @Override
    public void setVideoMixerParams2(int anchorId, int width, int height, int rotation) {
        if (weilaFilter != null) {
            weilaFilter.setVideoMixerParams2(anchorId, width, height, rotation);
        }
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.setAudioEnabled(enabled);
        }
    }

    @Override
    public void setLocalVideoUpload(boolean render) {
        if (weilaFilter != null) {
            weilaFilter.setLocalVideoUpload(render);
        }
    }

    @Override
    public void setSubVideoPos(long id, String data, boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setSubVideoPos(id, data, flag);
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.setVideoEnabled(enabled);
        }
    }

    @Override
    public void setChannelName(String target) {
        if (weilaFilter != null) {
            weilaFilter.setChannelName(target);
        }
    }

    @Override
    public void onMessageReceived(String data) {
        if (weilaFilter != null) {
            weilaFilter.onMessageReceived(data);
        }
    }

    @Override
    public void onTextReceived(String text) {
        if (weilaFilter != null) {
            weilaFilter.onTextReceived(text);
        }
    }

    @Override
    public void renewChannelKey2(String value) {
        if (weilaFilter != null) {
            weilaFilter.renewChannelKey2(value);
        }
    }

    /**
     * The level is applied through the filter's setAudioBitrateLevel.
     */
    @Override
    public void setLatencyLevel(int level) {
        if (weilaFilter != null) {
            weilaFilter.setAudioBitrateLevel(level);
        }
    }

    /**
     * Reads the filter's getLevel for the index, or returns -1 when there is no filter.
     */
    @Override
    public int getStatus(int index) {
        if (weilaFilter != null) {
            return weilaFilter.getLevel(index);
        }
        return -1;
    }

    @Override
    public void setDualStreamEnabled(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setDualStreamEnabled(flag);
        }
    }

    @Override
    public void requestExpectStream(int id, int index) {
        if (weilaFilter != null) {
            weilaFilter.requestExpectStream(id, index);
        }
    }

    @Override
    public void sendAudioMessage(String data) {
        if (weilaFilter != null) {
            weilaFilter.sendAudioMessage(data);
        }
    }

    @Override
    public void setVideoMixerBackground(String path) {
        if (weilaFilter != null) {
            weilaFilter.setVideoMixerBackground(path);
        }
    }

    /**
     * Caches the size for startRecord and applies it at once through setAudioProfile. Once this
     * has been called, startRecord sends the size instead of the high-quality-audio flag.
     */
    @Override
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (weilaFilter != null) {
            weilaFilter.setAudioProfile(width, height);
        }
    }

    @Override
    public void setRemoteVolumeScale(long id, float volume) {
        if (weilaFilter != null) {
            weilaFilter.setRemoteVolumeScale(id, volume);
        }
    }

    @Override
    public void setForceAudioRouter(boolean force, boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.setForceAudioRouter(force, enabled);
        }
    }

    @Override
    public void setRtmpUrl(String url) {
        if (weilaFilter != null) {
            weilaFilter.setRtmpUrl(url);
        }
    }

    /**
     * Order matters here: the filter is configured first, then fed by the decoder and bound to the
     * player, and the base engine starts last.
     */
    @Override
    public void startRecord() {

        TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE->WEILA",
                getClass().getSimpleName() + " startRecord");
        // If the filter, decoder or pipeline is missing, the method returns early and even the
        // base engine is not started.
        if (weilaFilter == null ||
                decoder == null ||
                pipeline == null) {
            return;
        }
        // Replays the cached settings, so values from the cache-only setters such as setMuted3 and
        // setVolume reach the filter before streaming starts.
        weilaFilter.setExitRequested(muted);
        weilaFilter.setVideoRenderer(this.audioConfig);
        weilaFilter.setAttachedListener(this.videoChannelListener);
        weilaFilter.setTextureListener(this.videoSource);
        weilaFilter.setStreamRate(streamMode);
        weilaFilter.setLatency(latency);
        weilaFilter.setAttachedMode(audioEnabled);
        // profile is sent even while it is still -1.
        weilaFilter.setFrameRate(profile);
        // With no setVideoSize call, this sends setHighQualityAudio(mixingEnabled). After
        // setVideoSize(720, 1280) it sends setAudioProfile(720, 1280) instead, and the
        // high-quality flag is not replayed.
        if (width == -1) {
            weilaFilter.setHighQualityAudio(mixingEnabled);
        } else {
            weilaFilter.setAudioProfile(width,height);
        }
        if (eventHandler != null) {
            weilaFilter.setEventHandler(eventHandler);
        }
        if (volume != -1) {
            weilaFilter.setRoomModeEx(this.volume,this.mirrored);
        }
        // From here on, the decoder delivers frames to the filter; reset later detaches the
        // pipeline node with decoder.removeNode.
        decoder.setFrameListener(weilaFilter);
        pipeline.bindPlayer(this.player);
        // The player is cast to AnalyticsReporter to report the engine type, so any player used
        // here must implement that interface or the cast throws.
        if (this.player != null) {
            ((AnalyticsReporter)this.player).report(2048, AppConstants.ENGINE_TYPE_KEY, 1, "Weila");
        }
        super.startRecord();
    }

    /**
     * The flag updates the base class first and is then applied as the filter's mirror setting.
     */
    @Override
    public void setSoftware(boolean flag) {
        super.setSoftware(flag);
        if (weilaFilter != null) {
            weilaFilter.setMirror(flag);
        }
    }

    /**
     * The sample rate and buffer size go only to the base class; the filter receives just the
     * handler.
     */
    @Override
    public void setAudioHandler(MRtcAudioHandler handler,
                                int sampleRate, int bufferCache) {
        super.setAudioHandler(handler, sampleRate, bufferCache);
        if (weilaFilter != null) {
            weilaFilter.setAudioHandler(handler);
        }
    }

    @Override
    public void setAudioHandlerEx(MRtcAudioHandlerEx handler) {
        if (weilaFilter != null) {
            weilaFilter.setAudioHandlerEx(handler);
        }
    }

    @Override
    public void setQualityHandler(MRtcQualityHandler handler){
        if (weilaFilter != null) {
            WeilaPushPipeline filter = weilaFilter;
        }
    }

    @Override
    public void setConnectHandler(MRtcConnectHandler handler) {
        if (weilaFilter != null) {
            weilaFilter.setConnectHandler(handler);
        }
    }

    @Override
    public void setRoleChangedHandler(MRtcClientRoleChangedHandler handler) {
        if (weilaFilter != null) {
            weilaFilter.setRoleChangedHandler(handler);
        }
    }


    @Override
    public void setNetworkStatsListener(com.dorviria.piplineext.NetworkStatsListener listener) {
        if (weilaFilter != null) {
            weilaFilter.setNetworkStatsListener(listener);
        }
    }

    @Override
    public void setChannelHandler(MRtcChannelHandler handler) {
        if (weilaFilter != null) {
            weilaFilter.setChannelHandler(handler);
        }
    }

    @Override
    public void setTokenHandler(MRtcTokenWillExpireHander hander) {
        if (weilaFilter != null) {
            weilaFilter.setTokenHandler(hander);
        }
    }

    @Override
    public void setSurroundMusicHandler(MRtcSurroundMusicHander hander) {
        if (weilaFilter != null) {
            weilaFilter.setSurroundMusicHandler(hander);
        }
    }

    @Override
    public void setSeiHandler(MRtcReceiveSeiHandler handler) {
        if (weilaFilter != null) {
            weilaFilter.setSeiHandler(handler);
        }
    }

    @Override
    public void setLayoutHandler(MRtcRealLayoutNotifyHander hander) {
        if (weilaFilter != null) {
            weilaFilter.setLayoutHandler(hander);
        }

    }

    @Override
    @androidx.annotation.am(b = 19)
    public void setLevel(int i) {
        super.setLevel(i);
    }

    @Override
    public int isFrontCamera(boolean enabled) {
        if (weilaFilter != null) {
            return weilaFilter.setSpeakerphoneOn2(enabled);
        }
        return -1;
    }


    @Override
    public void setLocalAudioMute(boolean enabled) {
        if (weilaFilter != null) {
            weilaFilter.setLocalAudioMute(enabled);
        }
    }

    /**
     * When true, the filter is silenced: solo volume goes to 0 and audio is muted. When false,
     * solo volume goes back to 1 and audio is unmuted through muteLocalAudioAndSync rather than
     * setAudioMuted.
     */
    @Override
    public void setSmooth(boolean flag) {
        super.setSmooth(flag);
        TraceLogger.getInstance().verbose("WeilaPush", "mute >>>>>>" + flag);
        if (weilaFilter != null) {
            if (flag) {
                weilaFilter.setSoloVolume(0);
                weilaFilter.setAudioMuted(true);
            } else {
                weilaFilter.setSoloVolume(1);
                weilaFilter.muteLocalAudioAndSync(false);
            }
        }
    }


    @Override
    public void setMirrored(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setAllRemoteAudioMuted(flag);
        }
    }

    @Override
    public void setSync(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setLocalVideoMuted(flag);
        }
    }

    @Override
    public void setAllRemoteVideoMuted(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setAllRemoteVideoMuted(flag);
        }
    }

    /**
     * The value goes to the filter and then to the base class, so getFileVolume gets it whichever
     * source it reads.
     */
    @Override
    public void setFileVolume(float volume) {
        if (weilaFilter != null) {
            this.weilaFilter.setFileVolume(volume);
        }
        super.setFileVolume(volume);
    }

    @Override
    public void setSpeakerVolume(int volume) {
        if (weilaFilter != null) {
            this.weilaFilter.setSpeakerVolume(volume);
        }
    }

    /**
     * Reverses startRecord. The pipeline node is removed from the decoder before the base reset,
     * then the player is marked stopped and reports the other engine type through the same
     * AnalyticsReporter cast.
     */
    @Override
    public void reset() {
        TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE->WEILA",
                getClass().getSimpleName() + " stopRecord");
        if (decoder != null) {
            decoder.removeNode(pipeline);
        }
        super.reset();
        if (player != null) {
            player.setState(AppConstants.STOP_STATE);
            ((AnalyticsReporter)this.player).report(2048, AppConstants.ENGINE_TYPE_KEY, AppConstants.ENGINE_TYPE_MOMO, "Momo");
        }
    }

    @Override
    public void setVideoRenderer(AudioSink renderer) {
        this.audioConfig = renderer;
        if (weilaFilter != null) {
            weilaFilter.setVideoRenderer(renderer);
        }
    }

    @Override
    public void setTextureListener(com.dorviria.piplineext.TextureRenderer listener) {
        this.videoSource = listener;
        if (weilaFilter != null) {
            weilaFilter.setTextureListener(listener);
        }
    }

    @Override
    public void setVideoChannelListener(RtcPipelineControl.VideoChannelListener listener) {
        // A null listener clears both the cached adapter and the filter's listener, so startRecord
        // will not install an old one again.
        if (null == listener) {
            videoChannelListener = null;
            if (weilaFilter != null) {
                weilaFilter.setAttachedListener(null);
            }
            return;
        }
        // The adapter wraps each TimedPipeline from the filter in a TimedPipelineWrapper over this
        // engine's decoder and data source, keyed by userID. Those fields are read when the
        // callback fires, not when the listener is set.
        videoChannelListener = new com.dorviria.piplineext.VideoEventListener() {
            @Override
            public void onVideoChannelAdded(long userID, TimedPipeline pipeline, int width, int height) {
                TraceLogger.getInstance().verbose("Pipeline_Normal_pip->PIPLINE->WEILA",
                        getClass().getSimpleName() +
                                "----onVideoChannelAddedExt: userID=" + userID);
                listener.onVideoChannelAdded(userID,
                        new TimedPipelineWrapper(WeilaPushPipeline2.this.decoder,
                                WeilaPushPipeline2.this.dataSource, pipeline, userID),
                        width,
                        height);
            }

            @Override
            public void onVideoChannelRemoved(long userID, int errorCode) {
                TraceLogger.getInstance().verbose("Pipeline_Normal_pip->PIPLINE->WEILA",
                        getClass().getSimpleName() +
                                "----onVideoChannelRemoveExt: userID=" + userID);
                listener.onVideoChannelRemoved(userID, errorCode);
            }

        };
        // The adapter is registered now and installed again by every startRecord.
        if (weilaFilter != null) {
            weilaFilter.setAttachedListener(videoChannelListener);
        }
    }

    /**
     * Stored in audioEnabled so that startRecord can replay it.
     */
    @Override
    public void setAttachedMode(boolean mode) {
        audioEnabled = mode;
        if (weilaFilter != null) {
            weilaFilter.setAttachedMode(mode);
        }
    }

    @Override
    public void setReplaceMode(boolean mode) {
        videoEnabled = mode;
        if (weilaFilter != null) {
            weilaFilter.setReplaceMode(mode);
        }
    }

    @Override
    public void setJitterBufferMs(int jitter) {
        if (weilaFilter != null) {
            weilaFilter.setJitterBufferMs(jitter);
        }
    }

    @Override
    public void setLooping(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setVideoMuted(flag);
        }
    }

    /**
     * Cached in streamMode for startRecord and forwarded at once.
     */
    @Override
    public void setStreamRate(int streamRate) {
        streamMode = streamRate;
        if (weilaFilter != null) {
            weilaFilter.setStreamRate(streamRate);
        }
    }

    /**
     * latency is an inherited field; startRecord reads it when it replays settings.
     */
    @Override
    public void setLatency(int latency) {
        this.latency = latency;
        if (weilaFilter != null) {
            weilaFilter.setLatency(latency);
        }
    }

    /**
     * Cached in profile for startRecord and forwarded at once.
     */
    @Override
    public void setFrameRate(int frameRate) {
        profile = frameRate;
        if (weilaFilter != null) {
            weilaFilter.setFrameRate(frameRate);
        }
    }

    @Override
    public void setResultListener(com.dorviria.piplineext.ResultListener listener) {
        if (weilaFilter != null) {
            weilaFilter.setVideoStatsListener(listener);
        }
    }

    @Override
    public void setAudioStatsListener(com.dorviria.piplineext.AudioStatsListener listener) {
        if (weilaFilter != null) {
            weilaFilter.setAudioStatsListener(listener);
        }
    }

    @Override
    public void setBandwidthListener(com.dorviria.piplineext.PipelineController listener) {
        if (weilaFilter != null) {
            weilaFilter.setBandwidthListener(listener);
        }
    }

    /**
     * Cached so that startRecord can register the handler again.
     */
    @Override
    public void setEventHandler(MRtcEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        if (weilaFilter != null) {
            weilaFilter.setEventHandler(eventHandler);
        }
    }

    /**
     * Forwarded at once, but startRecord replays it only while no video size has been set.
     */
    @Override
    public void setHighQualityAudio(boolean flag) {
        mixingEnabled = flag;
        if (weilaFilter != null) {
            weilaFilter.setHighQualityAudio(flag);
        }
    }

    /**
     * setParamMode(1) is called on the player before each key and value pair reaches it.
     */
    @Override
    public void setStringParam(String key, String value) {
        channelName = key;
        super.setStringParam(key,value);
        if (player != null) {
            player.setParamMode(1);
            player.setStringParam(key,value);
        }
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (weilaFilter != null) {
            weilaFilter.prepareSeek();
        }
        if (player != null) {
            player.setTimestamp(timestamp);
        }
    }

    @Override
    public void setPosition(long position) {
        if (player != null) {
            player.setPosition(position);
        }
    }

    /**
     * Without a player, the time getters report 0 and getPlaybackRate reports 1.
     */
    @Override
    public long getLastTime() {
        return player != null ? player.getLastTime() : 0;
    }

    @Override
    public long getFirstTime() {
        return player != null ? player.getFirstTime() : 0;
    }

    @Override
    public void capture() {
        if (player != null) {
            player.capture();
        }
    }

    @Override
    public void stopCapture() {
        if (player != null) {
            player.stopCapture();
        }
    }

    @Override
    public void setSpeed(int speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        if (player != null) {
            player.setPlaybackRate(playbackRate);
        }
    }

    @Override
    public float getPlaybackRate() {
        return player != null ? player.getPlaybackRate() : 1;
    }

    /**
     * Starts the filter first, then the player; each is skipped on its own when null.
     */
    @Override
    public void startCapture() {
        if (weilaFilter != null) {
            weilaFilter.startCapture();
        }
        if (player != null) {
            player.startCapture();
        }
    }

    @Override
    public void switchCamera() {
        if (player != null) {
            player.switchCamera();
        }
    }

    @Override
    public void setReportInterval(int interval) {
        super.setReportInterval(interval);
        if (weilaFilter != null) {
            weilaFilter.setReportInterval(interval);
        }
    }


    @Override
    public void onStart() {

    }

    @Override
    public void setVideoNodeListener(RtcPipelineControl.VideoNodeListener listener) {

    }

    @Override
    public void flush() {

    }

    /**
     * Returns the filter itself, the same FrameListener that startRecord registers on the decoder.
     */
    @Override
    public FrameListener getState() {
        return weilaFilter;
    }

    /**
     * Returns true whether or not a filter exists.
     */
    @Override
    public boolean startSurroundMusic(String url) {
        if (weilaFilter != null) {
            weilaFilter.startSurroundMusic(url);
        }
        return true;
    }

    /**
     * Sets the filter first, then the base class, matching the two sources getSoloVolume reads.
     */
    @Override
    public void setSoloVolume(float volume) {
        if (weilaFilter != null) {
            weilaFilter.setSoloVolume(volume);
        }
        super.setSoloVolume(volume);
    }

    /**
     * Does nothing unless both the filter and the decoder exist. A non-null callback becomes the
     * decoder's frame processor, which returns whatever the callback returns for each SavedFrames,
     * and null removes the processor. The base class is given null instead of the callback, so the
     * callback lives only on the decoder.
     */
    @Override
    public void setFrameCallback(ScreenRecorder.FrameAvailableCallback callback) {
        if (this.weilaFilter != null && decoder != null) {
            if (callback != null) {
                decoder.setProcessor(new FrameListener.FrameProcessor() {
                    @Override
                    public SavedFrames process(SavedFrames frame) {
                        return callback.onFrameAvailable(frame);
                    }
                });
            } else {
                decoder.setProcessor(null);
            }
            super.setFrameCallback(null);
        }
    }

    @Override
    public void setMuted(boolean flag) {
        if (weilaFilter != null) {
            weilaFilter.setSingerMuted(flag);
        }
    }

    @Override
    public void apply() {
        if (weilaFilter != null) {
            weilaFilter.apply();
        }
        super.apply();
    }

    /**
     * pauseBeauty pauses the filter's audio file and open resumes it, each before the base call.
     */
    @Override
    public void pauseBeauty() {
        if (weilaFilter != null) {
            weilaFilter.pauseAudioFile();
        }
        super.pauseBeauty();
    }

    /**
     * Unlike pauseBeauty, this does not call the base class.
     */
    @Override
    public void stopBeauty() {
        if (weilaFilter != null) {
            weilaFilter.stopBeauty();
        }
    }

    @Override
    public void setMode(int mode) {
        if (weilaFilter != null) {
            weilaFilter.setMode(mode);
        }
    }

    @Override
    public void open() {
        if (weilaFilter != null) {
            weilaFilter.resumeAudioFile();
        }
        super.open();
    }

    @Override
    public void seekAudioFile(long seekPoint) {
        if (weilaFilter != null) {
            weilaFilter.seekAudioFile((int)seekPoint/1000);
        }
        super.seekAudioFile(seekPoint);
    }

    @Override
    public long getStartTime() {
        if (weilaFilter != null) {
            return weilaFilter.getVideoRecvBytes()*1000L;
        }
        return 0;
    }

    @Override
    public long getEndTime() {
        if (weilaFilter != null) {
            return weilaFilter.getAudioRecvBytes()*1000L;
        }
        return 0;
    }

    @Override
    public void startPreview() {
        if (weilaFilter != null) {
            weilaFilter.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (weilaFilter != null) {
            weilaFilter.stopPreview();
        }
    }
}
