/*
 * Drives a media push pipeline by handing nearly every control call from the RtcPipelineControl
 * interface to one TxPushFilter that the constructors build from the inherited decoder. Calls that
 * land before the filter joins the pipeline are cached in fields: the network priority, stream
 * format, work mode, listeners, event handler, attached flag and mix mode. pauseAll pushes those
 * cached values into the filter, makes the filter the decoder's frame listener and then starts the
 * base pipeline. reset reverses this by detaching the decoder first. Capture and timing calls go
 * to the inherited reporter, and remote video channels are tracked per uid as wrappers that are
 * released when replaced or removed.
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

/**
 * Each forwarding method checks txPushFilter for null before calling it, so a call on a missing
 * filter is ignored or returns a fixed default such as -1 or 0.
 */
public class AgoraPipeline extends BaseRtcEngine implements RtcPipelineControl {

    /**
     * Typed reference to the inherited filter field. It is assigned only in the constructors, so
     * the null checks guard against a filter that was never built.
     */
    TxPushFilter txPushFilter;
    /**
     * Kept so pauseAll can hand it to the filter again when recording starts.
     */
    AudioSink audioSink;
    private boolean mirrorEnabled = false;
    /**
     * Default of 2 reaches the filter through pauseAll even if setBitrate is never called.
     */
    private int networkPriority = 2;
    /**
     * Starts at -1 and is still passed to setStreamFormat in pauseAll when setFrameRate was never
     * called.
     */
    private int qualityLevel = -1;
    private String channelId = "";
    /**
     * Replayed in pauseAll through setDoublePushEnabled, so a value set early is not lost.
     */
    boolean attachedMode = false;

    /**
     * Adapter built by setVideoChannelListener. It is null when no caller listener is installed.
     */
    com.dorviria.piplineext.ExtVideoChannelListener videoChannelListener;
    com.dorviria.piplineext.TextureRenderer mediaListener;
    MRtcEventHandler eventHandler;

    /**
     * -1 means no mix mode was chosen. pauseAll applies the mix mode flag only when this field
     * holds another value.
     */
    private int mixModeId = -1;
    private boolean mixModeState = false;

    /**
     * Maps a remote uid to its wrapper. The adapter in setVideoChannelListener keeps at most one
     * live wrapper per uid and releases the old one first.
     */
    LongSparseMap<Long, TimedPipelineWrapper> videoChannels = new LongSparseMap<>();

    public AgoraPipeline(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull com.dorviria.piplineext.AudioPipeline audioPipeline, @androidx.annotation.NonNull PipelineNode pipelineNode, @androidx.annotation.NonNull RecordConfig baseConfig, @androidx.annotation.NonNull DataSource dataSource) {
        super(context, audioPipeline, pipelineNode, baseConfig, dataSource);
        // super has already built the decoder, so its pipeline and decode state can be passed to
        // the filter here.
        filter = new TxPushFilter(getAppContext(), decoder.getPipeline(), decoder.getDecodeState(), baseConfig);
        if (!(filter instanceof TxPushFilter)) {
            throw new InvalidParameterException("createtxPushFilter create must instanceof txPushFilter");
        }
        // The cast gives typed access to the filter-only methods that the rest of the class calls.
        txPushFilter = (TxPushFilter) filter;
    }

    /**
     * Same construction as the first constructor, except that textOverlay is passed on to the
     * filter.
     */
    public AgoraPipeline(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull com.dorviria.piplineext.AudioPipeline audioPipeline, @androidx.annotation.NonNull PipelineNode pipelineNode, @androidx.annotation.NonNull RecordConfig baseConfig, @androidx.annotation.NonNull DataSource dataSource, String textOverlay) {
        super(context, audioPipeline, pipelineNode, baseConfig, dataSource);
        filter = new TxPushFilter(getAppContext(), decoder.getPipeline(), decoder.getDecodeState(), baseConfig, textOverlay);
        if (!(filter instanceof TxPushFilter)) {
            throw new InvalidParameterException("createtxPushFilter create must instanceof txPushFilter");
        }
        txPushFilter = (TxPushFilter) filter;
    }


