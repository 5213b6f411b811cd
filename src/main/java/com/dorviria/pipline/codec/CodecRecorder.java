package com.dorviria.pipline.codec;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;

import com.dorviria.pipline.FrameFormat;
import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.ISurroundMusic;
import unnamed.PipelineStage;
import unnamed.PushSource;
import unnamed.RecordConfig;
import unnamed.Recorder;
import unnamed.StatsCollector;
import unnamed.StatsProvider;
import unnamed.XEVideoRecorder;

/**
 * A recorder whose encoder output goes to a live push (an RTC room) instead of a file. startRecord
 * takes the config and starts the codec (onCodecStart), stopRecord stops it (onCodecStop); the
 * subclass sends what the encoder gives (onEncodedData, writeVideoSample), the helpers here find
 * key frames and codec headers in H.264 output and frame it with a 4-byte start code. The push's
 * figures collect in statsInfo and its events in the reporter, which reports while the stats
 * update runs. As a StatsProvider it answers getLongStat/getStringStat and 0 for the rest.
 */
public abstract class CodecRecorder implements EncoderSink, StatsProvider {
    private final Context context;
    protected final PushStats statsInfo = new PushStats();
    protected final PushJournal reporter = new PushJournal(statsInfo);
    protected RecordConfig config;
    protected ISurroundMusic surroundSource;
    protected Recorder.RecordState recordState = Recorder.RecordState.STOP;
    protected XEVideoRecorder.RecorderListener recorderListener;
    protected volatile boolean started;
    protected volatile boolean disabled;
    protected volatile boolean stopRecorder;
    protected boolean v3Report;
    protected int reportLevel;
    protected int dropCount;
    protected String defaultSei;
    private boolean preview;
    private int width;
    private int height;
    private final List<MediaFormat> formats = new ArrayList<>();

    public CodecRecorder(Context context) {
        this.context = context;
    }

