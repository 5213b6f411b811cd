package com.talvetra;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;
import unnamed.BaseGlFilter;

/**
 * The conference (face time) streamer: filters taken out of its chain wait here until its GL
 * thread releases them.
 * Stand-in for the RTC conference SDK, whose room service no registry or host serves: rooms live
 * in this process (channel name -> its streamers). Recording joins the channel and tells the own
 * event handlers; members whose video isn't muted see each other through the video channel
 * listener (a SurfaceView each); muting or unmuting the local video in the room tells the others'
 * handlers; release leaves the room and the others hear the user went offline. As from a room
 * service, the reports come later (on the main looper). The preview opens the camera on the
 * surface it is given.
 */
public class ijkConferenceStreamer extends ijkMediaStreamer {
    private static final Map<String, List<ijkConferenceStreamer>> ROOMS = new HashMap<>();
    private static final Handler REPORTS = new Handler(Looper.getMainLooper());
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
    private Camera camera;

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

    /** In a room, a change is heard by the other members' handlers as this user's video mute; an unmute shows them its video. */
    public void muteLocalVideoStream(boolean muted) {
        if (localVideoMuted == muted) return;
        localVideoMuted = muted;
        if (!recording) return;
        List<ijkConferenceStreamer> others;
        synchronized (ROOMS) {
            others = new ArrayList<>(ROOMS.get(channelName));
        }
        others.remove(this);
        int uid = userId;
        REPORTS.post(() -> {
            for (ijkConferenceStreamer other : others) {
                // video that starts is seen by the others before they hear of the unmute
                if (!muted) other.seeVideoOf(this);
                for (MRtcEventHandler handler : new ArrayList<>(other.eventHandlers)) {
                    handler.onUserMuteVideo(uid, muted);
                }
            }
        });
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
        unSelectCamera();
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) onErrorListener.onError(this, 1, 0);
        }
    }

    public void unSelectCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Joins the room: the handlers hear the join, and members with video see each other's. */
    public void startRecording() {
        if (recording) return;
        recording = true;
        List<ijkConferenceStreamer> others;
        synchronized (ROOMS) {
            List<ijkConferenceStreamer> room = ROOMS.get(channelName);
            if (room == null) ROOMS.put(channelName, room = new ArrayList<>());
            others = new ArrayList<>(room);
            room.add(this);
        }
        String channel = channelName;
        boolean videoMuted = localVideoMuted;
        REPORTS.post(() -> {
            for (MRtcEventHandler handler : new ArrayList<>(eventHandlers)) {
                handler.onJoinChannelSuccess(channel, userId, 0);
            }
            for (ijkConferenceStreamer other : others) {
                if (!other.localVideoMuted) seeVideoOf(other);
                if (!videoMuted) other.seeVideoOf(this);
            }
        });
    }

    private void seeVideoOf(ijkConferenceStreamer member) {
        if (videoChannelListener != null && context != null) {
            videoChannelListener.onVideoChannelAdded(member.userId, new SurfaceView(context), 720, 1280);
        }
    }

    /** Leaves the room, whose other members hear that this user went offline. */
    public void release() {
        unSelectCamera();
        List<ijkConferenceStreamer> others = new ArrayList<>();
        synchronized (ROOMS) {
            List<ijkConferenceStreamer> room = ROOMS.get(channelName);
            if (room != null && room.remove(this)) {
                others.addAll(room);
                if (room.isEmpty()) ROOMS.remove(channelName);
            }
        }
        int uid = userId;
        REPORTS.post(() -> {
            for (ijkConferenceStreamer other : others) {
                for (MRtcEventHandler handler : new ArrayList<>(other.eventHandlers)) {
                    handler.onUserOffline(uid, 0);
                }
            }
        });
        recording = false;
        eventHandlers.clear();
        qualityHandlers.clear();
        videoChannelListener = null;
        previewDisplay = null;
        context = null;
    }
}
