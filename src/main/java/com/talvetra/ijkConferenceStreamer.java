package com.talvetra;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;
import unnamed.BaseGlFilter;

/**
 * The conference (face time) streamer: filters taken out of its chain wait here until its GL
 * thread releases them.
 * Stand-in for the RTC conference SDK, whose room service no registry or host serves: it keeps
 * the settings the face time helper gives it; recording asks to join the room, and with no room
 * service the join fails, which the event handlers are told.
 */
public class ijkConferenceStreamer extends ijkMediaStreamer {
    private final List<BaseGlFilter> filtersToDestroy = new ArrayList<>();

    public interface OnPreparedListener {
        void onPrepared(ijkMediaStreamer streamer);
    }

    public interface OnRecordStoped {
        void onRecordStoped(ijkMediaStreamer streamer);
    }

    public interface OnFPSChangeListener {
        void onFPSChange(String fpsInfo, int fps);
    }

    private final List<MRtcEventHandler> eventHandlers = new ArrayList<>();
    private final List<MRtcQualityHandler> qualityHandlers = new ArrayList<>();
    private Context context;
    private int userId;
    private String channelKey;
    private String channelName;
    private boolean recording;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private SurfaceHolder previewDisplay;
    private VideoChannelListener videoChannelListener;

    public ijkConferenceStreamer() {
    }

    public ijkConferenceStreamer(Context context, int type, String appId, boolean debug) {
        this.context = context;
    }

    public void addFilterToDestory(BaseGlFilter filter) {
        synchronized (filtersToDestroy) {
            filtersToDestroy.add(filter);
        }
    }

    public void setHost(boolean host) {
    }

    public void setUserID(int userId) {
        this.userId = userId;
    }

    public void setChannelkey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setChannalName(String channelName) {
        this.channelName = channelName;
    }

    public void setRole(int role) {
    }

    public void setCustZoomFlag(boolean flag) {
    }

    public void setMediaCodecEnable(boolean enable) {
    }

    public void muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
    }

    public void muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
    }

    public void enableMulPusherInRoom(boolean enable) {
    }

    public void setVideoEncodingBitRate(int bitRate) {
    }

    public void setAudioChannelNum(int channels) {
    }

    public void setAudioSamplingRate(int rate) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        this.videoChannelListener = listener;
    }

    public void addEventHandler(MRtcEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void addMRtcQualityHandler(MRtcQualityHandler handler) {
        qualityHandlers.add(handler);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnRecordStoped(OnRecordStoped listener) {
    }

    public void setOnFPSChangeListener(OnFPSChangeListener listener) {
    }

    public void setSimpleMediaLogsUpload(int logInterval, int mergeInterval, SimpleMediaLogsUpload upload) {
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        this.previewDisplay = holder;
    }

    public void setTargetVideoSize(int width, int height) {
    }

    public void setEncoderSize(int width, int height) {
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setFrameRate_codec(int fps) {
    }

    public void setFrameRate_Camera(int fps) {
    }

    public void startPreview(int cameraId, SurfaceView surfaceView) {
    }

    public void unSelectCamera() {
    }

    /** Joins the room: there is no room service here, so every handler hears that the join failed. */
    public void startRecording() {
        if (recording) return;
        recording = true;
        for (MRtcEventHandler handler : new ArrayList<>(eventHandlers)) {
            handler.onJoinChannelfail(channelName, userId, 0);
        }
    }

    public void release() {
        recording = false;
        eventHandlers.clear();
        qualityHandlers.clear();
        videoChannelListener = null;
        previewDisplay = null;
        context = null;
    }
}