    /**
     * Nothing is cached here: the value goes straight to the filter as its mic volume.
     */
    @Override
    public void setStreamProfile(int profile) {
        if (txPushFilter != null)
            txPushFilter.setMicVolume(profile);
    }

    /**
     * Stored before forwarding so pauseAll can install the same sink again.
     */
    @Override
    public void setVideoRenderer(AudioSink callback) {
        this.audioSink = callback;
        if (txPushFilter != null)
            txPushFilter.setVideoChannelListener(callback);
    }

    @Override
    public void setLooping(boolean loop) {
        if (txPushFilter != null)
            txPushFilter.setSingerMute(loop);
    }

    @Override
    public void setAudioMute(boolean mute, int uid) {
        if (txPushFilter != null)
            txPushFilter.setReservedBoolInt(mute,uid);
    }

    @Override
    public void setPcmDataCallback(pcmDataAvailableCallback callback) {
        if (txPushFilter != null)
            txPushFilter.setPcmCallback(callback);
    }

    @Override
    public void setVideoTimestamps(long timestamp, long pts) {
        if (txPushFilter != null)
            txPushFilter.setStatsInterval(timestamp, pts);
    }

    @Override
    public void setWidth(int profile, int scenario) {
        if (txPushFilter != null)
            txPushFilter.setAudioProfile(profile, scenario);
    }

    @Override
    public void setNetworkPriorityEnabled(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.enableDualStreamMode(enabled);
    }

    @Override
    public void setOutputSize(int outputSize, int value) {
        if (txPushFilter != null)
            txPushFilter.onVideoQualityChanged(outputSize, value);
    }

    @Override
    public void setTrackVolume(int trackKey, double volume) {
        if (txPushFilter != null)
            txPushFilter.setTrackVolume(trackKey, volume);
    }

    /**
     * The filter's result is not consulted. The method returns true even when no filter exists.
     */
    @Override
    public boolean playEffect2(int id, String url, int userId, double volume, double r, boolean mixMode, double replaceMode) {
        if (txPushFilter != null) {
            txPushFilter.updateRenderArgs(id, url, userId, volume, r, mixMode, replaceMode);
        }
        return true;
    }

    @Override
    public void setUrl(String url) {
        if (txPushFilter != null)
            txPushFilter.sendSeiMessage(url);
    }

    /**
     * Only the key "v3.imWatch" is recognised and answered with the filter's watch info. Any other
     * key, including null, yields null.
     */
    @Override
    public String getParameter(String key) {
        if ("v3.imWatch".equals(key)) {
            return txPushFilter.getWatchInfo();
        }
        return null;
    }

    @Override
    public void setAnchorListener(com.dorviria.piplineext.PipelineEventListener captureListener) {
        if (txPushFilter != null)
            txPushFilter.setReservedE(captureListener);
    }

    @Override
    public void setExtraInfo(boolean enabled, String info) {
        if (txPushFilter != null)
            txPushFilter.setCdnPush(enabled, info);
    }

    @Override
    public void setBeautyEnabled(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.setMixingEnabled(enabled);
    }

    @Override
    public void setCropRect(int left, int top, int right, int bottom) {
        if (txPushFilter != null)
            txPushFilter.setReconnectDelay(left, top, right, bottom);
    }

    @Override
    public void setFilterName(String name) {
        if (txPushFilter != null)
            txPushFilter.setReservedLabel(name);
    }

    /**
     * A null cover is ignored, so the name set earlier stays in effect.
     */
    @Override
    public void setCoverImage(String cover) {
        if (txPushFilter != null) {
            if (cover != null) {
                txPushFilter.setReservedName(cover);
            }
        }
    }

    @Override
    public void setPlaybackVolume(double volume) {
        if (txPushFilter != null)
            txPushFilter.setRecordVolume(volume);
    }

