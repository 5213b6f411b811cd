package com.dorviria.pipline.codec;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import com.dorviria.pipline.Pipeline;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.baseutil.SimpleMediaLogsUpload;

import java.nio.ByteBuffer;

import unnamed.BaseGlFilter;
import unnamed.MediaEngineParams;
import unnamed.ISurroundMusic;
import unnamed.PipelineStage;
import unnamed.RecordConfig;
import unnamed.Recorder;
import unnamed.StatsProvider;

/**
 * A filter at the end of the render chain that pushes what reaches it to a live stream instead
 * of a file: the pipeline attaches it with its config, the encoder-ready call starts the push,
 * each texture drawn is sent, and stopRecord ends it. The push's figures collect in stats and
 * its events in the journal, which reports from record (or play) start to stop. As a Recorder it
 * starts with the pipeline and stops with stop(); the file calls (path, size, metadata, buffers)
 * mean nothing to a push and are ignored. As a StatsProvider it answers what the push measures and
 * 0 for what it doesn't.
 */
public abstract class CodecFilter extends BaseGlFilter implements Recorder, StatsProvider {
    private final Context context;
    protected final PushStats stats = new PushStats();
    protected final PushJournal journal = new PushJournal(stats);
    protected RecordConfig recordConfig;
    protected ISurroundMusic surroundMusic;
    protected Recorder.RecordState recordState = Recorder.RecordState.STOP;
    protected PipelineStage pipelineStage;
    protected String publishUrl;
    protected String publishKey;
    protected int outputWidth;

    public CodecFilter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The config the push runs with. */
    public RecordConfig getRoleConfig() {
        return recordConfig;
    }

    public void setConfig(RecordConfig config) {
        recordConfig = config;
    }

    public void attachPipeline(Pipeline pipeline, RecordConfig config) {
        recordConfig = config;
    }

    /** The push starts: it waits for its room until the subclass reports it started. */
    public void onEncoderReady(RecordConfig config, EGLContext eglContext) {
        recordState = Recorder.RecordState.WAIT;
    }

    public void stopRecord() {
        journal.stop();
    }

    public void setSurroundMusic(ISurroundMusic surroundMusic) {
        this.surroundMusic = surroundMusic;
    }

    protected void onRecordStart() {
        journal.start();
        journal.logEvent("recordStart", "[" + stats.streamUrl + "]");
    }

    protected void onRecordStop() {
        journal.logEvent("recordStop", "[" + stats.streamUrl + "," + stats.stopCost + "]");
        journal.stop();
    }

    protected void onPlayStart() {
        journal.start();
        journal.logEvent("playStart", "[" + stats.streamUrl + "]");
    }

    protected void onPlayStop() {
        journal.logEvent("playStop", "[" + stats.streamUrl + "," + stats.stopCost + "]");
        journal.stop();
    }

    /** The room is entered and set up. */
    protected void onRoomReady() {
        journal.logEvent("roomReady", "[" + stats.roomId + "," + stats.enterRoomCost + "]");
    }

    protected void postError(int what, int extra) {
        journal.logEvent("error", "[" + what + "," + extra + "]");
    }

    protected long currentTimestamp() {
        return System.currentTimeMillis();
    }

    /** Stat ids this filter doesn't know give 0. */
    public long getLongValue(int name, int index, Object context) {
        return 0L;
    }

    public abstract Recorder.RecordState getRecordState();

    public abstract void pushSeiInfo(String data);

    public abstract void reportStatus();

    public abstract void pauseRecord();

    public abstract void stopRecording();

    public abstract void onFrameRender();

    public abstract void clearSei();

    public abstract void setSei(String sei);

    public abstract void setSeiPair(String communeSeiInfo, String bigSeiInfo);

    public abstract void setMergeSei(String communeSeiInfo);

    public abstract void setPreviewRotation(int videoSource, int rotation);

    public abstract void setMixedStream(boolean mixedStream);

    public abstract boolean onPcmFrame(ByteBuffer frame);

    public abstract void onPcmSent(ByteBuffer pcmData);