    public Context getAppContext() {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RecordConfig getCodecConfig() {
        return config;
    }

    /** The codec starts with the config; the subclass hears it in onCodecStart. */
    public void startRecord(RecordConfig recordConfig, EGLContext eglContext) {
        config = recordConfig;
        stopRecorder = false;
        statsInfo.encodeWidth = recordConfig.encodeWidth;
        statsInfo.encodeHeight = recordConfig.encodeHeight;
        statsInfo.configVideoBitrate = recordConfig.videoBitrate;
        statsInfo.configAudioBitrate = recordConfig.audioBitrate;
        onCodecStart();
        if (recorderListener != null) {
            recorderListener.onRecordStart();
        }
    }

    public void stopRecord() {
        stopRecorder = true;
        if (started) {
            onCodecStop();
            if (recorderListener != null) {
                recorderListener.onRecordStop();
            }
        }
    }

    /** A raw frame for the codec: counted while it runs (no codec runs in-process). */
    public void onVideoFrame(ByteBuffer data) {
        if (started && !disabled) {
            statsInfo.frameCount++;
        }
    }

    public void onRelease() {
        reporter.stop();
        formats.clear();
    }

    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setVideoDisabled(boolean videoDisabled) {
        disabled = videoDisabled;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setSei(String sei) {
        defaultSei = sei;
    }

    public void setSurroundSource(ISurroundMusic source) {
        surroundSource = source;
    }

    public void setRecorderListener(XEVideoRecorder.RecorderListener listener) {
        recorderListener = listener;
    }

    /** The encoder's output format; its track index. */
    protected int addFormat(MediaFormat format, int startTime) {
        formats.add(format);
        return formats.size() - 1;
    }

    protected void startPublishing() {
        statsInfo.publishingTime = System.currentTimeMillis();
        reporter.logEvent("publishing", "[" + statsInfo.rtmpUrl + "," + (statsInfo.publishingTime - statsInfo.startTime) + "]");
    }

    protected void reportEvent(int what, int extra) {
        statsInfo.lastError = what;
        reporter.logEvent("event", "[" + what + "," + extra + "]");
    }

    protected boolean isHeadsetOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
    }

    public void startStatsUpdate() {
        reporter.start();
    }

    public void stopStatsUpdate() {
        reporter.stop();
    }

    protected void startPushReport() {
        reporter.start();
        reporter.logEvent("pushStart", "[" + statsInfo.rtmpUrl + "]");
    }

    protected void stopPushReport() {
        reporter.logEvent("pushStop", "[" + statsInfo.rtmpUrl + "]");
        reporter.stop();
    }

    protected void startPullReport() {
        reporter.start();
        reporter.logEvent("pullStart", "[" + statsInfo.rtmpUrl + "]");
    }

    protected void stopPullReport() {
        reporter.logEvent("pullStop", "[" + statsInfo.rtmpUrl + "]");
        reporter.stop();
    }

    // H.264 output: NAL units behind 00 00 01 or 00 00 00 01 start codes

    private static int nalType(ByteBuffer buf, int size, int wanted1, int wanted2) {
        int end = Math.min(size, buf.limit());
        for (int i = 0; i + 3 < end; i++) {
            if (buf.get(i) == 0 && buf.get(i + 1) == 0 && buf.get(i + 2) == 1) {
                int type = buf.get(i + 3) & 0x1f;
                if (type == wanted1 || type == wanted2) {
                    return type;
                }
                i += 2;
            }
        }
        return -1;
    }

    /** An IDR slice is in the frame. */
    protected boolean isKeyFrame(ByteBuffer buf, int size) {
        return nalType(buf, size, 5, 5) >= 0;
    }

    /** The codec header (SPS or PPS) is in the frame. */
    protected boolean hasSpsPps(ByteBuffer buf, int size) {
        return nalType(buf, size, 7, 8) >= 0;
    }

    /** The frame's first size bytes in a buffer of their own, led by a 4-byte start code. */
    protected ByteBuffer packVideoFrame(ByteBuffer buf, int size, boolean keyFrame) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = buf.get(i);
        }
        boolean shortCode = size >= 3 && data[0] == 0 && data[1] == 0 && data[2] == 1;
        byte[] out = new byte[shortCode ? size + 1 : size];
        System.arraycopy(data, 0, out, shortCode ? 1 : 0, size);
        if (keyFrame) {
            statsInfo.videoGop++;
        }
        statsInfo.videoEncodeBytes += out.length;
        return ByteBuffer.wrap(out);
    }

    /** The same for a software encoder's stream (index 0 the main stream, 1 the small one). */
    protected ByteBuffer packSoftVideoFrame(ByteBuffer buf, int size, boolean keyFrame, int index) {
        return packVideoFrame(buf, size, keyFrame);
    }

    /** The timestamp a SEI message carries: now, on the push's clock. */
    protected long getSeiTimestamp() {
        return System.currentTimeMillis();
    }

    public long getLongStat(int type, int flags, Object data) {
        return 0L;
    }

    public String getStringStat(int type, int flags, Object data) {
        return "";
    }


    public abstract void stopConference();

    public abstract EncoderSink getEncoderSink();

    public abstract PushSource getPushSource();

    public abstract Recorder.RecordState getRecordState();

    public abstract StatsCollector createStatsCollector();

    public abstract String getRoleTag();

    public abstract String getRtmpUrl();

    public abstract String getServerAddress();

    public abstract String getStreamUrl();

    public abstract boolean isAttachedMode();

    public abstract boolean isStarted();


    public abstract boolean writeVideoSample(ByteBuffer buf);

    public abstract int getAudioModuleRecvBytes();

    public abstract int getAudioSendBitrate();

    public abstract int getCaptureHeight();

    public abstract int getCaptureWidth();

    public abstract int getDropCount();

    public abstract int getEncodeHeight();

    public abstract int getEncodeWidth();

    public abstract int getFrameHeight();

    public abstract int getFrameRotation();

    public abstract int getFrameWidth();

    public abstract int getRecvBytes();

    public abstract int getReportLevel();

    public abstract int getUrlType();

    public abstract int getVideoModuleRecvBytes();

    public abstract int getVideoQueueSize();

    public abstract int getVideoSendBitrate();

    public abstract long getAudioCaptureBytes();

    public abstract long getAudioEncodeBytes();

    public abstract long getAudioOutBytes();

    public abstract long getAudioQueueSize();

    public abstract long getAudioSendBytes();

    public abstract long getAudioStalledCount();

    public abstract long getBitrateControl();

    public abstract long getCaptureFrameCount();

    public abstract long getDownloadBandwidth();

    public abstract long getEncodedVideoBytes();

    public abstract long getMicConnectDelay();

    public abstract long getPacketLossCount();

    public abstract long getRetransmitCount();

    public abstract long getSendBytes();

    public abstract long getTcpSendBytes();

    public abstract long getTotalRecvBytes();

    public abstract long getTotalSendBytes();

    public abstract long getUplinkLoss();

    public abstract long getUploadJitter();

    public abstract long getVideoDelay();

    public abstract long getVideoDropFrames();

    public abstract long getVideoOutBytes();

    public abstract long getVideoOutputBytes();

    public abstract long getVideoSendBytes();

    public abstract long getVideoStalledCount();

    public abstract void clearExtraSei();

    public abstract void onAudioFrame(SavedFrames frames);



    public abstract void onFrameFormat(FrameFormat pixelFormat, int stride, int width, int height, int rotation);

    public abstract void setAudioOnly(boolean audioOnly);

    public abstract void setAudioVolumeInterval(int interval, int smooth);

    public abstract void setCodecFps(int fps);

    public abstract void setExtraSei(String sei);

    public abstract void setRootSei(String extraSei, String sei);

    public abstract void stopCodec();

    public abstract void updateStats();

    public abstract void writeExternSoftVideoSample(ByteBuffer buf);

    // StatsProvider

    @Override
    public long computeStat(int statType, int optionType, Object optionValue) {
        return getLongStat(statType, optionType, optionValue);
    }

    @Override
    public String formatStat(int statType, int optionType, Object optionValue) {
        return getStringStat(statType, optionType, optionValue);
    }

    @Override
    public void attachStats(PipelineStage stage) {
        if (stage != null) {
            stage.setStats(this);
        }
    }

    @Override
    public long getTotalBytes() {
        return statsInfo.totalSendBytes;
    }

    @Override
    public int getFps() {
        return config != null ? config.codecFps : 0;
    }

    @Override
    public long getBitrate() {
        return statsInfo.videoSendBitrate;
    }

    @Override
    public long getStartTime() {
        return statsInfo.startTime;
    }

    @Override
    public long getStartMs() {
        return statsInfo.startTime;
    }

    @Override
    public long getEndMs() {
        return statsInfo.publishingTime;
    }

    @Override
    public long getCount() {
        return statsInfo.videoFrameCount;
    }

    @Override
    public int getErrors() {
        return (int) statsInfo.errorCode;
    }

    @Override
    public int getKeyFrames() {
        return (int) statsInfo.videoGop;
    }

    @Override
    public int getFrameDrops() {
        return 0;
    }

    @Override
    public long getLatency() {
        return 0L;
    }

    @Override
    public long getJitter() {
        return 0L;
    }

    @Override
    public long getEndTime() {
        return 0L;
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
    public long getUploadTime() {
        return 0L;
    }

    @Override
    public long getIdleTime() {
        return 0L;
    }

    @Override
    public long getPauseTime() {
        return 0L;
    }

    @Override
    public int getWidth2() {
        return 0;
    }

    @Override
    public long getSizeBytes() {
        return 0L;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public int getSkipped() {
        return 0;
    }

    @Override
    public int getQueued() {
        return 0;
    }

    @Override
    public int getDropped() {
        return 0;
    }

    @Override
    public int getInput() {
        return 0;
    }

    @Override
    public int getOutput() {
        return 0;
    }

    @Override
    public int getRetries() {
        return 0;
    }

    @Override
    public int getSeekCount() {
        return 0;
    }

    @Override
    public int getStallCount() {
        return 0;
    }

    @Override
    public int getWarnCount() {
        return 0;
    }

    @Override
    public int getCodecType() {
        return 0;
    }

    @Override
    public int getProfileId() {
        return 0;
    }

    @Override
    public String getStatusText() {
        return null;
    }

    @Override
    public int getLevelId() {
        return 0;
    }

    @Override
    public String getName2() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public long getAverage() {
        return 0L;
    }

    @Override
    public long getMin() {
        return 0L;
    }

    @Override
    public long getMax() {
        return 0L;
    }

    @Override
    public long getSum() {
        return 0L;
    }

    @Override
    public long getFirst() {
        return 0L;
    }

    @Override
    public long getLast() {
        return 0L;
    }

    @Override
    public long getMedian() {
        return 0L;
    }

    @Override
    public long getBitrateStep() {
        return 0L;
    }
}