    @Override
    public void startFileMix(String name, boolean isOnlineFile, boolean playMicMusic, int playTimes) {
        if (txPushFilter != null)
            txPushFilter.playSurroundMusic(name, isOnlineFile, playMicMusic, playTimes);
    }

    @Override
    public void setMirrored(boolean mirrored) {
        if (txPushFilter != null)
            txPushFilter.setAudioDisabled(mirrored);
    }


    /**
     * No-op in this pipeline.
     */
    @Override
    public void setSync(boolean sync) {

    }

    /**
     * The flag is stored locally and also forwarded to the filter as its high-quality audio
     * setting.
     */
    @Override
    public void setVideoMirror(boolean mirrored) {
        this.mirrorEnabled = mirrored;
        if (txPushFilter != null)
            txPushFilter.setHighQualityAudio(mirrored);
    }

    /**
     * The base class state changes first, then the filter's alternate reserved flag gets the same
     * value.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (txPushFilter != null)
            txPushFilter.setReservedFlagAlt(enabled);
    }


    @Override
    public void setLowLight(boolean lowLight) {
        if (txPushFilter != null)
            txPushFilter.setFrameRateLock(lowLight);
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        if (txPushFilter != null)
            txPushFilter.setLocalMute(autoFocus);
    }

    @Override
    public void setFrameRate2(int value) {
        if (txPushFilter != null)
            txPushFilter.setRole(value);
    }

    /**
     * Returns the filter's merge result, or -1 when there is no filter.
     */
    @Override
    public int switchCamera(boolean b) {
        if (txPushFilter != null)
            return txPushFilter.setMergeEnabled(b);
        return -1;
    }

    @Override
    public void setDebug(boolean enable) {
        if (txPushFilter != null)
            txPushFilter.setDebugFlag(enable);
    }

    @Override
    public void pauseCapture() {
        if (txPushFilter != null)
            txPushFilter.stopSurroundMusicRequest();
    }

    @Override
    public void resumeCapture() {
        if (txPushFilter != null)
            txPushFilter.onPlayCompleted();
    }

    @Override
    public void mutePlayback() {
        if (txPushFilter != null)
            txPushFilter.pauseRecording();
    }

    @Override
    public void unmutePlayback() {
        if (txPushFilter != null)
            txPushFilter.resumeRecording();
    }


    /**
     * Audio recording resumes in the filter before the base pipeline opens.
     */
    @Override
    public void open() {
        if (txPushFilter != null)
            txPushFilter.resumeAudioRecord();
        super.open();
    }

    /**
     * Mirror of open: the filter pauses audio recording before the base pipeline closes.
     */
    @Override
    public void close() {
        if (txPushFilter != null)
            txPushFilter.pauseAudioRecord();
        super.close();
    }


    @Override
    public void setAudioTimestamps(long timestamp, long pts) {
        if (txPushFilter != null)
            txPushFilter.setLogInterval(timestamp, pts);
    }

    /**
     * Writes the same debug flag as setDebug, so whichever of the two is called last decides its
     * value.
     */
    @Override
    public void setSoftEncode(boolean hard) {
        if (txPushFilter != null)
            txPushFilter.setDebugFlag(hard);
    }

    @Override
    public void setSoftware(boolean software) {
        super.setSoftware(software);
        if (txPushFilter != null)
            txPushFilter.setAudioOnlyMode(software);
    }

    @Override
    public void setStreamUrl(String push) {
        if (txPushFilter != null)
            txPushFilter.setPushUrl(push);
    }

    /**
     * The long is narrowed to int for the filter, which keeps only the low 32 bits: 4294967297L
     * becomes 1. The base class still receives the full long.
     */
    @Override
    public void setTimeout(long timeout) {
        if (txPushFilter != null)
            txPushFilter.setCaptureMode((int) timeout);
        super.setTimeout(timeout);

    }

    @Override
    public void setBitrate2(int quality) {
        if (txPushFilter != null)
            txPushFilter.setReservedInt(quality);
    }

    /**
     * Returns the filter's value at the index, or -1 without a filter.
     */
    @Override
    public int getStatus(int index) {
        if (txPushFilter != null)
            return txPushFilter.getReservedValue(index);
        return -1;
    }