    public abstract void setEncodeInfo(Pipeline pipeline, int viewId, int width, int height, int degree);

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract void setPipelineStage(PipelineStage stage);

    public abstract long getTotalBitrate();

    public abstract int getStatusCode();

    public abstract int getRemoteAudioBytes();

    public abstract boolean isDoublePush();

    public abstract long getFrameDropsLong();

    public abstract long getLatencyLong();

    public abstract long getJitterLong();

    public abstract long getErrorsLong();

    public abstract long getRetryCountLong();

    public abstract void setReservedConfig(RecordConfig config);

    public abstract int getEncodeMode();

    public abstract void setReservedString2(String uid);

    public abstract int getVideoCodec();

    public abstract CodecFilter getPipeline();

    public abstract long getPrimaryStateLong();

    public abstract long getSecondaryStateLong();

    public abstract String getServerIp();

    public abstract void feedFrame(SavedFrames savedFrames);

    // Recorder

    @Override
    public void startWithContext(RecordConfig config, EGLContext eglContext) {
        onEncoderReady(config, eglContext);
    }

    @Override
    public void startWithPipeline(Pipeline pipeline, RecordConfig config) {
        attachPipeline(pipeline, config);
        onEncoderReady(config, pipeline != null ? pipeline.getEglContext() : null);
    }

    @Override
    public void stop() {
        stopRecord();
    }

    @Override
    public void pause() {
        pauseRecord();
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        destroy();
    }

    @Override
    public boolean feedFrame(ByteBuffer frame) {
        return onPcmFrame(frame);
    }

    @Override
    public Recorder.RecordState getStatus() {
        return recordState;
    }

    @Override
    public int getState() {
        return recordState.ordinal();
    }

    @Override
    public boolean isRecording() {
        return recordState == Recorder.RecordState.START;
    }

    @Override
    public long getDuration() {
        return isRecording() ? System.currentTimeMillis() - stats.startTime : 0L;
    }

    @Override
    public Encoder getEncoder() {
        return null;
    }

    @Override
    public void setSize(int width, int height) {
        setRenderSize(width, height);
    }

    @Override
    public void setSizeWithLogs(int width, int height, SimpleMediaLogsUpload upload) {
        setSize(width, height);
        journal.setLogsUpload(upload);
    }

    @Override
    public void setTimestamp(long timestamp) {
    }

    @Override
    public void setListener(MediaEngineParams cameraConfig) {
    }

    @Override
    public void setOutputPath(String path) {
    }

    @Override
    public void setMetadata(String key, String value) {
    }

    @Override
    public void setMuted(boolean mute) {
    }

    @Override
    public void saveFrames(SavedFrames savedFrames) {
    }

    @Override
    public void setFilePath(String filePath) {
    }

    @Override
    public void writeBuffer(ByteBuffer byteBuffer) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void prepare() {
    }

    // StatsProvider

    @Override
    public long computeStat(int statType, int optionType, Object optionValue) {
        return getLongValue(statType, optionType, optionValue);
    }

    @Override
    public void attachStats(PipelineStage stage) {
        setPipelineStage(stage);
        if (stage != null) {
            stage.setStats(this);
        }
    }

    @Override
    public int getFps() {
        return (int) stats.videoFps;
    }

    @Override
    public int getKeyFrames() {
        return (int) stats.videoGop;
    }

    @Override
    public long getStartMs() {
        return stats.startTime;
    }

    @Override
    public long getEndMs() {
        return stats.publishingTime;
    }

    @Override
    public String getSummary() {
        return getServerIp();
    }

    @Override
    public long getCount() {
        return stats.frameCount;
    }

    @Override
    public long getBufferTime() {
        return 0L;
    }

    @Override
    public long getEncodeTime() {
        return 0L;
    }

    @Override
    public long getDecodeTime() {
        return 0L;
    }

    @Override
    public long getRenderTime() {
        return 0L;
    }

    @Override
    public int getDropped() {
        return 0;
    }

    @Override
    public int getSeekCount() {
        return 0;
    }

    @Override
    public int getWarnCount() {
        return 0;
    }

    @Override
    public long getBitrateStep() {
        return 0L;
    }
}
