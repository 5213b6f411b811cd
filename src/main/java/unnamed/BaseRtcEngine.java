package unnamed;

import android.content.Context;

import com.dorviria.piplineext.AudioPipeline;
import com.talvetra.mediacore.audio.pcmDataAvailableCallback;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcAudioHandlerEx;

import io.agora.rtc.RtcEngine;

/**
 * Base of the live RTC pipelines (AgoraPipeline): holds the audio pipeline whose output carries the
 * push, the source node, the config and the push filter a subclass creates. pauseAll links the node
 * and starts the filter on the pipeline's output, reset unlinks them and stops the filter. The calls a
 * subclass doesn't take are ignored here; reporter stays null unless a subclass sets it.
 */
public abstract class BaseRtcEngine implements RtcPipelineControl {
    protected final Context context;
    protected final AudioPipeline decoder;
    protected final PipelineNode node;
    protected final RecordConfig config;
    protected Recorder filter;
    protected MediaEngine reporter;
    protected int workMode;
    protected float focus = 1.0f;
    protected float zoom = 1.0f;
    protected long firstTime;

    public BaseRtcEngine(Context context, AudioPipeline audioPipeline, PipelineNode pipelineNode, RecordConfig config, DataSource dataSource) {
        this.context = context;
        this.decoder = audioPipeline;
        this.node = pipelineNode;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    /**
     * Starts the push: the node joins the pipeline's graph, the filter starts on its output and
     * the pipeline runs.
     */
    public void pauseAll() {
        firstTime = System.currentTimeMillis();
        decoder.attachNode(node, filter, config);
        decoder.start();
    }

    /**
     * Stops the push: the node leaves the graph and the filter stops.
     */
    public void reset() {
        decoder.detachNode(node, filter, config);
    }

    public void open() {
        decoder.start();
    }

    public void close() {
        decoder.pause();
    }

    public void setEnabled(boolean enabled) {
    }

    public void setSoftware(boolean software) {
    }

    public void setTimeout(long timeout) {
        config.timeoutMs = timeout;
    }

    public void setLevel(int level) {
    }

    public void setStringParam(String key, String value) {
    }

    public void setAudioHandler(MRtcAudioHandler audioHandler, int localVolumeIndicationInterval, int volumeReportInterval) {
        decoder.addAudioHandler(audioHandler);
        decoder.setIndicationParams(localVolumeIndicationInterval, volumeReportInterval);
    }

    public void setSmooth(boolean smooth) {
    }

    public void apply() {
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFocus(float focus) {
        this.focus = focus;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public float getExposure() {
        return focus;
    }

    public void setFrameAvailableCallback(ScreenRecorder.FrameAvailableCallback callback) {
    }

    public void setPriority(int priority) {
    }

    public abstract void capture();

    public abstract long getEndTime();

    public abstract float getFocus();

    public abstract long getLastTime();

    public abstract String getParameter(String key);

    public abstract long getStartTime();

    public abstract FrameListener getState();

    public abstract boolean hasParam(String resPath);

    public abstract int loadPage(int index, String html);

    public abstract void mutePlayback();

    public abstract void pauseCapture();

    public abstract void pauseCapture2();

    public abstract void releaseCapture();

    public abstract void resumeCapture();

    public abstract void setAgcEnabled(boolean agcEnabled);

    public abstract void setAudioHandlerEx(MRtcAudioHandlerEx handler);

    public abstract void setAudioMute(boolean mute, int uid);

    public abstract void setAudioTimestamps(long timestamp, long pts);

    public abstract void setAutoFocus(boolean autoFocus);

    public abstract void setBeautyEnabled(boolean enabled);

    public abstract void setBitrate(int bitrate);

    public abstract void setBitrate2(int quality);

    public abstract void setBufferSize(int bufferSize);

    public abstract void setChannelProfileValue(int value);

    public abstract void setContrast(float contrast);

    public abstract void setCoverImage(String cover);

    public abstract void setCropRect(int left, int top, int right, int bottom);

    public abstract void setDebug(boolean enable);

    public abstract void setDelay(long delay);

    public abstract void setDenoise(boolean enabled);

    public abstract void setEnabledTracks(boolean isMuted, boolean isEar);

    public abstract void setEncodeType(int type);

    public abstract void setExposure(int exposure);

    public abstract void setExtraInfo(boolean enabled, String info);

    public abstract void setFilterName(String name);

    public abstract void setFps(int fps);

    public abstract void setFrameRate2(int value);

    public abstract void setHardware(boolean hardware);

    public abstract void setHdrEnabled(boolean enabled);

    public abstract void setInterval(long delay);

    public abstract void setLogoPath(String path);

    public abstract void setLoopbackEnabled(boolean enabled);

    public abstract void setLooping(boolean loop);

    public abstract void setLowLight(boolean lowLight);

    public abstract void setMirrored(boolean mirrored);

    public abstract void setNetworkPriorityEnabled(boolean enabled);

    public abstract void setOutputSize(int outputSize, int value);

    public abstract void setPcmDataCallback(pcmDataAvailableCallback callback);

    public abstract void setPlaybackVolume(double volume);

    public abstract void setPreviewMirror(boolean mirrored);

    public abstract void setProcessor(com.dorviria.piplineext.ProcessListener listener);

    public abstract void setRecordPath(String recordFilePath);

    public abstract void setRemoteUserParam(long uid, int value);

    public abstract void setSoftEncode(boolean hard);

    public abstract void setSourceId(int mixModeId);

    public abstract void setSourceState(int mixModeId, boolean mixModeState);

    public abstract void setStatusListener(com.dorviria.piplineext.StatusListener listener);

    public abstract void setStickerPath(String sticker);

    public abstract void setStreamProfile(int profile);

    public abstract void setStreamReplaceMode(boolean isReplace);

    public abstract void setStreamUrl(String push);

    public abstract void setSync(boolean sync);

    public abstract void setTextOverlay(String overlay);

    public abstract void setTimeFlag(long interval, boolean on);

    public abstract void setTimeTrack(long interval, boolean on);

    public abstract void setTimeoutFlag(long lowTime, boolean flag);

    public abstract void setTrace(boolean enabled);

    public abstract void setTrackVolume(int trackKey, double volume);

    public abstract void setUrl(String url);

    public abstract void setVideoMirror(boolean mirrored);

    public abstract void setVideoTimestamps(long timestamp, long pts);

    public abstract void setVisible(boolean visible);

    public abstract void setWidth(int profile, int scenario);

    public abstract void startCapture();

    public abstract void stopCapture();

    public abstract int switchCamera(boolean b);

    public abstract void unmutePlayback();

    @Override
    public void enableConfLog(boolean flag, String model) {
    }

    @Override
    public void enableCrossRoom2(boolean flag) {
    }

    @Override
    public double getFps2() {
        return 0;
    }

    @Override
    public double getLevel(int id) {
        return 0;
    }

    @Override
    public RtcEngine getRtcEngine() {
        return null;
    }

    @Override
    public int isFrontCamera(boolean flag) {
        return 0;
    }

    @Override
    public void linkOtherAnchor2(long ownerUid, long uid) {
    }

    @Override
    public void onMessageReceived(String msg) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTextReceived(String msg) {
    }

    @Override
    public void pauseAllEffects() {
    }

    @Override
    public void pauseEffect2(int id) {
    }

    @Override
    public void renewChannelKey2(String value) {
    }

    @Override
    public void requestExpectStream(int id, int index) {
    }

    @Override
    public void resumeAllEffects() {
    }

    @Override
    public void resumeEffect2(int id) {
    }

    @Override
    public void sendAudioMessage(String msg) {
    }

    @Override
    public void setAudioEnabled(boolean flag) {
    }

    @Override
    public void setAudioStatsListener(com.dorviria.piplineext.AudioStatsListener listener) {
    }

    @Override
    public void setChannelName(String name) {
    }

    @Override
    public void setDualStreamEnabled(boolean flag) {
    }

    @Override
    public void setEffectVolume(int id, double volume) {
    }

    @Override
    public void setEffectsVolume2(double volume) {
    }

    @Override
    public void setExtraInfo(String value) {
    }

    @Override
    public void setForceAudioRouter(boolean force, boolean enabled) {
    }

    @Override
    public void setHardware2(boolean flag) {
    }

    @Override
    public void setHighQualityAudio(boolean flag) {
    }

    @Override
    public void setJitterBufferMs(int buffer) {
    }

    @Override
    public void setLatencyLevel(int level) {
    }

    @Override
    public void setLocalAudioMute(boolean flag) {
    }

    @Override
    public void setLocalVideoEnabled(boolean flag) {
    }

    @Override
    public void setLocalVideoUpload(boolean flag) {
    }

    @Override
    public void setMuted3(boolean flag) {
    }

    @Override
    public void setNetworkStatsListener(com.dorviria.piplineext.NetworkStatsListener listener) {
    }

    @Override
    public void setNoiseSuppression(boolean mode, int level) {
    }

    @Override
    public void setPcmEnabled(boolean enabled) {
    }

    @Override
    public void setReconnectTimeout(int timeOut) {
    }

    @Override
    public void setReplaceMode(boolean mode) {
    }

    @Override
    public void setSubVideoPos(long uid, String str, boolean flag) {
    }

    @Override
    public void setSurroundEnabled(boolean enabled) {
    }

    @Override
    public void setVideoEnabled(boolean flag) {
    }

    @Override
    public void setVideoMixerBackground(String path) {
    }

    @Override
    public void setVideoMixerParams2(int anchorId, int width, int height, int rotation) {
    }

    @Override
    public void setVideoSize(int w, int h) {
    }

    @Override
    public void setVolume(int vol) {
    }

    @Override
    public void setVolumeMirrored(int volume, boolean mirror) {
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopAllEffects() {
    }

    @Override
    public void stopEffect2(int id) {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void subscribeOtherRoom(long uid, int role) {
    }

    @Override
    public void unlinkOtherAnchor2(long ownerUid, long uid) {
    }
}