    @Override
    public void setTextOverlay(String overlay) {
        if (txPushFilter != null)
            txPushFilter.setUserId(overlay);
    }

    @Override
    public void setLogoPath(String path) {
        if (txPushFilter != null)
            txPushFilter.setPublishPayloadAlt(path);
    }

    @Override
    public void setStickerPath(String sticker) {
        if (txPushFilter != null)
            txPushFilter.setReservedTag2(sticker);
    }

    @Override
    public void setHdrEnabled(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.setLocalAudio(enabled);
    }

    /**
     * No-op in this pipeline.
     */
    @Override
    public void setPreviewMirror(boolean mirrored) {

    }

    @Override
    public void setStreamReplaceMode(boolean isReplace) {
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->AGORA", getClass().getSimpleName() + "setStreamReplaceMode:" + isReplace);
        if (txPushFilter != null)
            txPushFilter.setReplaceMode(isReplace);
    }


    /**
     * Always returns 0, whatever the filter does with the page.
     */
    @Override
    public int loadPage(int index, String html) {
        if (txPushFilter != null)
            txPushFilter.setReservedNumber(index, html);
        return 0;
    }

    @Override
    public void setResultListener(com.dorviria.piplineext.ResultListener eventSink) {
        if (txPushFilter != null)
            txPushFilter.setResultListener(eventSink);
    }

    @Override
    public void setDenoise(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.setRoleMode(enabled);
    }

    /**
     * The flag is logged, stored for replay in pauseAll and forwarded right away.
     */
    @Override
    public void setAttachedMode(boolean mode) {
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->AGORA", getClass().getSimpleName() + "setAttachedMode:" + mode);
        attachedMode = mode;
        if (txPushFilter != null)
            txPushFilter.setDoublePushEnabled(mode);
    }

    @Override
    public void setProcessor(com.dorviria.piplineext.ProcessListener listener) {
        if (txPushFilter != null)
            txPushFilter.setProcessListener(listener);
    }

    /**
     * No-op in this pipeline.
     */
    @Override
    public void pauseCapture2() {

    }

    @Override
    public void setBandwidthListener(com.dorviria.piplineext.PipelineController observer) {
        if (txPushFilter != null) {
            txPushFilter.setStatisticsListener(observer);
        }
    }

    /**
     * The value is cached as the network priority and forwarded. pauseAll sends the cached value
     * again.
     */
    @Override
    public void setBitrate(int bitrate) {
        this.networkPriority = bitrate;
        if (txPushFilter != null)
            txPushFilter.setNetworkPriority(networkPriority);
    }

    /**
     * Cached as qualityLevel and forwarded as the stream format. pauseAll replays it.
     */
    @Override
    public void setFrameRate(int frameRate) {
        qualityLevel = frameRate;
        if (txPushFilter != null)
            txPushFilter.setStreamFormat(qualityLevel);
    }

    /**
     * workMode is an inherited field. Storing it here is what lets pauseAll replay it as the
     * filter's quality level.
     */
    @Override
    public void setChannelProfileValue(int value) {
        workMode = value;
        if (txPushFilter != null)
            txPushFilter.setQualityLevel(workMode);

    }

    @Override
    public void setRecordPath(String recordFilePath) {
        if (txPushFilter != null) {
            txPushFilter.setBackgroundUrl(recordFilePath);
        }
    }

    /**
     * Starts recording. The order matters: the filter is configured first, then attached to the
     * decoder, then connected to the reporter, and only then is the base pipeline started.
     */
    @Override
    public void pauseAll() {
        TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE->AGORA", getClass().getSimpleName() + " startRecord");
        // push the settings stored so far into the filter before it joins the pipeline
        if (txPushFilter != null) {
            txPushFilter.setNetworkPriority(networkPriority);
            txPushFilter.setStreamFormat(qualityLevel);
            txPushFilter.setQualityLevel(workMode);
            txPushFilter.setVideoChannelListener(audioSink);
            txPushFilter.setExtVideoListener(videoChannelListener);
            txPushFilter.setVideoListener(mediaListener);
            txPushFilter.setEventHandler(eventHandler);
            txPushFilter.setDoublePushEnabled(attachedMode);
        }
        // A mix mode stored by setSourceId or setSourceState is applied only here, at start, and
        // only when an id other than -1 was given.
        if (mixModeId != -1) {
            txPushFilter.setMixModeFlag(mixModeId, mixModeState);
        }
        // From here the decoder delivers frames into the push filter. reset clears this link
        // again.
        decoder.setFrameListener(txPushFilter);
        // Without a filter the method returns early, so neither the reporter nor super.pauseAll
        // runs.
        if (filter == null) {
            return;
        }
        filter.setListener(reporter);
        // Logs a start event with the business type, a fixed value of 1 and a tag string.
        if (reporter != null) {
            ((AnalyticsReporter) reporter).report(2048, config.businessType,
                    1, "TX");
        }
        super.pauseAll();
    }

    /**
     * Stops recording. The decoder stops feeding the filter before the base reset runs, and the
     * stop report then carries the configured stop reason and provider type.
     */
    @Override
    public void reset() {
        TraceLogger.getInstance().debug("Pipeline_Normal_pip->PIPLINE->AGORA", getClass().getSimpleName() + " stopRecord");
        if (decoder != null) {
            decoder.setFrameListener(null);
        }
        super.reset();
        if (reporter != null) {
            reporter.setStopReason(config.stopReason);
            ((AnalyticsReporter) reporter).report(2048, config.businessType,
                    config.providerType, "Momo");
        }
    }

    /**
     * A null callback clears both the cached adapter and the filter's listener. Otherwise an
     * adapter is built that wraps each remote source before the caller sees it, and it is
     * installed in the filter if one exists. pauseAll installs it again later.
     */
    @Override
    public void setVideoChannelListener(RtcPipelineControl.VideoChannelListener callback) {
        if (callback == null) {
            videoChannelListener = null;
            if (this.txPushFilter != null) {
                this.txPushFilter.setExtVideoListener(null);
            }
            return;
        }
        videoChannelListener = new com.dorviria.piplineext.ExtVideoChannelListener() {
            @Override
            public void onVideoChannelAddedExt(long uid, TimedPipeline source, int type, int extra) {
                // The caller receives this wrapper, which is tied to this pipeline's decoder and
                // config, rather than the raw source.
                TimedPipelineWrapper wrapper = new TimedPipelineWrapper(AgoraPipeline.this.decoder, AgoraPipeline.this.config, source, uid);
                TimedPipelineWrapper previous = AgoraPipeline.this.videoChannels.get(uid);
                // If the uid is added again, the old wrapper is released before the new one
                // replaces it. For example, uid 42 added twice ends with only the second wrapper
                // in the map and the first one released.
                if (previous != null) {
                    previous.release();
                }
                AgoraPipeline.this.videoChannels.put(uid, wrapper);
                TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->AGORA",
                        getClass().getSimpleName() + "----onVideoChannelAddedExt: userID=" + uid);
                callback.onVideoChannelAdded(uid, wrapper, type, extra);
            }

            @Override
            public void onVideoChannelRemoveExt(long uid, int reason) {
                // A removal for an unknown uid releases nothing, but the caller is still told
                // about the removal.
                TimedPipelineWrapper wrapper = AgoraPipeline.this.videoChannels.get(uid);
                if (wrapper != null) {
                    wrapper.release();
                }
                // The key is boxed to match the map's Long key type.
                AgoraPipeline.this.videoChannels.remove(Long.valueOf(uid));
                TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->AGORA",
                        getClass().getSimpleName() + "----onVideoChannelRemoveExt: userID=" + uid);
                callback.onVideoChannelRemoved(uid, reason);
            }
        };
        if (this.txPushFilter != null) {
            this.txPushFilter.setExtVideoListener(videoChannelListener);
        }
    }

    /**
     * This and the next two setters write only to the reporter and do nothing when there is none.
     */
    @Override
    public void setDelay(long delay) {
        if (reporter != null) {
            reporter.setDelay(delay);
        }
    }


    @Override
    public void setTimeoutFlag(final long lowTime, final boolean flag) {
        if (reporter != null) {
            reporter.setTimeoutFlag(lowTime, flag);
        }
    }

    @Override
    public void setInterval(long delay) {
        if (reporter != null) {
            reporter.setInterval(delay);
        }
    }

    @Override
    @androidx.annotation.RequiresApi(api = 19)
    public void setLevel(int priority) {
        super.setLevel(priority);
    }

    /**
     * The key is kept as channelId and applied to the base class first. The reporter is then
     * marked with status 1 before it receives the same pair.
     */
    @Override
    public void setStringParam(String key, String value) {
        channelId = key;
        super.setStringParam(key, value);
        if (reporter != null) {
            reporter.setStatus(1);
            reporter.setStringParam(key, value);
        }
    }

    @Override
    public void setConnectHandler(MRtcConnectHandler connectHandler) {
        if (txPushFilter != null) {
            txPushFilter.setConnectHandler(connectHandler);
        }
    }

    @Override
    public void setTimeTrack(long interval, boolean on) {
        if (txPushFilter != null)
            txPushFilter.setRemoteVideoMute(interval, on);
    }

    @Override
    public void setTimeFlag(final long interval, final boolean on) {
        if (txPushFilter != null)
            txPushFilter.setRemoteAudioMute(interval, on);
    }

    @Override
    public void setEncodeType(int type) {

    }

    /**
     * Writes the filter's earback flag, the same one that setLoopbackEnabled writes.
     */
    @Override
    public void setTrace(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.setEarback(enabled);
    }

    @Override
    public void setLoopbackEnabled(boolean enabled) {
        if (txPushFilter != null)
            txPushFilter.setEarback(enabled);
    }

    @Override
    public void setQualityHandler(MRtcQualityHandler qualityHandler) {
        if (txPushFilter != null) {
            txPushFilter.setQualityHandler(qualityHandler);
        }
    }

    @Override
    public void setAudioHandlerEx(MRtcAudioHandlerEx handler) {
        if (txPushFilter != null) {
            txPushFilter.setAudioHandlerEx(handler);
        }
    }

    /**
     * The base class gets the handler and both report intervals. The filter gets only the handler.
     */
    @Override
    public void setAudioHandler(MRtcAudioHandler audioHandler, int localVolumeIndicationInterval, int volumeReportInterval) {
        super.setAudioHandler(audioHandler, localVolumeIndicationInterval, volumeReportInterval);
        if (txPushFilter != null) {
            txPushFilter.setAudioHandler(audioHandler);
        }
    }

    @Override
    public void setEnabledTracks(boolean isMuted, boolean isEar) {
        if (txPushFilter != null)
            txPushFilter.setMicMuteFlag(isMuted, isEar);
    }

    @Override
    public void setTokenHandler(MRtcTokenWillExpireHander tokenExpireHander) {
        if (txPushFilter != null) {
            txPushFilter.setTokenExpireHandler(tokenExpireHander);
        }
    }

    /**
     * The uid is not used: the filter disconnects from the other room whatever value is given.
     */
    @Override
    public void unsubscribeOtherRoom(long uid) {
        if (txPushFilter != null) {
            txPushFilter.disconnectOtherRoom();
        }
    }

    @Override
    public void setSeiHandler(MRtcReceiveSeiHandler seiHandler) {
        if (txPushFilter != null) {
            txPushFilter.setSeiHandler(seiHandler);
        }
    }

    /**
     * In smooth mode the mic gain is set to 0. Leaving smooth mode sets the gain back to 1 and
     * unmutes video. For example, setSmooth(false) followed by getExposure returns whatever the
     * filter reports for a gain of 1.
     */
    @Override
    public void setSmooth(boolean smooth) {
        super.setSmooth(smooth);
        if (txPushFilter != null) {
            if (smooth) {
                txPushFilter.setMicGain(0.0F);
            } else {
                txPushFilter.setMicGain(1.0F);
                txPushFilter.setVideoMute(false);
            }
        }
    }

    @Override
    public void setBufferSize(int bufferSize) {
        if (txPushFilter != null)
            txPushFilter.setMicVolumePercent(bufferSize);
    }

    @Override
    public void setExposure(int exposure) {
        if (txPushFilter != null)
            txPushFilter.setVolumeIndex(exposure);
    }

    /**
     * Only stores the id, which takes effect at the next pauseAll. mixModeState keeps its earlier
     * value, false by default.
     */
    @Override
    public void setSourceId(int mixModeId) {
        this.mixModeId = mixModeId;
    }

    /**
     * Stores both values for pauseAll. Nothing is forwarded at this point.
     */
    @Override
    public void setSourceState(int mixModeId, boolean mixModeState) {
        this.mixModeId = mixModeId;
        this.mixModeState = mixModeState;
    }

    /**
     * Starts surround music from the given path as a side effect and always returns false.
     */
    @Override
    public boolean hasParam(String resPath) {
        if (txPushFilter != null) {
            txPushFilter.startSurroundMusic(resPath);
        }
        return false;
    }

    /**
     * Surround music is stopped before the base apply runs.
     */
    @Override
    public void apply() {
        if (txPushFilter != null) {
            txPushFilter.stopSurroundMusic();
        }
        super.apply();
    }

    /**
     * Returns the filter's mix position, or 0 without a filter.
     */
    @Override
    public long getEndTime() {
        long ret = 0;
        if (txPushFilter != null) {
            ret = txPushFilter.getMixPosition();
            return ret;
        }
        return ret;
    }

    @Override
    public void setRemoteUserParam(long uid, int value) {
        if (txPushFilter != null) {
            txPushFilter.setUserParam(String.valueOf(uid), value);
        }
    }

    @Override
    public void setRemoteVolumeScale(long userId, float volume) {
        if (txPushFilter != null)
            txPushFilter.setReservedFloat(userId, volume);
    }

    /**
     * Returns the filter's mixing duration when there is a filter, and otherwise falls back to the
     * base value.
     */
    @Override
    public long getFirstTime() {
        if (txPushFilter != null) {
            return txPushFilter.getAudioMixingDuration();
        }
        return super.getFirstTime();
    }

    /**
     * Cached so pauseAll can install the same listener again.
     */
    @Override
    public void setTextureListener(com.dorviria.piplineext.TextureRenderer listener) {
        mediaListener = listener;
        if (txPushFilter != null) {
            txPushFilter.setVideoListener(listener);
        }
    }

    /**
     * Cached for replay in pauseAll and forwarded right away.
     */
    @Override
    public void setEventHandler(MRtcEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        if (txPushFilter != null) {
            txPushFilter.setEventHandler(eventHandler);
        }
    }

    /**
     * The value becomes the filter's mic gain, which getExposure reads back, and the base class
     * stores it as its focus.
     */
    @Override
    public void setFocus(float focus) {
        if (txPushFilter != null) {
            txPushFilter.setMicGain(focus);
        }
        super.setFocus(focus);
    }

    /**
     * The value becomes the filter's play volume, which getZoom reads back. The base class also
     * stores it.
     */
    @Override
    public void setZoom(float lens) {
        if (txPushFilter != null) {
            txPushFilter.setPlayVolume(lens);
        }
        super.setZoom(lens);
    }

    @Override
    public float getZoom() {
        if (txPushFilter != null) {
            return txPushFilter.getPlayVolume();
        } else {
            return super.getZoom();
        }

    }

    /**
     * Reads the mic gain that setFocus and setSmooth write, or the base exposure when there is no
     * filter.
     */
    @Override
    public float getExposure() {
        if (txPushFilter != null) {
            return txPushFilter.getMicGain();
        } else {
            return super.getExposure();
        }
    }

    /**
     * Returns the same filter that pauseAll registers as the decoder's frame listener.
     */
    @Override
    public FrameListener getState() {
        return txPushFilter;
    }

    /**
     * A non-null callback sets the filter's reserved flag and installs a decoder processor that
     * passes each SavedFrames through the callback. A null callback removes the processor but
     * leaves the flag set. In both cases the base class is given null, and without a filter
     * nothing changes.
     */
    @Override
    public void setFrameAvailableCallback(ScreenRecorder.FrameAvailableCallback callback) {
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->AGORA", "Screen recording setOnFrameAvailabelCallback >>>>>>>>>>>>>>" + callback);
        if (txPushFilter != null) {
            if (callback != null) {
                txPushFilter.setReservedFlag(true);

                decoder.setProcessor(new FrameListener.FrameProcessor() {
                    @Override
                    public SavedFrames process(SavedFrames savedFrames) {
                        return callback.process(savedFrames);
                    }
                });
            } else {
                decoder.setProcessor((FrameListener.FrameProcessor) null);
            }
            super.setFrameAvailableCallback(null);
        }
    }

    /**
     * The handler is not stored or forwarded.
     */
    @Override
    public void setSurroundMusicHandler(MRtcSurroundMusicHander surroundMusicHander) {
        if (txPushFilter != null) {

        }
    }

    /**
     * Only the base class uses the priority. The filter branch is empty.
     */
    @Override
    public void setPriority(int priority) {
        super.setPriority(priority);
        if (txPushFilter != null) {

        }
    }


    /**
     * The listener is ignored, and the same holds for setVideoNodeListener below.
     */
    @Override
    public void setStatusListener(com.dorviria.piplineext.StatusListener listener) {
        if (txPushFilter != null) {

        }
    }

    @Override
    public void setVideoNodeListener(RtcPipelineControl.VideoNodeListener listener) {
        if (txPushFilter != null) {

        }
    }

    @Override
    public void setRoleChangedHandler(MRtcClientRoleChangedHandler roleChangedHandler) {
        if (txPushFilter != null) {
            txPushFilter.setRoleChangedHandler(roleChangedHandler);
        }
    }

    @Override
    public void setChannelHandler(MRtcChannelHandler channelHandler) {
        if (txPushFilter != null) {
            txPushFilter.setChannelHandler(channelHandler);
        }

    }

    @Override
    public void setLayoutHandler(MRtcRealLayoutNotifyHander layoutHandler) {
        if (txPushFilter != null) {
            txPushFilter.setLayoutNotifier(layoutHandler);
        }
    }

    /**
     * No-op in this pipeline.
     */
    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * The getters and actions from here on go to the reporter. Without one, getLastTime and
     * getStartTime return 0, getFocus returns 1.0f and the actions do nothing.
     */
    @Override
    public long getLastTime() {
        if (reporter != null) {
            return reporter.getLastTime();
        } else {
            return 0;
        }
    }

    @Override
    public void setFps(int fps) {
        if (reporter != null) {
            reporter.setFps(fps);
        }
    }

    @Override
    public void startCapture() {
        if (reporter != null) {
            reporter.startCapture();
        }
    }

    @Override
    public void stopCapture() {
        if (reporter != null) {
            reporter.stopCapture();
        }
    }

    @Override
    public void releaseCapture() {
        if (reporter != null) {
            reporter.releaseCapture();
        }
    }

    @Override
    public void setContrast(float contrast) {
        if (reporter != null) {
            reporter.setContrast(contrast);
        }
    }

    @Override
    public void capture() {
        if (reporter != null) {
            reporter.capture();
        }
    }

    @Override
    public float getFocus() {
        if (reporter != null) {
            return reporter.getFocus();
        } else {
            return 1.0f;
        }
    }

    /**
     * No-op in this pipeline.
     */
    @Override
    public void setHardware(boolean hardware) {

    }


    @Override
    public long getStartTime() {
        if (reporter != null)
            return reporter.getStartTime();
        return 0;
    }


    /**
     * No-op in this pipeline.
     */
    @Override
    public void setAgcEnabled(boolean agcEnabled) {

    }

}
