/*
 * Carries a local encoder and recorder into a conference room and carries the room's media back
 * out. startRecord enters the room on a worker thread. The conference SDK then calls back into
 * this object: onEnterRoomResult, onMemberEnter, onMemberExit, onReceiveVideoData, the audio level
 * calls and the stats calls. Local video goes to ExternalVideoModule through writeSoftVideoSample
 * or writeEncodedVideo, while recorded and played PCM is mixed and handed to an optional frame
 * processor. Remote members live in several maps keyed by device id, filled on enter and emptied
 * on exit or in clearPlayers. A constructor must run first, because it wires the SDK callbacks and
 * starts the watchdog and volume threads; stopRecord then stops the codec before stopConference
 * leaves the room and quits both threads.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.talvetra.baseutil.BatteryMetrics;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.baseutil.MemberInfomations;
import com.talvetra.baseutil.MemberStatistics;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.audio.pcmDataAvailableCallback;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcAudioHandlerEx;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcClientRoleChangedHandler;
import com.talvetra.mediacore.coninf.MRtcConnectHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcRealLayoutNotifyHander;
import com.talvetra.mediacore.coninf.MRtcReceiveSeiHandler;
import com.talvetra.mediacore.coninf.MRtcSurroundMusicHander;
import com.talvetra.mediacore.coninf.MRtcTokenWillExpireHander;
import com.dorviria.pipline.FrameFormat;
import com.dorviria.pipline.PipelineCallbacks;
import com.dorviria.pipline.codec.CodecRecorder;
import com.dorviria.pipline.codec.EncoderSink;
import com.dorviria.pipline.codec.PipelineStatsCollector;
import com.dorviria.pipline.dispatch.EventDispatcher;
import com.dorviria.pipline.rtc.RtcPusher;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.piplineext.AudioPipeline;
import com.dorviria.piplineext.AudioStatsListener;
import com.dorviria.piplineext.BandwidthInfo;
import com.dorviria.piplineext.BandwidthListener;
import com.dorviria.piplineext.LinkResult;
import com.dorviria.piplineext.NetworkStatsListener;
import com.dorviria.piplineext.TextureRenderer;
import com.dorviria.piplineext.VideoEventListener;
import com.dorviria.piplineext.RemoteAudioStats;
import com.dorviria.piplineext.LinkStatus;
import com.dorviria.piplineext.UplinkQuality;
import com.dorviria.piplineext.ResultListener;
import com.wushuangtech.api.EnterConfApi;
import com.wushuangtech.api.EnterConfApiCallback;
import com.wushuangtech.api.ExternalAudioModule;
import com.wushuangtech.api.ExternalVideoModule;
import com.wushuangtech.api.ExternalVideoModuleCallback;
import com.wushuangtech.api.VideoSender;
import com.wushuangtech.audiocore.AudioFileMixCallback;
import com.wushuangtech.audiocore.ExternalAudioProcessCallback;
import com.wushuangtech.audiocore.MyAudioApi;
import com.wushuangtech.videocore.MyVideoApi;
import com.wushuangtech.videocore.RemoteSurfaceView;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.TTTRtc.voiceengine.WebRtcAudioUtils;
import org.dom4j.DocumentException;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkConfMediaPlayer;

/**
 * One instance serves as the codec sink, the stats source, the push source and the SDK callback at
 * once. The constructors register this object with EnterConfApi and the external video and audio
 * modules, so only one live instance should own those singletons at a time.
 */
public class WeilaPushPipeline extends CodecRecorder
        implements FrameListener, StatsProvider, PushSource, RtcPusher, EnterConfApiCallback, ExternalVideoModuleCallback, AudioFileMixCallback, ExternalAudioProcessCallback {

    /**
     * Client-role values stored in clientRole and statsInfo.clientRole. changeClientRole and
     * startRecord map them onto the SDK's user-role codes 1, 2 and 3 through userRole.
     */
    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;
    private static final String TAG = "Pipeline_Normal_pip->PIPLINE->WEILA";
    /**
     * Created in onCodecStart and released in stopConference. onPlaybackPcm queues playback frames
     * here for broadcasters and onRecordPcm polls them back to mix with the microphone, so no
     * playback mixing happens before the codec has started.
     */
    private AudioMixer audioMixer;
    private boolean localVolumeHidden;
    private TelephonyManager telephonyManager;
    /**
     * Created and registered by registerListener, which only the constructor without appKey calls
     * and which resumeFromPauseSync repeats; unregisterCallListener clears both this and
     * telephonyManager.
     */
    private WeilaPushPipeline.CallStateListener callStateListener;
    private boolean foreground;
    private MRtcAudioHandler mMRtcAudioHandler;
    private MRtcAudioHandlerEx mMRtcAudioHandlerEx;
    private MRtcEventHandler mMRtcEventHandler;
    /**
     * Receives the stereo PCM built in onRecordPcm and onPlaybackPcm. While it is null no recorded
     * audio is forwarded, and resumeFromPause(false) is then free to stop the record mix.
     */
    private FrameListener.FrameProcessor frameSink;
    /**
     * Raised once per addRemoteVideoChannel call and once per accepted remote frame in
     * onReceiveVideoData; getVideoInputCount and getVideoDataCount both return it.
     */
    private int videoInputCount;
    /**
     * Counts local frames that got past the disabled check in either video write path;
     * getEncodedFrameCount and getEncodedPacketCount return the same value.
     */
    private int encodedPacketCount;
    /**
     * Running total of local video bytes. The soft path adds the packed frame length, which
     * includes the 4-byte prefix, and the encoded path adds the codec's buffer size. Being an int,
     * it wraps once it passes Integer.MAX_VALUE.
     */
    private int videoSentBytes;
    private long playerInputBytes;
    private pcmDataAvailableCallback pcmCallback;
    private MRtcConnectHandler mMRtcConnectHandler;
    private MRtcChannelHandler mMRtcChannelHandler;
    private MRtcTokenWillExpireHander mMRtcTokenWillExpireHander;
    private MRtcClientRoleChangedHandler mMClientRoleChangedHandler;
    private BandwidthListener bandwidthListener;
    private AudioStatsListener mAudioStatsListener;
    private ResultListener mVideoStatsListener;
    private NetworkStatsListener mNetworkStatsListener;
    /**
     * Holds [width, height] for getVideoSize: 352x640 after construction, then the encode size
     * once startRecord runs. The array itself is handed out, so callers see later updates.
     */
    private int[] videoSize = new int[2];
    /**
     * Device ids whose remote view has been set up. onReceiveVideoData adds an id on that member's
     * first frame, so view creation runs once per member; exit, kick-out and clearPlayers remove
     * it.
     */
    private MemberMap subscribedIds = new MemberMap<>();
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean localAudioMuted = false;
    private boolean remoteVideoMuted = false;
    private String channelKey = "";
    private boolean remoteAudioMuted = false;
    private String channelName = "";
    private int audioProfile = 0;
    private boolean inFrame = false;
    /**
     * Maps the device id as a string to the defaultid parsed from the member's device XML. It
     * supplies the id for opening and closing device video, and onReceiveVideoData drops frames
     * from any id missing here.
     */
    private MemberMap userDeviceIds = new MemberMap<>();
    /**
     * Maps a Long device id to its IjkConfMediaPlayer. onMemberEnter fills it only while the SDK's
     * own decoder is off; players are released on member exit and in clearPlayers.
     */
    private MemberMap remotePlayers = new MemberMap<>();
    /**
     * Per-member receive statistics keyed by device id. onMemberEnter creates them,
     * updateMemberStatistics refreshes them and buildStatsString serializes them.
     */
    private MemberMap<Long, MemberStatistics> memberStats = new MemberMap<>();
    /**
     * Per-member role, first-frame flag and exit or kick reason keyed by device id; getStatByType
     * 4105 reads them back as text.
     */
    private MemberMap<Long, MemberInfomations> memberInfos = new MemberMap<>();
    /**
     * Main-thread handler. Listener callbacks and view creation are posted here so they run on the
     * UI thread, and view setup uses postAtFrontOfQueue to jump ahead of anything already queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playing = false;
    public AudioSink videoRenderer = null;
    private VideoEventListener mOnRemoteViewListener = null;
    private TextureRenderer mOnRemoteTextureListener = null;
    private int rotation = 0;
    private int width = 0;
    private int height = 0;
    private int frameRate = 15;
    private int videoBitrate = 500000;
    private boolean audioOnly = false;
    private boolean videoMuted = false;
    /**
     * The delayed exit built by pauseAndScheduleExit. It is kept so that a later pause or
     * resumeFromPauseSync can cancel it with removeCallbacks before its 30 seconds run out.
     */
    Runnable pendingExitTask = null;
    /**
     * Set while the phone is ringing or off-hook. The next idle state uses it to restore the
     * speaker or headset route once, then clears it.
     */
    private boolean callActive = false;
    /**
     * Latest audio level per remote uid, written by onAudioLevel and read by reportLocalVolumes.
     * Every access is made under volumeLock.
     */
    private ConcurrentHashMap memberVolumes = new ConcurrentHashMap<>();
    /**
     * Held by onAudioLevel, onMemberExit and the volume handler, so that the size and contents of
     * memberVolumes stay consistent while one report is built.
     */
    private Object volumeLock = new Object();
    private int volumeIntervalMs = 0;
    private HandlerThread monitorThread = null;
    /**
     * Guards monitorHandler and volumeHandler. stopConference nulls them under this lock while
     * other threads check them and post to them.
     */
    private Object monitorLock = new Object();
    /**
     * Serializes use of surroundSource among onRecordPcm, setSurroundSource, notifyAudioFileMix
     * and stopConference, since the source can be swapped or detached while PCM is flowing.
     */
    private Object recordLock = new Object();
    private Handler monitorHandler = null;
    /**
     * Latest SPS/PPS bytes per remote device id. onReceiveVideoData prefixes them to each I-frame
     * for that member, and onMemberExit drops them.
     */
    private ConcurrentHashMap spsPpsCache = new ConcurrentHashMap<>();
    private HandlerThread volumeThread = null;
    private Handler volumeHandler = null;
    /**
     * True once startMix2 or resumeFromPause(true) has started the play and record mixes. It keeps
     * them from starting twice and tells stopMix2 and releaseRecordMix whether stop calls are
     * needed.
     */
    private boolean mixRunning = false;
    /**
     * startMix2 does nothing while this is false; replace mode forces it back to true.
     */
    private boolean pcmEnabled = true;
    /**
     * Local frame counter shared by both video write paths. Reaching 30 frames triggers the
     * one-time connect-success report.
     */
    private int frameCount = 0;
    private int pcmFrameCount = 0;
    /**
     * The current object carries the difference since the last onRemoteAudioStats call and the
     * previous object keeps the totals seen then. For example, receive totals of 10000 and then
     * 16000 yield a delta of 6000.
     */
    private BandwidthInfo currentBandwidthInfo = new BandwidthInfo();
    private BandwidthInfo previousBandwidthInfo = new BandwidthInfo();
    private MRtcSurroundMusicHander mMRtcSurroundMusicHander = null;
    private LinkStatus remoteVideoStats = new LinkStatus();
    private LinkResult localVideoStats = new LinkResult();
    private RemoteAudioStats remoteAudioStats = new RemoteAudioStats();
    /**
     * These receive counters are volatile, so a value written by the setter on one thread is
     * visible to a getter on another.
     */
    private volatile int audioRecvBytes = 0;
    private volatile int videoRecvBytes = 0;
    /**
     * The value last sent to the SDK's video mixer as its width: setVideoMixerParams2 divides the
     * caller's width by 1000 before storing it.
     */
    private int videoMixerWidth = 750;
    /**
     * Time of the last key frame and the gap to the one before it. The soft path measures with
     * System.currentTimeMillis, while the encoded path uses the buffer's presentation time divided
     * by 1000.
     */
    private long lastVideoTs = 0L;
    private long videoFrameInterval = 0L;
    private boolean attachedMode = false;// 双路推流开关
    private boolean replaceMode = false;// 流替换模式开关
    private int jitterBufferMs = 100;
    private boolean surroundEnabled = false;
    /**
     * Passed to enterRoom and changeUserRole; it is derived from clientRole together with
     * streamConfig.isHost.
     */
    private int userRole = 1;// 1 房主 2 麦上主播 3 纯旁路观众
    private float soloVolume = 1.0f;
    private float fileVolume = 1.0f;
    private volatile boolean audioFileMixing = false;
    public int sampleRate = 44100;
    private boolean highQualityAudio = false;
    /**
     * previousRole receives the old clientRole in changeClientRole, and onRoleChanged hands it on
     * as the "from" role. Before any change it is 1.
     */
    private int clientRole = ROLE_BROADCASTER;
    private int previousRole = 1;
    /**
     * extraSei, once set, switches setSei to the two-part form. sei keeps the last raw text given
     * to setSei so that onEnterRoomResult can apply it again.
     */
    private String extraSei = null;
    private String sei = null;
    private boolean dualStreamEnabled = false;
    private boolean singerMuted = false;// ktv 闭麦
    PipelineEventListener anchorListener = null;
    MRtcReceiveSeiHandler seiHandler = null;
    MRtcRealLayoutNotifyHander layoutHandler = null;
    private boolean confLogEnabled = false;
    private String confLogPath = null;
    /**
     * When true, the 35-second watchdog and the 30-second pause timer skip their own exitRoom
     * call, and the pause timer also skips onMemberExit.
     */
    private boolean exitRequested = false;
    private int maxFps = 15;
    private int roomMode = 0;
    /**
     * Baselines for getLongStat codes 4126 and 4127, so that each call returns only the bytes sent
     * since the previous call of the same code.
     */
    private long lastAudioSendBytes = 0L;
    private long lastVideoSendBytes = 0L;
    /**
     * Drive the two one-time milestones in writeEncodedVideo. publishing flips after 30 frames and
     * stamps publishStartMs, and rtmpPublished flips on the first frame at least 5000 ms later.
     */
    private boolean publishing = false;
    private boolean rtmpPublished = false;
    private long publishStartMs = 0L;
    /**
     * Holds the bitrate that was in effect before the latest adjustBitrate change; it is reported
     * in stat 4103 and by reportScaling.
     */
    private int scalingLevel = 0;
    private int dynamicCounter = 0;
    /**
     * Throttles the PCM-forwarding log in onRecordPcm to at most one line per second.
     */
    private long lastPcmSendMs = System.currentTimeMillis();
    private boolean videoLostEnabled = false;
    private boolean audioLostEnabled = false;
    /**
     * Keeps startPushReport and startPullReport from starting twice until a stop call clears it.
     */
    private volatile boolean statsReporting = false;
    private int fpsFloor = -1;
    private int bitrateFloor = 32000;
    /**
     * Timestamp and byte total from the previous getAudioSendBitrate or getVideoSendBitrate call.
     * Each getter resets only its own pair.
     */
    private long audioSendTs = 0L;
    private long videoSendTs = 0L;
    private long lastAudioBytes = 0L;
    private long lastVideoBytes = 0L;
    /**
     * Set by holdRecordMix. While it is true, stopMix2 and resumeFromPause(false) leave the record
     * mix running.
     */
    private boolean recordMixHeld = false;
    AudioPipeline pipelineListener;
    private EventDispatcher eventDispatcher;
    private StreamConfig streamConfig;

    /**
     * Builds the pipeline for a given app key. It casts the config to StreamConfig, sets up the
     * SDK, routes external video and audio through this object and starts the two handler threads.
     * Unlike the other constructor, it registers no call-state listener and it sets urlType to 2.
     */
    public WeilaPushPipeline(Context context, AudioPipeline babManager, PipelineCallbacks.EventCallback eventBus, RecordConfig recordConfig, String appKey) {
        super(context);
        this.pipelineListener = babManager;
        MemAndCpuStatistics.getInstance().init(this.getAppContext());
        this.eventDispatcher = new EventDispatcher(eventBus);
        // recordConfig must be a StreamConfig; any other type throws ClassCastException here,
        // before any SDK setup is done.
        StreamConfig config1 = this.streamConfig = (StreamConfig) recordConfig;
        this.config = recordConfig;
        this.confLogEnabled = this.config.confLogEnabled;
        this.confLogPath = this.config.confLogPath;

        TraceLogger.getInstance().error(TAG, "setup: " + confLogEnabled + "," + confLogPath);
        // The conference-log flags come from the config at this point, so enableConfLog called
        // after construction does not change this setup.
        if (confLogEnabled) {
            EnterConfApi.getInstance().setup(appKey, this.getAppContext(), false, 5, confLogPath);
        } else {
            EnterConfApi.getInstance().setup(appKey, this.getAppContext(), 0);
        }
        EnterConfApi.getInstance().setEnterConfApiCallback(this);

        // With the SDK decoding, MyVideoApi is the decoder plugin and remote views are made in
        // addRemoteVideoChannel. With null, onReceiveVideoData feeds IjkConfMediaPlayer instances
        // instead; both of those paths check the same flag.
        if(MediaConfigsForIJK.getInstance().isUseWeilaDec()){
            ExternalVideoModule.getInstance().setExternalVideoDecoderPlugin(MyVideoApi.getInstance());
        }else{
            ExternalVideoModule.getInstance().setExternalVideoDecoderPlugin(null);
        }

        // Registers this instance for video module callbacks and registers this instance as the
        // external audio process callback on MyAudioApi.
        ExternalVideoModule.getInstance().setExternalVideoModuleCallback(this);
        ExternalAudioModule.getInstance().setExternalAudioModuleCallback(MyAudioApi.getInstance(context));
        MyAudioApi.getInstance(context).setExternalAudioProcessCallback(this);

        MyAudioApi.getInstance(context).removeAudioSender(null);
        MyAudioApi.getInstance(context).addAudioSender(ExternalAudioModule.getInstance());
        // The WebRTC default rate changes only for external capture at a rate other than 44100.
        // For example, 48000 with external capture sets it, while 44100 or internal capture leaves
        // the default alone.
        if (recordConfig.useExternalCapture && recordConfig.audioSampleRate != 44100) {
            WebRtcAudioUtils.setDefaultSampleRateHz(recordConfig.audioSampleRate);
        }
        // 设置音频的采样率，后续一定要使用此采样率接收数据。
        setSampleRate(recordConfig.audioSampleRate);

        // Placeholder size reported by getVideoSize until startRecord replaces it with the encode
        // size.
        videoSize[0] = 352;
        videoSize[1] = 640;

        // Starts the thread whose handler runs the 35-second remote-video watchdog from
        // onReceiveVideoData; stopConference quits it.
        if (monitorThread == null) {
            monitorThread = new HandlerThread("VMonitor");
            monitorThread.start();
            monitorHandler = new Handler(monitorThread.getLooper());
        }
        // Starts the thread for VolumeIndicatorHandler, which sends periodic local-volume reports
        // while they are needed.
        if (volumeThread == null) {
            volumeThread = new HandlerThread("VolumeIndication");
            volumeThread.start();
            volumeHandler = new VolumeIndicatorHandler(volumeThread.getLooper());
        }
        this.dualStreamEnabled = config1.dualStreamEnabled;
        this.disabled = false;
        this.localAudioMuted = false;

        // pushType 257 is also what getLongStat returns for code 4115. Only this constructor sets
        // urlType to 2.
        this.statsInfo.urlType = 2L;
        this.statsInfo.pushType = 257L;
    }

    /**
     * Same setup as the appKey constructor with a fixed application id. It additionally registers
     * the phone call-state listener and leaves urlType untouched.
     */
    public WeilaPushPipeline(Context context, AudioPipeline babManager, PipelineCallbacks.EventCallback eventBus, RecordConfig recordConfig) {
        super(context);
        this.pipelineListener = babManager;
        MemAndCpuStatistics.getInstance().init(this.getAppContext());

        this.eventDispatcher = new EventDispatcher(eventBus);
        StreamConfig config1 = this.streamConfig = (StreamConfig) recordConfig;
        this.config = recordConfig;
        this.confLogEnabled = this.config.confLogEnabled;
        this.confLogPath = this.config.confLogPath;

        TraceLogger.getInstance().error(TAG, "setup: " + confLogEnabled + "," + confLogPath);
        if (confLogEnabled) {
            EnterConfApi.getInstance().setup("YOUR_APP_ID", this.getAppContext(), false, 5, confLogPath);
        } else {
            EnterConfApi.getInstance().setup("YOUR_APP_ID", this.getAppContext(), 0);
        }

        EnterConfApi.getInstance().setEnterConfApiCallback(this);
        if (MediaConfigsForIJK.getInstance().isUseWeilaDec()) {
            ExternalVideoModule.getInstance().setExternalVideoDecoderPlugin(MyVideoApi.getInstance());
        } else {
            ExternalVideoModule.getInstance().setExternalVideoDecoderPlugin(null);
        }
        ExternalVideoModule.getInstance().setExternalVideoModuleCallback(this);
        ExternalAudioModule.getInstance().setExternalAudioModuleCallback(MyAudioApi.getInstance(context));
        MyAudioApi.getInstance(context).setExternalAudioProcessCallback(this);

        MyAudioApi.getInstance(context).removeAudioSender(null);
        MyAudioApi.getInstance(context).addAudioSender(ExternalAudioModule.getInstance());
        if (recordConfig.useExternalCapture && recordConfig.audioSampleRate != 44100) {
            WebRtcAudioUtils.setDefaultSampleRateHz(recordConfig.audioSampleRate);
        }
        // 设置音频的采样率，后续一定要使用此采样率接收数据。
        setSampleRate(recordConfig.audioSampleRate);

        videoSize[0] = 352;
        videoSize[1] = 640;

        // Only this constructor registers the call-state listener here; with the other one, call
        // handling begins only after resumeFromPauseSync registers it.
        registerListener(context);
        if (monitorThread == null) {
            monitorThread = new HandlerThread("VMonitor");
            monitorThread.start();
            monitorHandler = new Handler(monitorThread.getLooper());
        }
        if (volumeThread == null) {
            volumeThread = new HandlerThread("VolumeIndication");
            volumeThread.start();
            volumeHandler = new VolumeIndicatorHandler(volumeThread.getLooper());
        }
        this.dualStreamEnabled = config1.dualStreamEnabled;
        this.disabled = false;
        this.localAudioMuted = false;

        this.statsInfo.pushType = 257L;
    }

    /**
     * The rate passed to startPlayMix and startRecordMix and stamped on PCM frames. startMix2
     * skips while mixing is already running, so a new rate takes effect only after the mixes
     * restart.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
    }

    /**
     * Only records the values for logging. The SDK was configured from the config in the
     * constructor and is not set up again here.
     */
    public void enableConfLog(boolean enabled, String path) {
        this.confLogEnabled = enabled;
        this.confLogPath = path;
        TraceLogger.getInstance().error(TAG, "enableConfLog: " + this.confLogEnabled + "," + this.confLogPath);
    }

    public void enableCrossRoom2(boolean enable) {
        EnterConfApi.getInstance().enableCrossRoom(enable);
    }

    public void setNoiseSuppression(boolean enable, int level) {
        MyAudioApi.getInstance(this.getAppContext()).setNsStatus(enable, level);
    }

    /**
     * Disabling also clears videoEnabled. Re-enabling leaves videoEnabled false until
     * setVideoEnabled or muteLocalVideoStream sets it again.
     */
    @Override
    public void setVideoDisabled(boolean videoDisabled) {
        super.setVideoDisabled(videoDisabled);
        disabled = videoDisabled;
        if (disabled) {
            videoEnabled = false;
        }
    }

    /**
     * Returns early while any file or surround mix is active, because audioFileMixing is shared
     * with startSurroundMusic. Event 1 reaches the surround source's listener through
     * notifyAudioFileMix.
     */
    public void startFileMix(String path, boolean loop, boolean replace, int cycle) {
        if (audioFileMixing) {
            return;
        }
        MyAudioApi.getInstance(this.getAppContext()).setAudioFileMixCallback(this);
        MyAudioApi.getInstance(this.getAppContext()).startAudioFileMixing(path, loop, cycle);
        audioFileMixing = true;
        notifyAudioFileMix(null, 1, 0);
    }

    /**
     * A non-null callback turns PCM mixing on and null turns it off, unless replace mode is
     * keeping it on.
     */
    public void setPcmCallback(pcmDataAvailableCallback callback) {
        this.pcmCallback = callback;
        if (this.pcmCallback != null) {
            setPcmEnabled(true);
        } else {
            setPcmEnabled(false);
        }
    }

    // 微辣解码时由上层调用，创建远端视频窗口
    public void addRemoteVideoChannel(final String id, final int width, final int height) {
        // Counted before the decoder check, so a call is tallied even when it returns early.
        videoInputCount++;
        // Only the part before the first colon is parsed as the user id; for example "123:cam"
        // gives 123. A string without a colon still yields one part, so the length check only
        // stops inputs such as ":".
        final String[] idParts = id.split(":");
        if (!MediaConfigsForIJK.getInstance().isUseWeilaDec()) {
            return;
        }
        if (idParts.length == 0) {
            return;
        }

        // Long.parseLong throws NumberFormatException when the leading part is not a number.
        final long userID = Long.parseLong(idParts[0]);
        // Views must be built on the main thread, and posting to the front of the queue runs this
        // ahead of pending work.
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // videoRenderer wins over the texture listener. With neither one set, the frame
                // channel is silently left without a view.
                if (videoRenderer != null) {
                    TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelAdded: userID=" + userID);
                    SurfaceView view = new RemoteSurfaceView(getAppContext());
                    view.setZOrderOnTop(true);
                    view.setZOrderMediaOverlay(true);
                    MyVideoApi.getInstance().setupRemoteVideo(getAppContext(), (RemoteSurfaceView) view, id);
                    videoRenderer.addVideoChannel(userID, view, width, height);
                } else if (mOnRemoteTextureListener != null) {
                    mOnRemoteTextureListener.onTextureReady(userID, new TextureRenderer.TextureUpdateListener() {
                        @Override
                        public void onTextureUpdated(SurfaceTexture surfaceTexture) {
                            surfaceTexture.setDefaultBufferSize(width, height);
                            MyVideoApi.getInstance().setupRemoteVideo(getAppContext(), surfaceTexture, id);
                        }
                    }, width, height);
                    return;
                }
            }
        });
    }

    /**
     * 双路推流开关
     */
    public void setAttachedMode(boolean attached) {
        // In attached mode, onVideoFrame drops local frames unless capture is external,
        // onEnterRoomResult turns video off for external capture, and remote views go to
        // mOnRemoteViewListener instead of videoRenderer.
        TraceLogger.getInstance().error(TAG, "setAttachedMode, set double push : " + attached);
        this.attachedMode = attached;
    }

    /**
     * 流替换模式开关
     */
    public void setReplaceMode(boolean replace) {
        if (replace) {
            TraceLogger.getInstance().error(TAG, "set Stream ReplaceMode");
        }
        // Turning replace mode on forces PCM on and starts the mixes. Turning it off changes
        // nothing else, so mixing continues until setPcmEnabled(false).
        this.replaceMode = replace;
        if (this.replaceMode) {
            pcmEnabled = true;
            startMix2();
        }
        TraceLogger.getInstance().error(TAG, "\u8bbe\u7f6e\u6d41\u66ff\u6362\u6a21\u5f0f\u5f00\u5173: " + replace);
    }

    public void setJitterBufferMs(int ms) {
        this.jitterBufferMs = ms;
    }

    public void setAttachedListener(VideoEventListener listener) {
        this.mOnRemoteViewListener = listener;
    }

    public void setTextureListener(TextureRenderer listener) {
        this.mOnRemoteTextureListener = listener;
    }

    public long getVideoRecvBytes() {
        return videoRecvBytes;
    }

    public void seekAudioFile(int percent) {
        MyAudioApi.getInstance(this.getAppContext()).seekAudioFileTo(percent);
    }

    public void pauseAudioFile() {
        MyAudioApi.getInstance(this.getAppContext()).pauseAudioFileMix();
    }

    public void resumeAudioFile() {
        MyAudioApi.getInstance(this.getAppContext()).resumeAudioFileMix();
    }

    public long getAudioRecvBytes() {
        return audioRecvBytes;
    }

    /**
     * Clears the mixing flag so that a new file or surround mix can start, and sends event 2 to
     * the surround source's listener before informing the event handler.
     */
    public void onAudioMixFinished(AudioFileMixCallback.AudioFileMixStatus status) {
        audioFileMixing = false;
        notifyAudioFileMix(null, 2, 0);
        if (mMRtcEventHandler != null) {
            mMRtcEventHandler.onAudioMixingFinished();
        }
    }

    public void setSurroundEnabled(boolean enabled) {
        this.surroundEnabled = enabled;
    }

    /**
     * A finite play count is raised by one before it reaches MyAudioApi, so times 2 becomes 3,
     * while -1 passes through unchanged.
     */
    public boolean playEffect2(int id, String path, int times, double pitch, double pan, boolean publish) {
        return MyAudioApi.getInstance(this.getAppContext()).playEffect(id, path, times != -1 ? times + 1 : times, pitch, pan, publish);
    }

    public void stopEffect2(int id) {
        MyAudioApi.getInstance(this.getAppContext()).stopEffect(id);
    }

    public void resumeEffect2(int id) {
        MyAudioApi.getInstance(this.getAppContext()).resumeEffect(id);
    }

    public void pauseEffect2(int id) {
        MyAudioApi.getInstance(this.getAppContext()).pauseEffect(id);
    }

    public void resumeAllEffects() {
        MyAudioApi.getInstance(this.getAppContext()).resumeAllEffect();
    }

    public void pauseAllEffects() {
        MyAudioApi.getInstance(this.getAppContext()).pauseAllEffect();
    }

    public void stopAllEffects() {
        MyAudioApi.getInstance(this.getAppContext()).stopAllEffect();
    }

    public void setEffectVolume(int id, double volume) {
        MyAudioApi.getInstance(this.getAppContext()).setVolumeOfEffect(id, volume);
    }

    public double getEffectVolume(int id) {
        return MyAudioApi.getInstance(this.getAppContext()).getVolumeOfEffect(id);
    }

    public void setEffectsVolume2(double volume) {
        MyAudioApi.getInstance(this.getAppContext()).setEffectsVolume(volume);
    }

    public double getEffectsVolume2() {
        return MyAudioApi.getInstance(this.getAppContext()).getEffectsVolume();
    }

    public void setAudioRecvBytes(int bytes) {
        this.audioRecvBytes = bytes;
    }

    public void setVideoRecvBytes(int bytes) {
        this.videoRecvBytes = bytes;
    }

    public void reportPlayoutError() {
        if (mMRtcSurroundMusicHander != null) {
            mMRtcSurroundMusicHander.OnReportPlayoutError(0);
        }
    }

    public void notifyBufferingBegin() {
        if (mMRtcSurroundMusicHander != null) {
            mMRtcSurroundMusicHander.OnBufferingBegin();
        }
    }

    public void notifyBufferingEnd() {
        if (mMRtcSurroundMusicHander != null) {
            mMRtcSurroundMusicHander.OnBufferingEnd();
        }
    }

    /**
     * A null url keeps the earlier stream url. Push reporting restarts only for a broadcaster that
     * is already pushing, and startPushReport itself returns early unless v3 reporting is on.
     */
    public void onStreamInfoChanged(String s, String url) {
        if (url != null) {
            statsInfo.streamUrl = url;
        }
        // statsInfo.pushing becomes true only after a successful onEnterRoomResult, so stream-info
        // changes received before joining never start reporting.
        if (statsInfo.clientRole == ROLE_BROADCASTER && statsInfo.pushing) {
            startPushReport();
        }
    }

    public void setLostFlags(boolean audioLost, boolean videoLost) {
        audioLostEnabled = audioLost;
        videoLostEnabled = videoLost;
    }

    /**
     * Builds one AudioVolumeWeight per entry and hands them all to the extended audio handler in
     * one call. Nothing happens without that handler.
     */
    public void onAudioLevelReport(LongSparseArray<EnterConfApi.AudioLevel> info) {
        if (info == null) {
            return;
        }
        if (mMRtcAudioHandlerEx != null) {
            AudioVolumeWeight[] audioVolumeWeights = new AudioVolumeWeight[info.size()];
            for (int i = 0; i < info.size(); i++) {
                long uid = info.keyAt(i);
                EnterConfApi.AudioLevel audioLevel = info.valueAt(i);
                AudioVolumeWeight audioVolumeInfo = new AudioVolumeWeight();
                audioVolumeInfo.uid = (int) uid;
                // The local member reads as silent while its volume indicator is hidden, whatever
                // level the SDK reported.
                if (isLocalVolumeHidden() && uid == streamConfig.localUid) {
                    audioVolumeInfo.volume = 0.0f;
                } else {
                    // Levels are scaled by 1/9, so a level of 9 becomes 1.0 and a level of 3 about
                    // 0.33.
                    audioVolumeInfo.volume = audioLevel.audioLevel * 1.0f / 9.0f;
                }
                audioVolumeWeights[i] = audioVolumeInfo;
            }
            mMRtcAudioHandlerEx.onAudioVolumeIndication(audioVolumeWeights, 1);
        }
    }

    /**
     * The delay is measured from statsInfo.startTime, which startRecord sets and the stats start
     * methods reset. Non-broadcasters begin pull reporting, which is skipped unless v3 reporting
     * is on.
     */
    public void onSessionUpdate(long sessionId) {
        statsInfo.sessionUpdateDelay = System.currentTimeMillis() - statsInfo.startTime;
        if (statsInfo.clientRole != ROLE_BROADCASTER) {
            startPullReport();
        }
    }

    /**
     * The width is divided by 1000 before use, so 750000 becomes 750; height, bitrate and fps pass
     * through unchanged.
     */
    public void setVideoMixerParams2(int width, int height, int bitrate, int fps) {
        this.videoMixerWidth = width / 1000;
        EnterConfApi.getInstance().setVideoMixerParams(videoMixerWidth, height, bitrate, fps);
    }

    /**
     * videoEnabled is read again by the watchdog, by getVideoMuteFlag and by onEnterRoomResult,
     * which reapplies it to the SDK after joining.
     */
    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
        EnterConfApi.getInstance().muteLocalVideo(!enabled);
    }

    /**
     * audioEnabled also decides whether onEnterRoomResult asks for speak permission for a
     * broadcaster.
     */
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        EnterConfApi.getInstance().enableAudio(enabled);
    }

    public void setExitRequested(boolean requested) {
        this.exitRequested = requested;
    }

    /**
     * Only modes 0 to 3 reach the SDK; any other value is ignored without storing it.
     */
    public void setRoomMode2(int mode) {
        if (mode >= 0 && mode <= 3) {
            this.roomMode = mode;
            EnterConfApi.getInstance().setRoomMode(EnterConfApi.RoomMode.values()[mode]);
            return;
        }
    }

    public void setAnchorListener(PipelineEventListener listener) {
        this.anchorListener = listener;
    }

    /**
     * There is no range check here, so a mode outside the RoomMode ordinals throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setRoomModeEx(int mode, boolean newAPI) {
        this.roomMode = mode;
        EnterConfApi.getInstance().setRoomMode(EnterConfApi.RoomMode.values()[mode], newAPI);
    }

    public void setVideoRenderer(AudioSink renderer) {
        this.videoRenderer = renderer;
    }

    @Override
    public void setPreview(boolean preview) {
        super.setPreview(preview);
    }

    @Override
    @RequiresApi(16)
    public int onOutputFormat(MediaFormat format, int startTime) {
        return addFormat(format, startTime);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Local frames reach the encoder path always when capture is external, and otherwise only
     * outside attached mode.
     */
    @Override
    public void onVideoFrame(ByteBuffer data) {
        if (streamConfig.useExternalCapture || !attachedMode) {
            super.onVideoFrame(data);
        }
    }

    /**
     * A connectSuccessTime of 0 means the event has not yet been sent, so event 8196 goes out once
     * per session even though two write paths and onEnterRoomResult call this.
     */
    private void reportConnectSuccess() {
        if (statsInfo.connectSuccessTime == 0L) {
            eventDispatcher.dispatch(8196, 0, 0, this);
            statsInfo.connectSuccessTime = System.currentTimeMillis();
        }
    }

    /**
     * Only stores the role for the next startRecord. It neither informs the SDK nor switches
     * reporting, which changeClientRole does.
     */
    public void setClientRole(int role) {
        this.clientRole = role;
    }

    /**
     * Does nothing when the role is unchanged. Otherwise it tells the SDK, remembers the old role
     * for onRoleChanged and swaps push and pull reporting. It returns 0 in both cases.
     */
    public int changeClientRole(int role) {
        if (this.clientRole != role) {
            if (role == ROLE_BROADCASTER) {
                if (streamConfig.isHost) {
                    userRole = 1;
                } else {
                    userRole = 2;
                }
            } else {
                userRole = 3;
            }
            // SDK code 1 is a host broadcaster, 2 a non-host broadcaster, and 3 any other role.
            EnterConfApi.getInstance().changeUserRole(userRole);
            // Saved before the overwrite so that onRoleChanged can report the transition as
            // previousRole to the new role.
            previousRole = clientRole;
            statsInfo.clientRole = clientRole = role;
            // Going to audience stops push reporting before pull reporting starts; any other role
            // does the reverse. The start methods are guarded by statsReporting, so the stop has
            // to come first.
            if (statsInfo.clientRole == ROLE_AUDIENCE) {
                stopPushReport();
                statsInfo.roleName = "confAudience";
                startPullReport();
            } else {
                stopPullReport();
                statsInfo.roleName = "M".equals(getRoleTag()) ? "confMaster" : "confSlaver";
                startPushReport();
            }
            return 0;
        }
        return 0;
    }

    /**
     * SDK code 3 gives up speak permission and any other code requests it. The handler receives
     * previousRole as stored by the last changeClientRole.
     */
    public void onRoleChanged(long uid, int to) {
        if (to == 3) {
            EnterConfApi.getInstance().applySpeakPermission(false);
        } else {
            EnterConfApi.getInstance().applySpeakPermission(true);
        }
        if (mMClientRoleChangedHandler != null) {
            mMClientRoleChangedHandler.onClientRoleChanged(previousRole, to);
        }
    }

    /**
     * The same LinkResult instance is reused for each report, so a listener sees its fields change
     * on the next call.
     */
    public void onLocalVideoStats(EnterConfApiCallback.GSVideoStats stats) {
        if (mVideoStatsListener != null && stats != null) {
            TraceLogger.getInstance().verbose(TAG, "onReportLocalVideoStats: bitrate=" + stats.bitrate + ";fps=" + stats.fps);
            localVideoStats.bitrate = stats.bitrate;
            localVideoStats.fps = stats.fps;
            mVideoStatsListener.onResult(localVideoStats);
        }
    }

    /**
     * A fresh UplinkQuality is built per report and tagged with the local member id.
     */
    public void onUplinkQuality(float lossRate) {
        if (mNetworkStatsListener != null) {
            UplinkQuality quality = new UplinkQuality();
            quality.lossRate = lossRate;
            quality.uid = streamConfig.memberId;
            mNetworkStatsListener.onUplinkQuality(quality);
        }
    }

    /**
     * The same LinkStatus object is reused for every user, so listeners must copy it if they
     * keep it.
     */
    public void onRemoteVideoStats(ArrayList<EnterConfApiCallback.GSVideoStats> statsList) {
        if (statsList != null && statsList.size() > 0 && mVideoStatsListener != null) {
            for (int i = 0; i < statsList.size(); i++) {
                remoteVideoStats.width = 0;
                remoteVideoStats.delay = 0;
                remoteVideoStats.width = 0;
                remoteVideoStats.bitrate = statsList.get(i).bitrate;
                remoteVideoStats.fps = statsList.get(i).fps;
                remoteVideoStats.packetLoss = 0;
                remoteVideoStats.uid = (int) statsList.get(i).userId;
                remoteVideoStats.height = 0;
                TraceLogger.getInstance().verbose(TAG, "onReportRemoteVideoStats: var1.size()=" + statsList.size() + "/" + i + ";bitrate=" + statsList.get(i).bitrate
                        + ";fps=" + statsList.get(i).fps + ";userId=" + statsList.get(i).userId);
                mVideoStatsListener.onResult(remoteVideoStats);
            }
        }
    }

    public void subscribeOtherRoom(long roomId) {
        EnterConfApi.getInstance().subscribeOhterRoom(roomId);
    }

    public void unsubscribeOtherRoom(long roomId) {
        EnterConfApi.getInstance().unSubscribeOtherRoom(roomId);
    }

    public void linkOtherAnchor2(long sessionId, long userId) {
        EnterConfApi.getInstance().linkOtherAnchor(sessionId, userId);
    }

    public void unlinkOtherAnchor2(long sessionId, long userId) {
        EnterConfApi.getInstance().unlinkOtherAnchor(sessionId, userId, "" + userId);
    }

    public void setDualStreamEnabled(boolean enabled) {
        this.dualStreamEnabled = enabled;
    }

    /* index 0 大流，1 小流 */
    public void requestExpectStream(int id, int index) {
        // Falls back to the numeric id as the device id when the member has no parsed defaultid in
        // userDeviceIds.
        String deviceId = "" + id;
        if (userDeviceIds != null && userDeviceIds.containsKey("" + id)) {
            deviceId = (String) userDeviceIds.get("" + id);
        }
        TraceLogger.getInstance().error(TAG, "requestExpectStream: id=" + id + "; index=" + index);
        // For the main stream the dual stream is closed before the device video opens; for the
        // small stream the device video is closed before the dual stream opens.
        if (index == 0) {
            EnterConfApi.getInstance().closeDualVideo(id);
            EnterConfApi.getInstance().openDeviceVideo(id, deviceId);
        } else {
            EnterConfApi.getInstance().closeDeviceVideo(id, deviceId);
            EnterConfApi.getInstance().openDualVideo(id);
        }
    }

    public void setVideoMixerBackground(String url) {
        EnterConfApi.getInstance().setVideoMixerBackgroundImgUrl(url);
    }

    /**
     * The stored profile also picks the host's mixer bitrate when the room is entered: 192 for a
     * profile of 4 or more, otherwise 128.
     */
    public void setAudioProfile(int profile, int unused) {
        this.audioProfile = profile;
        statsInfo.audioBitrate = audioProfileToBitrate(audioProfile);
        TraceLogger.getInstance().error("newAudio", "setAudioProfile:mAudioProfile=" + this.audioProfile);
        EnterConfApi.getInstance().setAudioQualityProfile(this.audioProfile);
    }

    /**
     * Profiles 0 and 1 give 32000, 2 and 3 give 48000, 4 gives 96000 and 5 gives 192000. Any other
     * value falls back to the configured audio bitrate.
     */
    private int audioProfileToBitrate(int audioProfile) {
        switch (audioProfile) {
            case 0:
            case 1:
                return 32000;
            case 2:
            case 3:
                return 48000;
            case 4:
                return 96000;
            case 5:
                return 192000;
            default:
                return streamConfig.audioBitrate;
        }
    }

    // bit0 音频丢包统计，bit1 视频丢包统计
    private int getLostFlagsBits() {
        // Audio loss alone gives 1, video loss alone gives 2, both give 3 and neither gives 0.
        int audioBit = this.audioLostEnabled ? 1 : 0;
        int lostFlags = videoLostEnabled ? 2 : audioBit;
        return this.audioLostEnabled && videoLostEnabled ? 3 : lostFlags;
    }

    @Override
    public long getLongStat(int type, int flags, Object data) {
        // Numeric stats looked up by code; any unlisted code returns 0.
        switch (type) {
            case 4112:
                return statsInfo.clientRole;
            case 4113:
                return streamConfig.localUid;
            case 4115:
                return 257L;
            case 4122:
                return 1L;
            case 4123:
                return statsInfo.pushStreamTime;
            case 4124:
                return statsInfo.connectSuccessTime;
            case 4125:
                return statsInfo.pushing ? 1L : 0L;
            case 4126: {
                // Returns the bytes sent since the previous call and moves the baseline, so all
                // callers share one baseline. For example, totals of 5000 and then 8000 return
                // 5000 and then 3000, and a total that drops returns 0.
                long currentBytes = ExternalAudioModule.getInstance().getTotalSendBytes();
                long delta = currentBytes > lastAudioSendBytes ? currentBytes - lastAudioSendBytes : 0L;
                lastAudioSendBytes = currentBytes;
                return delta;
            }
            case 4127: {
                long currentBytes = ExternalVideoModule.getInstance().getTotalSendBytes();
                long delta = currentBytes > lastVideoSendBytes ? currentBytes - lastVideoSendBytes : 0L;
                lastVideoSendBytes = currentBytes;
                return delta;
            }
            case 4129:
                return reporter.isReporting() ? 1L : 0L;
            case 4130:
                return getLostFlagsBits();
            case 4131:
                return MyAudioApi.getInstance(getAppContext()).getDynamicBitrate() / 1000;
            // A stored audio bitrate of 0 falls back to the configured value.
            case 4133: {
                long audioBitrate = statsInfo.audioBitrate;
                return audioBitrate == 0L ? streamConfig.audioBitrate : audioBitrate;
            }
            case 4134:
                return statsInfo.videoBitrate;
            case 4135:
                return videoMuted ? 1L : 0L;
            default:
                return 0L;
        }
    }

    @Override
    public String getStringStat(int type, int flags, Object data) {
        switch (type) {
            case 4116:
                return EnterConfApi.getInstance().getVersion();
            case 4117:
                return buildStatsString();
            case 4119:
                return MemAndCpuStatistics.getInstance().getCPUandMemStatistics();
            case 4120:
                return BatteryMetrics.getInstance().getBatteryInfo();
            case 4128:
                // Solo volume as a whole percent, so 0.75 becomes "75".
                return "" + (int) (statsInfo.soloVolume * 100.0f);
            case 12306:
                // Yields "headSet,[1]" with a headset on and "headSet,[0]" otherwise; codes not
                // listed here fall through to getStatByType.
                return new StringBuilder().append("headSet,").append(isHeadsetOn(getAppContext()) ? "[1]" : "[0]").toString();
            default:
                return getStatByType(type, flags);
        }
    }

    // 切换推流地址
    public void updateRtmpUrl(String rtmpURL) {
        // A null url is ignored. Otherwise the SDK, the stats and the reporter all receive the new
        // url and event 12308 is dispatched; getStatByType 12308 returns "new,old".
        if (rtmpURL != null) {
            EnterConfApi.getInstance().updateRtmpUrl(rtmpURL);
            statsInfo.updatedRtmpUrl = rtmpURL;
            reporter.onRtmpUrlChanged(rtmpURL, statsInfo.rtmpUrl);
            if (eventDispatcher != null) {
                eventDispatcher.dispatch(12308, 0, 0, this);
            }
        }
    }

    public void setReconnectTimeout(int timeoutSeconds) {
        EnterConfApi.getInstance().setReconnectTimeoutSeconds(timeoutSeconds);
    }

    @Override
    @RequiresApi(18)
    public void startRecord(RecordConfig recordConfig, EGLContext eglContext) {
        // A second call while started returns without touching state. A config that is not a
        // StreamConfig throws before any stats are changed.
        if (started) {
            return;
        }
        // Throws InvalidParameterException for a config that is not a StreamConfig.
        if (!(recordConfig instanceof StreamConfig)) {
            throw new InvalidParameterException("Parameters error");
        }
        // v3Report decides which stats path all later start, update and stop calls take.
        v3Report = MediaConfigsForIJK.getInstance().isEnableV3LogReport();
        MemAndCpuStatistics.getInstance().start();

        // The role name depends on the host flag via getRoleTag: "M" becomes confMaster and "S"
        // becomes confSlaver.
        statsInfo.clientRole = clientRole;
        if (statsInfo.clientRole == ROLE_BROADCASTER) {
            statsInfo.roleName = "M".equals(getRoleTag()) ? "confMaster" : "confSlaver";
        } else {
            statsInfo.roleName = "confAudience";
        }
        streamConfig = (StreamConfig) recordConfig;
        this.config = recordConfig;
        statsInfo.encoderType = this.config.getCodecType();
        statsInfo.useExternalCapture = this.config.useExternalCapture ? 1L : 0L;
        statsInfo.rtmpUrl = this.config.pushUrl;
        statsInfo.videoBitrate = this.config.videoBitrate;
        statsInfo.sdkVersion = EnterConfApi.getInstance().getVersion();
        statsInfo.localUid = streamConfig.localUid;
        statsInfo.streamType = streamConfig.streamType;
        statsInfo.startTime = System.currentTimeMillis();

        TraceLogger.getInstance().error(TAG, "WeilaPushFilter startRecord");
        TraceLogger.getInstance().error(TAG,
                "mid" + streamConfig.memberId + "WeilaSessionId" + streamConfig.sessionId + "isHost" + streamConfig.isHost + "rtmp" + streamConfig.pushUrl
                        + "videoWidth:" + config.videoWidth + ",videoHeight:" + config.videoHeight
                        + ",visualWidth:" + config.visualWidth + ",visualHeight:" + config.visualHeight
                        + ",encodeWidth:" + config.encodeWidth + ",encodeHeight:" + config.encodeHeight
                        + ",videoBitrate:" + config.videoBitrate + ",audioBitrate:" + config.audioBitrate + ",videoFPS:" + config.videoFps + ",codecFPS:" + config.codecFps
                        + ",isHard:" + config.isHard);
        // Same role mapping as changeClientRole; the result is passed to enterRoom below.
        if (clientRole == ROLE_BROADCASTER) {
            if (streamConfig.isHost) {
                userRole = 1;
            } else {
                userRole = 2;
            }
        } else {
            userRole = 3;
        }
        Log.e(" weila startRecord", "weila_sdk_ver :" + EnterConfApi.getInstance().getVersion()
                + "," + MediaConfigsForIJK.getInstance().getEnableWeilaAudioMediaHeadSet());

        // From now on getVideoSize reports the encode size instead of the placeholder.
        videoSize[0] = streamConfig.encodeWidth;
        videoSize[1] = streamConfig.encodeHeight;

        // The dual-stream flag is sent before entering the room, so the choice made by
        // setDualStreamEnabled after this point does not reach the SDK for this session.
        EnterConfApi.getInstance().enableDualVideoStream(dualStreamEnabled);
        if(true == MediaConfigsForIJK.getInstance().getEnableWeilaAudioMediaHeadSet()){
            MyAudioApi.getInstance(getAppContext()).useHighQualityAudio(true);
        }else{
            MyAudioApi.getInstance(getAppContext()).useHighQualityAudio(false);
        }

        // 进房可能阻塞，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mixer parameters and the high-quality setting are applied on this thread
                // before enterRoom, so they are set by the time the join request is made.
                if (streamConfig.isHost) {
                    if (audioProfile >= 4) {
                        EnterConfApi.getInstance().setAudioMixerParams(192, 44100, 2);
                    } else {
                        EnterConfApi.getInstance().setAudioMixerParams(128, 44100, 2);
                    }
                }
                // setHighQualityAudio(true) sets audioProfile to 4, which happens after the mixer
                // parameters above were already chosen from the earlier profile.
                if (1 == MediaConfigsForIJK.getInstance().getEnableAudioHighQuality() || MediaConfigsForIJK.getInstance().getEnableWeilaAudioMediaHeadSet()) {
                    setHighQualityAudio(true);
                }
                // A false return from enterRoom dispatches and reports event 8448 with code -1. A
                // true return waits for onEnterRoomResult.
                if (!EnterConfApi.getInstance().enterRoom(channelName, streamConfig.memberId,
                        streamConfig.sessionId, userRole, streamConfig.pushUrl) && eventDispatcher != null) {
                    eventDispatcher.dispatch(8448, -1, 0, WeilaPushPipeline.this);
                    reportEvent(8448, -1);
                }
            }
        }, getClass().getName() + "live-media-EnterRoomThread").start();

        // Equivalent to "not external or not disabled", so the local codec starts in every case
        // except external capture with video disabled.
        if (!streamConfig.useExternalCapture || (streamConfig.useExternalCapture && !disabled)) {
            super.startRecord(this.config, eglContext);
        }
        // Snapshots for getFrameRate, getVideoBitrate and getHalfBitrate; later adjustBitrate
        // changes go into config, not into these fields.
        this.frameRate = this.config.codecFps;
        this.videoBitrate = this.config.videoBitrate;
        logPushInit();
    }

    @Override
    public void onCodecStart() {
        // The mixer is built only once, so a codec restart keeps the same mixer and its queued
        // frames.
        started = true;
        if (audioMixer == null) {
            audioMixer = new AudioMixer();
        }
    }

    @Override
    public void onCodecStop() {
        started = false;
    }

    @Override
    public boolean onEncodedData(int reqID, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer newBuff;
        // For example, offset 0, size 900 and a 1024-byte buffer copy the 900 frame bytes into a
        // new array-backed buffer. Equal sizes reuse the codec's buffer as it is.
        if (bufferInfo.size != byteBuffer.limit()) {// 数据长度与buffer不一致时需要拷贝
            byteBuffer.position(bufferInfo.offset);
            newBuff = ByteBuffer.allocate(bufferInfo.size);
            if (newBuff != null) {
                newBuff.clear();
                newBuff.position(0);
                byteBuffer.get(newBuff.array(), 0, bufferInfo.size);
            }
        } else {
            newBuff = byteBuffer;
        }
        // reqID 1 goes to writeAudioPacket, which only logs, and 2 goes to writeEncodedVideo with
        // the time in ms. Other ids are dropped. The method returns true for every id.
        switch (reqID) {
            case 1:
                writeAudioPacket(newBuff, bufferInfo.size, bufferInfo.flags);
                break;
            case 2:
                writeEncodedVideo(newBuff, bufferInfo.size, bufferInfo.flags, bufferInfo.presentationTimeUs / 1000L);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * External soft samples always go out as index 1, which is pushed only while dual streaming is
     * enabled.
     */
    @Override
    public void writeExternSoftVideoSample(ByteBuffer buf) {
        DebugLog.e(TAG, "writeExternSoftVideoSample:");
        writeSoftVideoSample(buf, 1);
    }

    /* index 0 表示大流，1 表示小流 */
    private boolean writeSoftVideoSample(ByteBuffer yuvBuffer, int index) {
        boolean isKeyFrame = isKeyFrame(yuvBuffer, yuvBuffer.limit());
        ByteBuffer bData = packSoftVideoFrame(yuvBuffer, yuvBuffer.limit(), isKeyFrame, index);

        // Counted even while video is disabled. The report fires as the count passes exactly 30,
        // and reportConnectSuccess ignores any repeat.
        frameCount++;
        if (frameCount == 30) {
            reportConnectSuccess();
        }
        // The non-short-circuit OR always runs hasSpsPps, though the result is the same as with
        // ||.
        boolean isBaseFrame = hasSpsPps(yuvBuffer, yuvBuffer.limit()) | isKeyFrame;
        // A disabled pipeline still counts frames toward the connect report but sends nothing and
        // adds no bytes.
        if (disabled) {
            return true;
        }

        videoSentBytes += bData.limit();
        encodedPacketCount++;
        ArrayList framesData = new ArrayList<>();
        // 去掉前 4 字节起始码
        ByteBuffer real = ByteBuffer.allocate(bData.limit() - 4);
        // Drops the first 4 bytes of the packed frame, so a 1004-byte packet becomes a 1000-byte
        // array. A packet shorter than 4 bytes makes allocate throw IllegalArgumentException.
        real.put(bData.array(), 4, bData.limit() - 4);
        framesData.add(real.array());
        ExternalVideoModuleCallback.VideoFrameType frameType;
        if (isBaseFrame) {
            frameType = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I;
        } else {
            frameType = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P;
        }
        DebugLog.e(TAG, "wlwriteVideoPacket:" + frameType + ";size:" + real.limit());
        // Index 0 is pushed as the main stream at the encode size; only that stream updates the
        // key-frame interval.
        if (index == 0) {
            TraceLogger.getInstance().error(TAG, "writeSoftVideoSample_i index = 0 mid" + streamConfig.memberId + "WeilaSessionId:getWidth()" + this.getWidth()
                    + "getHeight" + this.getHeight() + ",encodeWidth:" + config.encodeWidth + ",encodeHeight:" + config.encodeHeight);
            ExternalVideoModule.getInstance().pushEncodedVideoData(framesData, frameType, config.encodeWidth, config.encodeHeight);
            if (isBaseFrame) {
                long time = System.currentTimeMillis();
                // The interval is taken only between two key frames with rising wall-clock time;
                // the first key frame just sets the baseline.
                if (lastVideoTs != 0L && time > lastVideoTs) {
                    videoFrameInterval = time - lastVideoTs;
                }
                lastVideoTs = time;
            }
        } else if (dualStreamEnabled) {
            TraceLogger.getInstance().error(TAG, "writeSoftVideoSample_i index = 1 mid" + streamConfig.memberId + "WeilaSessionId:getWidth()" + this.getWidth()
                    + "getHeight" + this.getHeight() + ",encodeWidth:" + config.dualEncodeWidth + ",encodeHeight:" + config.dualEncodeHeight);
            ExternalVideoModule.getInstance().pushDualEncodedVideoData(framesData, frameType, config.dualEncodeWidth, config.dualEncodeHeight);
        }
        return true;
    }

    @Override
    public boolean writeVideoSample(ByteBuffer buf) {
        return writeSoftVideoSample(buf, 0);
    }

    public void writeAudioPacket(ByteBuffer encodeByteBuff, int size, int flags) {
        // Encoded audio packets are only logged; nothing here forwards them.
        DebugLog.e(TAG, "wlwriteAudioPacket:" + size);
    }

    private void writeEncodedVideo(ByteBuffer encodeByteBuff, int size, int flags, long timeMs) {
        // Both milestones below run before the disabled check, so they fire even when video
        // sending is disabled.
        frameCount++;
        statsInfo.videoFrameCount += 1L;
        // After 30 frames, connect success is reported once and the publish clock starts.
        if (!publishing && frameCount >= 30) {
            reportConnectSuccess();
            publishing = true;
            publishStartMs = System.currentTimeMillis();
            TraceLogger.getInstance().error(TAG, "\u5fae\u8fa3 \u62a5\u544a WEILA_PUBLISHING\uff0c \u4e1a\u52a1\u5c42\u5e94\u8be5\u5c06\u5fae\u8fa3\u63a8\u6d41\u5668\u751f\u6548: ");
        }
        // Checked only when a frame arrives, so event 4104 fires on the first frame at or after
        // 5000 ms of publishing, and only once.
        if (publishing && !rtmpPublished && System.currentTimeMillis() - publishStartMs >= 5000L) {
            eventDispatcher.dispatch(4104, 0, 0, this);
            rtmpPublished = true;
            TraceLogger.getInstance().error(TAG, "\u5fae\u8fa3 \u62a5\u544a WEILA_RTMP_PUBLISHED\uff0c\u6b64\u65f6\u5fae\u8fa3\u5df2\u7ecf\u63a8\u6d41 5 \u79d2\u949f \u4e1a\u52a1\u5c42\u5e94\u8be5\u5c06IJK\u63a8\u6d41\u5668\u505c\u6b62");
        }
        // A disabled pipeline still advances the milestones but pushes no video and adds no bytes.
        if (disabled) {
            return;
        }

        videoSentBytes += size;
        encodedPacketCount++;

        boolean isKeyFrame = isKeyFrame(encodeByteBuff, size);
        ByteBuffer bData = packVideoFrame(encodeByteBuff, size, isKeyFrame);
        ArrayList frames = new ArrayList<>();
        ByteBuffer real = ByteBuffer.allocate(bData.limit() - 4);
        real.put(bData.array(), 4, bData.limit() - 4);
        frames.add(real.array());
        ExternalVideoModuleCallback.VideoFrameType frameType = isKeyFrame ? ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I
                : ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P;
        // Logs sizes only on every 200th frame to limit log volume.
        if (frameCount % 200 == 0) {
            TraceLogger.getInstance().error(TAG,
                    "mid" + streamConfig.memberId + "WeilaSessionId:getWidth()" + this.getWidth() + "getHeight" + this.getHeight()
                            + ",encodeWidth:" + config.encodeWidth + ",encodeHeight:" + config.encodeHeight);
        }
        ExternalVideoModule.getInstance().pushEncodedVideoData(frames, frameType, config.encodeWidth, config.encodeHeight);

        if (isKeyFrame) {
            // timeMs is the presentation time in ms, so frames at 2000000 µs and 4000000 µs give
            // an interval of 2000.
            if (lastVideoTs != 0L && timeMs > lastVideoTs) {
                videoFrameInterval = timeMs - lastVideoTs;
            }
            lastVideoTs = timeMs;
        }
    }

    public void setReceiveSeiHandler(MRtcReceiveSeiHandler handler) {
        this.seiHandler = handler;
    }

    /**
     * Forwarded as is to the SEI handler; nothing happens without a handler.
     */
    public void onReceiveSei(byte[] sei, long uid, String roomId) {
        if (seiHandler != null) {
            seiHandler.OnReceiveH264Sei(sei, uid, roomId);
        }
    }

    public void setLayoutHandler(MRtcRealLayoutNotifyHander handler) {
        this.layoutHandler = handler;
    }

    private void notifyRealLayout(final byte[] layout, final byte[] rootLayout) {
        // The layout is delivered on the main thread with type 2 and the local member id. Without
        // a layout handler it is skipped.
        final long userID = getUserId();
        if (layoutHandler != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    layoutHandler.OnRealLayoutChange(layout, rootLayout, 2, userID);
                }
            });
        }
    }

    @Override
    public void setSei(String sei) {
        // The raw text is kept so onEnterRoomResult can apply it again. The built form goes to the
        // recorder, while the SDK and the SEI insertion receive the built defaultSei, paired with
        // extraSei when one is set.
        this.sei = sei;
        super.setSei(buildSei(sei));
        // Without extraSei, the default SEI is used for both layout arguments; with it, extraSei
        // becomes the first layer and the default SEI the root.
        if (extraSei == null) {
            String builtDefaultSei = buildSei(defaultSei);
            EnterConfApi.getInstance().setSei(builtDefaultSei, null);
            ExternalVideoModule.getInstance().insertH264SeiContent(builtDefaultSei.getBytes());
            notifyRealLayout(builtDefaultSei.getBytes(), builtDefaultSei.getBytes());
        } else {
            String builtDefaultSei = buildSei(defaultSei);
            String builtExtraSei = buildSei(extraSei);
            EnterConfApi.getInstance().setSei(builtExtraSei, builtDefaultSei);
            ExternalVideoModule.getInstance().insertH264SeiContent(builtDefaultSei.getBytes());
            notifyRealLayout(builtExtraSei.getBytes(), builtDefaultSei.getBytes());
        }
    }

    @Override
    public void setRootSei(String extraSei, String sei) {
        // Sets extraSei until clearExtraSei, so later setSei calls also use the two-part form.
        super.setSei(buildSei(sei));
        this.extraSei = extraSei;
        String builtDefaultSei = buildSei(defaultSei);
        String builtExtraSei = buildSei(this.extraSei);
        EnterConfApi.getInstance().setSei(builtExtraSei, builtDefaultSei);
        ExternalVideoModule.getInstance().insertH264SeiContent(builtDefaultSei.getBytes());
        notifyRealLayout(builtExtraSei.getBytes(), builtDefaultSei.getBytes());
    }

    private String buildSei(String text) {
        // Null or empty text yields an empty string, which is what reaches the SDK and the encoder
        // in that case.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            JSONObject seiJson = new JSONObject(text);
            // Any existing ts is replaced with getSeiTimestamp(). Text that is not JSON comes back
            // unchanged, because the exception is swallowed.
            if (seiJson.has("ts")) {
                seiJson.remove("ts");
            }
            seiJson.put("ts", getSeiTimestamp());
            // In audio-only mode the conf member is removed from the JSON.
            if (seiJson.has("conf") && audioOnly) {
                seiJson.remove("conf");
            }
            text = seiJson.toString();
        } catch (JSONException e) {
        }
        DebugLog.e("Pipeline_dev", "getSei:" + text);
        return text;
    }

    @Override
    public void setExtraSei(String sei) {
        this.extraSei = sei;
    }

    public void setChannelHandler(MRtcChannelHandler handler) {
        this.mMRtcChannelHandler = handler;
    }

    public void setTokenHandler(MRtcTokenWillExpireHander handler) {
        this.mMRtcTokenWillExpireHander = handler;
    }

    public void setSurroundMusicHandler(MRtcSurroundMusicHander handler) {
        this.mMRtcSurroundMusicHander = handler;
    }

    public void setConnectHandler(MRtcConnectHandler handler) {
        this.mMRtcConnectHandler = handler;
    }

    public void setNetworkStatsListener(NetworkStatsListener netHandler) {
        this.mNetworkStatsListener = netHandler;
    }

    public void setAudioHandler(MRtcAudioHandler handler) {
        this.mMRtcAudioHandler = handler;
    }

    public void setAudioHandlerEx(MRtcAudioHandlerEx handler) {
        this.mMRtcAudioHandlerEx = handler;
    }

    public void setVideoStatsListener(ResultListener videoHandler) {
        this.mVideoStatsListener = videoHandler;
    }

    public void setBandwidthListener(BandwidthListener listener) {
        this.bandwidthListener = listener;
    }

    public void setAudioStatsListener(AudioStatsListener listener) {
        this.mAudioStatsListener = listener;
    }

    public void setEventHandler(MRtcEventHandler handler) {
        this.mMRtcEventHandler = handler;
    }

    public void setHighQualityAudio(boolean highQuality) {
        // High quality selects profile 4 (96000) and standard selects 3 (48000). The profile also
        // decides the host's mixer bitrate if this runs before enterRoom.
        this.highQualityAudio = highQuality;
        audioProfile = highQuality ? 4 : 3;
        TraceLogger.getInstance().error("newAudio", "setAudioHighQualityParameters:mAudioProfile=" + audioProfile + ",HighQuality=" + highQuality);
        statsInfo.audioBitrate = audioProfileToBitrate(audioProfile);
        EnterConfApi.getInstance().setAudioQualityProfile(audioProfile);
    }

    /**
     * @param interval 音量回调间隔，为 0 时停止
     */
    @Override
    public void setAudioVolumeInterval(int interval, int smooth) {
        // An interval of 0 or less removes the pending volume message, which stops the local
        // polling loop without telling the SDK.
        this.volumeIntervalMs = interval;
        if (interval > 0) {
            EnterConfApi.getInstance().setAudioLevelReportInterval(interval);
            // The local polling loop starts only while the local volume is hidden or the role is
            // audience. VolumeIndicatorHandler then reschedules itself at this interval.
            if (this.volumeIntervalMs > 0 && (isLocalVolumeHidden() || clientRole == ROLE_AUDIENCE)) {
                synchronized (monitorLock) {
                    if (volumeHandler != null) {
                        volumeHandler.removeMessages(100);
                        Message msg = volumeHandler.obtainMessage(100, 0, 0, Integer.valueOf(0));
                        volumeHandler.sendMessageDelayed(msg, this.volumeIntervalMs);
                    }
                }
            }
        } else if (volumeHandler != null) {
            volumeHandler.removeMessages(100);
        }
    }

    @Override
    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;// 语音直播
    }

    public void setVideoMuted(boolean mute) {
        // Read by the watchdog, which skips the disconnect while this is true, and by getLongStat
        // 4135.
        this.videoMuted = mute;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void setLocalVideoUpload(boolean enabled) {
        EnterConfApi.getInstance().uploadLocalVideo(enabled);
    }

    public void setSubVideoPos(long userID, String uuid, boolean show) {
        EnterConfApi.getInstance().mixAndSetSubVideoPos(userID, uuid, show, (EnterConfApi.VideoPosRation) null);
    }

    private void reportRtmpComplete(int code) {
        // Dispatches event 12545 and puts the recorder back in WAIT, recording the code as the
        // error.
        eventDispatcher.dispatch(12545, code, 0, this);
        recordState = Recorder.RecordState.WAIT;
        statsInfo.errorCode = code;
        reportEvent(12545, code);
    }

    private String getStatByType(int id, int from) {
        String ret;
        switch (id) {
            case 4103:
                // Formatted as "encW,encH,bitrate,sendRate*1000,scalingLevel,fps". The cast
                // applies before the multiply, so a send rate of 512 prints 512000.
                ret = getCodecConfig().encodeWidth + "," + getCodecConfig().encodeHeight + "," + getCodecConfig().videoBitrate + ","
                        + (int) statsInfo.videoSendBitrate * 1000 + "," + scalingLevel + "," + getCodecConfig().codecFps;
                break;
            case 4132:
                ret = "" + (localAudioMuted ? 1 : 0);
                break;
            case 12308:
                ret = statsInfo.updatedRtmpUrl + "," + statsInfo.rtmpUrl;
                break;
            case 4105: {
                // Gives "M,uid,error" for role 1 and "S,uid,error" for other roles, or null when
                // the member is unknown; from is the member id here.
                MemberInfomations info = memberInfos.get((long) from);
                if (info != null) {
                    ret = new StringBuilder().append(info.getUserRole() == 1 ? "M" : "S")
                            .append(",").append(from).append(",").append(info.getErrorCode())
                            .toString();
                    break;
                }
                ret = null;
                break;
            }
            case 4106:
                ret = getCodecConfig().pushAddress + "," + getCodecConfig().pushPort;
                break;
            case 4107:
                ret = "" + getVideoMuteFlag();
                break;
            default:
                ret = null;
                break;
        }
        DebugLog.d("DYNAMIC_SCALING", "getSomethingByType " + id + "/" + ret);
        return ret;
    }

    private int getVideoMuteFlag() {
        // 1 when video is disabled or turned off and 0 while sending. For example, enabled and not
        // disabled gives 1 XOR 1, which is 0.
        return ((!disabled && videoEnabled) ? 1 : 0) ^ 1;
    }

    public void onEnterRoomResult(final int errNo, int index) {
        // On success this applies the stored mute and video flags to the SDK, marks pushing,
        // starts stats and mixing and announces the join. On failure it classifies errNo and
        // reports it, unless the recorder is stopping.
        TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "onEnterRoom :errNo:" + errNo);
        MyAudioApi.getInstance(getAppContext()).enableEarsBack(false);
        // Broadcasters ask for speak permission only when audio is enabled; any other role gives
        // it up and mutes local video.
        if (clientRole == ROLE_BROADCASTER) {
            if (audioEnabled) {
                EnterConfApi.getInstance().applySpeakPermission(true);
            }
        } else {
            EnterConfApi.getInstance().applySpeakPermission(false);
            EnterConfApi.getInstance().muteLocalVideo(true);
        }
        if (errNo == 0) {
            // Applies the last SEI again now that the room is joined.
            if (sei != null) {
                setSei(sei);
            }
            // A disabled pipeline stops uploading and mutes local video. Otherwise upload is on
            // and the mute state follows videoEnabled and localAudioMuted.
            if (!disabled) {
                EnterConfApi.getInstance().uploadLocalVideo(true);
                if (videoEnabled) {
                    EnterConfApi.getInstance().muteLocalVideo(false);
                } else {
                    EnterConfApi.getInstance().muteLocalVideo(true);
                }
                if (!localAudioMuted) {
                    EnterConfApi.getInstance().muteLocalAudio(false);
                } else {
                    EnterConfApi.getInstance().muteLocalAudio(true);
                }
            } else {
                EnterConfApi.getInstance().uploadLocalVideo(false);
                EnterConfApi.getInstance().muteLocalVideo(true);
            }
            statsInfo.pushing = true;
            // External capture in attached mode turns local video off right after joining.
            if (streamConfig.useExternalCapture && attachedMode) {
                setVideoEnabled(false);
            }
            recordState = Recorder.RecordState.START;
            // Join delay measured from the startTime set in startRecord.
            statsInfo.enterRoomDelay = System.currentTimeMillis() - statsInfo.startTime;
            startStatsUpdate();
            startPublishing();
            eventDispatcher.dispatch(8192, 0, 0, this);
            eventDispatcher.dispatch(12306, 0, 0, this);
            if (disabled && roomMode != 0) {// 纯音频直播直接报告推流成功
                reportConnectSuccess();
            }
            // Starts the mixes only when PCM is enabled; startMix2 checks that itself.
            startMix2();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMRtcEventHandler != null) {
                        mMRtcEventHandler.onJoinChannelSuccess(Long.toString(getSessionId()), getUserId(), 0);
                    }
                }
            });
        } else {
            // A failure that arrives while the recorder is stopping is only logged, with no event
            // and no handler callback.
            if (stopRecorder) {
                TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "not onEnterRoom but stopRecorder:errNo:" + errNo);
                return;
            }
            // The stored error is offset by 900, so errNo 5 is recorded as 905.
            statsInfo.errorCode = errNo + 900;
            // Codes 1, 2 and 102 are reported as event 8449 and every other code as 8448; both
            // pass errNo along.
            if (errNo != 1 && errNo != 2 && errNo != 102) {
                TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "WEILA_ERROR_SYSTEM" + errNo);
                eventDispatcher.dispatch(8448, errNo, 0, this);
                reportEvent(8448, errNo);
            } else {
                TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "WEILA_ERROR_NETWORK" + errNo);
                eventDispatcher.dispatch(8449, errNo, 0, this);
                reportEvent(8449, errNo);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMRtcEventHandler != null) {
                        mMRtcEventHandler.onError(errNo);
                    }
                }
            });
        }
    }

    public long getSessionId() {
        return streamConfig.sessionId;
    }

    public long getUserId() {
        return streamConfig.memberId;
    }

    private void stopMix2() {
        // Only acts while mixing runs. The record mix keeps running while holdRecordMix holds it,
        // but mixRunning is cleared either way.
        if (mixRunning) {
            MyAudioApi.getInstance(this.getAppContext()).stopPlayMix();
            if (!recordMixHeld) {
                MyAudioApi.getInstance(this.getAppContext()).stopRecordMix();
            }
            mixRunning = false;
        }
    }

    private void startMix2() {
        // Both mixes use 2048 and the current sampleRate; nothing starts while PCM is disabled or
        // mixing already runs.
        if (!mixRunning && pcmEnabled) {
            MyAudioApi.getInstance(this.getAppContext()).startPlayMix(2048, sampleRate);
            MyAudioApi.getInstance(this.getAppContext()).startRecordMix(2048, sampleRate);
            mixRunning = true;
        }
    }

    public int getVideoSentBytes() {
        return videoSentBytes;
    }

    public int getEncodedFrameCount() {
        return encodedPacketCount;
    }

    public int getEncodedPacketCount() {
        return encodedPacketCount;
    }

    public int getVideoInputCount() {
        return videoInputCount;
    }

    public int getVideoDataCount() {
        return videoInputCount;
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    private void notifyExitRoom() {
        // Marks the recorder STOP at once. The offline callback is posted to the main thread, and
        // event 8193 goes out 500 ms later through the dispatcher.
        recordState = Recorder.RecordState.STOP;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMRtcEventHandler != null) {
                    TraceLogger.getInstance().debug(TAG, "----onExitRoom-onUserOffline: userid=" + getUserId());
                    mMRtcEventHandler.onUserOffline(getUserId(), 0);
                }
            }
        });
        stopStatsUpdate();
        // The 500 ms delay lets the offline callback posted above reach the main thread before the
        // exit event is dispatched.
        eventDispatcher.dispatchDelayed(8193, 0, 0, this, 500L);
        TraceLogger.getInstance().debug(TAG, getClass().getSimpleName() + " onExitRoom ");
        clearPlayers();
    }

    // 释放所有远端播放器
    private synchronized void clearPlayers() {
        // Releases every player and clears the players map and the subscribed set. Being
        // synchronized, this cannot interleave with onMemberEnter, onMemberExit or
        // onReceiveVideoData.
        if (remotePlayers != null) {
            for (Map.Entry entry : (Set<Map.Entry>) remotePlayers.entrySet()) {
                Long key = (Long) entry.getKey();
                ((IjkConfMediaPlayer) remotePlayers.get(key)).release();
            }
            remotePlayers.clear();
        }
        if (subscribedIds != null) {
            subscribedIds.clear();
        }
    }

    public void sendCustomizedAudioMsg(String content) {
        EnterConfApi.getInstance().sendCustomizedAudioMsg(content);
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getHalfBitrate() {
        // Half the bitrate captured at startRecord, so 500000 gives 250000.
        return this.videoBitrate / 2;
    }

    public int getVideoBitrate() {
        return this.videoBitrate;
    }

    public void setRemoteVolumeScale(long uid, float volume) {
        EnterConfApi.getInstance().adjustRemoteUserVolumeScale(uid, volume);
    }

    public void setForceAudioRouter(boolean forceSpeak, boolean isOpen) {
        EnterConfApi.getInstance().setForceChangeAudioRouter(forceSpeak, isOpen);
    }

    // 微辣动态码率
    public void adjustBitrate(int newBitrate, int newFrameRate) {
        // Runs only when the bitrate is not fixed and VBR is enabled, and returns for an unchanged
        // bitrate.
        if (!config.fixedBitrate && MediaConfigsForIJK.getInstance().isEnableWeilaVBR()) {
            if (config.videoBitrate == newBitrate) {
                return;
            }
            // The old bitrate is kept for the reports, which then show the level the change came
            // from.
            this.scalingLevel = config.videoBitrate;
            DebugLog.d("DYNAMIC_SCALING", "from " + this.scalingLevel + " to " + newBitrate + " / " + newFrameRate);
            int scale = 1;
            // A drop dispatches 8197 with 1 and is reported as "down"; a rise dispatches 8197 with
            // 0 and is reported as "up". For example, 800000 to 600000 is down.
            if (this.scalingLevel > newBitrate) {
                eventDispatcher.dispatch(8197, 1, 0, this);
            } else {
                eventDispatcher.dispatch(8197, 0, 0, this);
                scale = 0;
            }
            // The new rates live in config and reach the encoder through
            // pipelineListener.setConfig; the fields read by getFrameRate and getVideoBitrate are
            // not updated.
            config.videoBitrate = newBitrate;
            config.codecFps = newFrameRate;
            pipelineListener.setConfig(config);
            reportScaling(scale);
        }
    }

    public void onRemoteAudioStats(ArrayList<EnterConfApiCallback.GSAudioStats> infos) {
        // One RemoteAudioStats object is reused for every user, so a listener that keeps it has to
        // copy it.
        if (infos != null && infos.size() > 0 && mAudioStatsListener != null) {
            TraceLogger.getInstance().error(TAG, "onReportRemoteAudioStats: var1.size()=" + infos.size());
            for (int i = 0; i < infos.size(); i++) {
                remoteAudioStats.lossRate = infos.get(i).lossRate;
                remoteAudioStats.userId = infos.get(i).userId;
                mAudioStatsListener.onRemoteAudioStats(remoteAudioStats);
            }
        }
        if (bandwidthListener != null) {
            // The deltas use int totals from both modules and cast the long send totals to int
            // before subtracting.
            currentBandwidthInfo.recvBytes = getAudioModuleRecvBytes() + getVideoModuleRecvBytes() - previousBandwidthInfo.recvBytes;
            previousBandwidthInfo.recvBytes = getAudioModuleRecvBytes() + getVideoModuleRecvBytes();
            currentBandwidthInfo.sendBytes = (int) getAudioSendBytes() + (int) getVideoSendBytes() - previousBandwidthInfo.sendBytes;
            previousBandwidthInfo.sendBytes = (int) getAudioSendBytes() + (int) getVideoSendBytes();
            bandwidthListener.onBandwidthUpdate(currentBandwidthInfo);
        }
    }

    public String parseDefaultId(String deviceInfo, String deviceInfo4Root) {
        // Returns the root element's defaultid attribute. On a parse failure the first argument
        // comes back unchanged; a root without the attribute yields null, because dom4j's
        // attributeValue returns null.
        try {
            deviceInfo = org.dom4j.DocumentHelper.parseText(deviceInfo4Root).getRootElement().attributeValue("defaultid");
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public synchronized void onMemberEnter(final long userID, final long devID, String deviceInfo, int userRole, int deviceType) {
        // A user id of 0 is ignored.
        if (userID == 0L) {
            return;
        }

        // Join success is reported per member on the main thread, with the member's id as the
        // channel string.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMRtcEventHandler != null) {
                    mMRtcEventHandler.onJoinChannelSuccess(Long.toString(userID), devID, 0);
                }
            }
        });

        AudioManager am = (AudioManager) getAppContext().getSystemService("audio");
        try {
            // Audio goes to the earpiece route when a headset is on and to the speaker otherwise;
            // any exception from AudioManager is ignored.
            if (isHeadsetOn(getAppContext())) {
                TraceLogger.getInstance().debug(TAG, "onMemberEnter:##### setSpeakerphoneOn(false)");
                if (am != null) {
                    am.setSpeakerphoneOn(false);
                }
            } else {
                TraceLogger.getInstance().debug(TAG, "onMemberEnter:##### setSpeakerphoneOn(true)");
                if (am != null) {
                    am.setSpeakerphoneOn(true);
                }
            }
        } catch (Exception e) {
        }

        DebugLog.e(TAG, "onMemberEnter: call onVideoChannelAdded()" + devID + " " + streamConfig.localUid);
        DebugLog.e(TAG, "onMemberEnter: call onVideoChannelAdded()" + disabled + " " + audioOnly);
        // Falls back to the numeric device id when the XML cannot be parsed.
        String deviceInfoParsed = parseDefaultId("" + devID, deviceInfo);
        // Device video opens only when both local video and the room carry video.
        if (!disabled && !audioOnly) {
            EnterConfApi.getInstance().openDeviceVideo(devID, deviceInfoParsed);
        }

        // Info and stats are created for every member, whether or not video is used.
        MemberInfomations memberInfomation = new MemberInfomations(devID, userRole);
        memberInfomation.setAudioOnly(disabled || audioOnly);
        memberInfos.put(devID, memberInfomation);
        memberStats.put(devID, new MemberStatistics(devID, 257L));
        if (statsInfo.clientRole == ROLE_BROADCASTER) {
            reporter.onMemberJoin(v3Report, memberInfomation.getUserRole(), devID);
        }
        DebugLog.d("MemberDebug", "onMemberEnter userid " + devID + " /deviceInfo " + deviceInfoParsed + " /userRole " + userRole);

        if (!disabled && !audioOnly) {
            // Only the host places the member in the mix, as a tiny 0.0005 box at the origin.
            if (streamConfig.isHost) {
                EnterConfApi.VideoPosRation pos = new EnterConfApi.VideoPosRation();
                pos.x = 0.0f;
                pos.y = 0.0f;
                pos.w = 0.0005f;
                pos.h = 0.0005f;
                if (!audioOnly && !disabled) {
                    EnterConfApi.getInstance().mixAndSetSubVideoPos(devID, "" + devID, true, pos);
                }
            }

            // This entry is what lets onReceiveVideoData accept frames for the member.
            userDeviceIds.put("" + devID, deviceInfoParsed);

            if (!remotePlayers.containsKey(devID)) {
                // When the SDK decodes, the method returns here, before playing is set and before
                // any player exists.
                if (MediaConfigsForIJK.getInstance().isUseWeilaDec()) {
                    return;
                }
                IjkConfMediaPlayer player = new IjkConfMediaPlayer(getAppContext());
                if (remotePlayers.size() > 3) {
                    player.setMediaCodecEnabled(false);
                } else {
                    player.setMediaCodecEnabled(false);
                }
                remotePlayers.put(devID, player);
            }

            // Enables the player path in onReceiveVideoData; pauseAndScheduleExit clears it again.
            playing = true;
            return;
        }

        // Without video the member counts as having its first video at once, so event 8198 fires
        // here instead of on a first I-frame.
        memberInfomation.setFirstVideoData(true);
        if (statsInfo.clientRole == ROLE_BROADCASTER) {
            reporter.onFirstVideoFrame(v3Report, memberInfomation.getUserRole(), devID);
        }
        eventDispatcher.dispatch(8198, (int) devID, 0, this);

        // A placeholder 176x176 view is added so the renderer still has a channel for the
        // audio-only member.
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                SurfaceView localSurfaceView = new SurfaceView(getAppContext());
                if (videoRenderer != null) {
                    TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelAdded Audio: userID=" + devID);
                    videoRenderer.addVideoChannel((int) devID, localSurfaceView, 176, 176);
                }
            }
        });
    }

    public synchronized void onMemberExit(long roomId, final long uid, final int reason) {
        DebugLog.d(TAG, "onMemberExit ");
        TraceLogger.getInstance().debug(TAG, "onMemberExit :userid" + uid + ";sessionId" + roomId + ";reason:" + reason);
        // Each per-member record is removed in turn: volume, SPS/PPS, the mix position, device
        // video, player, device id, stats and info.
        synchronized (volumeLock) {
            if (memberVolumes != null) {
                memberVolumes.remove(Long.valueOf(uid));
            }
        }
        // The Long overload of remove is used so the map entry keyed by the boxed id is found.
        if (spsPpsCache != null && spsPpsCache.containsKey(uid)) {
            spsPpsCache.remove(Long.valueOf(uid));
        }
        String deviceId = "" + uid;

        // The member is hidden in the mix with a 0.0001 box before its device video is closed.
        EnterConfApi.VideoPosRation pos = new EnterConfApi.VideoPosRation();
        pos.x = 0.0f;
        pos.y = 0.0f;
        pos.w = 0.0001f;
        pos.h = 0.0001f;
        EnterConfApi.getInstance().mixAndSetSubVideoPos(uid, "" + uid, false, pos);

        // Uses the parsed defaultid when one is known, otherwise the numeric id.
        String closeDeviceId = userDeviceIds != null && userDeviceIds.containsKey("" + uid) ? (String) userDeviceIds.get("" + uid) : deviceId;
        EnterConfApi.getInstance().closeDeviceVideo(uid, closeDeviceId);

        // The player is removed from the map before it is released, so other code no longer finds
        // it by then.
        if (remotePlayers != null && remotePlayers.containsKey(uid)) {
            IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(uid);
            remotePlayers.remove(Long.valueOf(uid));
            player.release();
        }

        if (userDeviceIds != null && userDeviceIds.containsKey("" + uid)) {
            userDeviceIds.remove("" + uid);
        }

        long receiveSize = 0L;
        // The byte count is read before the stats entry is removed, so the traffic report below
        // can still use it.
        if (memberStats != null && memberStats.containsKey(uid)) {
            MemberStatistics statistics = memberStats.get(uid);
            if (statistics != null) {
                receiveSize = statistics.receiveSize;
            }
            memberStats.remove(Long.valueOf(uid));
        }
        if (memberInfos != null && memberInfos.containsKey(uid)) {
            DebugLog.d("MemberDebug", "onMemberExit userid " + uid + " reason " + reason);
            MemberInfomations info = memberInfos.get(uid);
            if (info != null) {
                info.setErrorCode(reason);
                // Only broadcasters send member exit and traffic reports; event 8199 goes out for
                // any role whenever the member was known.
                if (statsInfo.clientRole == ROLE_BROADCASTER) {
                    int role = info.getUserRole();
                    reporter.onMemberExit(v3Report, role, uid, reason);
                    reporter.onMemberTraffic(v3Report, memberInfos.get(Long.valueOf(uid)).getUserRole(), receiveSize, 0L, uid, reason);
                }
            }
            eventDispatcher.dispatch(8199, (int) uid, 0, this);
        }

        // The local uid passes this check without being in the set and is never removed from it,
        // so listeners hear about the local exit as well.
        if (subscribedIds != null && (subscribedIds.containsKey(uid) || uid == streamConfig.localUid)) {
            if (uid != streamConfig.localUid) {
                subscribedIds.remove(Long.valueOf(uid));
            }
            if (attachedMode) {
                if (mOnRemoteViewListener != null) {
                    TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelRemoveExt userID=" + uid);
                    mOnRemoteViewListener.onVideoEvent(uid, reason);
                }
            } else if (mOnRemoteTextureListener != null) {
                mOnRemoteTextureListener.onRendererState(uid, reason);
            }
        }
        // Every exit reaches the event handler on the main thread with the given reason.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMRtcEventHandler != null) {
                    TraceLogger.getInstance().debug(TAG, "----onMemberExit-onUserOffline: userid=" + uid);
                    mMRtcEventHandler.onUserOffline(uid, reason);
                }
            }
        });
        // The renderer channel is removed outside attached mode, or in attached mode when no video
        // is in use.
        if (videoRenderer != null && (!attachedMode || disabled || audioOnly)) {
            TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelRemove userID=" + uid);
            videoRenderer.removeVideoChannel(uid, reason);
        }
    }

    public void setMinimumRates(int bitrate, int fps) {
        this.fpsFloor = fps;
        this.bitrateFloor = bitrate;
    }

    @Override
    public void clearExtraSei() {
        extraSei = null;
    }

    public void onKickedOut(long sessionId, long operUserId, long userId, final int reason) {
        DebugLog.d(TAG, "onKickedOut ");
        // Unlike onMemberExit, the member's records are kept; only the reason is stored, and event
        // 8199 is sent.
        if (memberInfos != null && memberInfos.containsKey(userId)) {
            DebugLog.d("MemberDebug", "onKickedOut " + userId + " / reason " + reason);
            MemberInfomations info = memberInfos.get(userId);
            if (info != null) {
                info.setErrorCode(reason);
            }
            eventDispatcher.dispatch(8199, (int) userId, 0, this);
        }
        DebugLog.e(getClass().getSimpleName(), "sessionId:" + sessionId + "operUserId:" + operUserId + "userId:" + userId + "reason:" + reason);
        // The kick is also reported as an error with code 8448, and the stored error is the reason
        // plus 900.
        eventDispatcher.dispatch(8448, reason, 0, this);
        statsInfo.errorCode = reason + 900;
        reportEvent(8448, reason);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMRtcEventHandler != null) {
                    TraceLogger.getInstance().error(TAG, "----onKickedOut-onUserOffline: userid=" + getUserId());
                    mMRtcEventHandler.onUserOffline(getUserId(), reason);
                }
            }
        });
        // Outside attached mode the renderer channel for the user is removed.
        if (videoRenderer != null && !attachedMode) {
            TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + " onKickedOut----onVideoChannelRemove userID=" + userId);
            videoRenderer.removeVideoChannel(userId, reason);
        }
        // View listeners are notified only for users that had a subscribed view.
        if (subscribedIds != null && subscribedIds.containsKey(userId)) {
            subscribedIds.remove(Long.valueOf(userId));
            if (attachedMode) {
                if (mOnRemoteViewListener != null) {
                    TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + " onKickedOut----onVideoChannelRemoveExt userID=" + userId);
                    mOnRemoteViewListener.onVideoEvent(userId, reason);
                }
            } else if (mOnRemoteTextureListener != null) {
                mOnRemoteTextureListener.onRendererState(userId, reason);
            }
        }
    }

    public void onDisconnectedUuid(String uuid, int reason) {
        DebugLog.d(TAG, "onDisconnectedUUID:String " + uuid + ";uuid:" + reason);
        // Only the connection-lost callback is raised; no state or event changes.
        if (mMRtcEventHandler != null) {
            mMRtcEventHandler.onConnectionLost();
        }
    }

    public void onDisconnected() {
        DebugLog.d(TAG, "onDisconnected ");
        // Puts the recorder in WAIT and reports event 8449 with code 10, which is also stored as
        // the error.
        recordState = Recorder.RecordState.WAIT;
        eventDispatcher.dispatch(8449, 10, 0, this);
        if (mMRtcEventHandler != null) {
            mMRtcEventHandler.onConnectionLost();
        }
        statsInfo.errorCode = 10L;
        reportEvent(8449, 10);
    }

    public void onRemoteVideoMute(boolean mute, long uid) {
        MemberStatistics memberStatistics = memberStats.get(uid);
        if (memberStatistics != null) {
            memberStatistics.onUserMuteVideo(mute);
        }
        if (mMRtcEventHandler != null) {
            mMRtcEventHandler.onUserMuteVideo((int) uid, mute);
        }
    }

    public void onRemoteAudioMute(boolean mute, long uid) {
        MemberStatistics memberStatistics = memberStats.get(uid);
        if (memberStatistics != null) {
            memberStatistics.onUserMuteAudio(mute);
        }
        if (mMRtcEventHandler != null) {
            mMRtcEventHandler.onUserMuteAudio((int) uid, mute);
        }
    }

    public void sendStreamMessage(String msg) {
        if (mMRtcChannelHandler != null) {
            // The text is handed back to the channel handler as a stream message from uid 0 and
            // stream 0, encoded with the default charset; nothing is sent to the SDK.
            mMRtcChannelHandler.onStreamMessage(0, 0, msg.getBytes());
        }
    }

    public void onAnchorEnter(long roomId, long uid, String deviceInfo, int error) {
        DebugLog.e(getClass().getName(), "######onAnchorEnter sessionId :" + roomId + "userId : " + uid + "error:" + error);
        // The anchor callbacks forward to anchorListener: enter to onEvent, link response to
        // onStarted, exit to onStopped, and both unlink paths to onReleased.
        if (anchorListener != null) {
            anchorListener.onEvent(roomId, uid, deviceInfo, error);
        }
    }

    public void onAnchorExit(long roomId, long uid) {
        DebugLog.e(getClass().getName(), "######onAnchorExit sessionId :" + roomId + "userId : " + uid);
        if (anchorListener != null) {
            anchorListener.onStopped(roomId, uid);
        }
    }

    public void onAnchorLinkResponse(long roomId, long uid) {
        DebugLog.e(getClass().getName(), "######onAnchorLinkResponse sessionId :" + roomId + "userId : " + uid);
        if (anchorListener != null) {
            anchorListener.onStarted(roomId, uid);
        }
    }

    public void onAnchorUnlinkResponse(long roomId, long uid, int code) {
        DebugLog.e(getClass().getName(), "######onAnchorUnlinkResponse sessionId :" + roomId + "userId : " + uid);
        if (anchorListener != null) {
            anchorListener.onReleased(roomId, uid);
        }
    }

    public void onAnchorUnlinked(long roomId, long uid) {
        // Shares onReleased with onAnchorUnlinkResponse, so the listener cannot tell the two
        // apart.
        DebugLog.e(getClass().getName(), "######onAnchorUnlinkResponse sessionId :" + roomId + "userId : " + uid);
        if (anchorListener != null) {
            anchorListener.onReleased(roomId, uid);
        }
    }

    public void grantSpeakPermission2(long uid) {
        EnterConfApi.getInstance().grantSpeakPermission(uid);
    }

    public void onGrantPermission(long sessionId, int code, int index) {
        TraceLogger.getInstance().error(getClass().getName(), "######onGrantPermissionCallback " + sessionId + " " + index);
    }

    public void setChannelName(String name) {
        this.channelName = name;
    }

    public void onChannelKeyRequest() {
        // Both handlers are told; the token handler receives the channel name stored by
        // setChannelName.
        if (mMRtcChannelHandler != null) {
            mMRtcChannelHandler.onRequestChannelKey();
        }
        if (mMRtcTokenWillExpireHander != null) {
            mMRtcTokenWillExpireHander.onTokenPrivilegeWillExpire(channelName);
        }
    }

    public void onTokenWillExpire(String channel) {
        if (mMRtcTokenWillExpireHander != null) {
            mMRtcTokenWillExpireHander.onTokenPrivilegeWillExpire(channel);
        }
    }

    public void onRetryError(int state) {
        // Only negative states count. They report event 8448 with code 110 and store error 1301.
        if (state < 0) {
            eventDispatcher.dispatch(8448, 110, 0, this);
            reportEvent(8448, 110);
            statsInfo.errorCode = 1301L;
        }
    }

    public void renewChannelKey2(String channelkey) {
        this.channelKey = channelkey;
        EnterConfApi.getInstance().renewChannelKey(this.channelKey);
    }

    @Override
    public void stopCodec() {
        TraceLogger.getInstance().error(TAG, "stopCodec=======>");
        // Calls the superclass stopRecord directly, because this class's stopRecord calls
        // stopCodec and would loop.
        super.stopRecord();
    }

    @Override
    public void stopConference() {
        // Solo volume returns to 1.0 for the next session.
        MyAudioApi.getInstance(this.getAppContext()).adjustAudioSoloVolumeScale(1.0f);
        // Saved before teardown; getTotalSendBytes returns this saved total once both modules
        // report 0.
        statsInfo.totalSendBytes = ExternalAudioModule.getInstance().getTotalSendBytes() + ExternalVideoModule.getInstance().getTotalSendBytes();
        stopMix2();
        MyAudioApi.getInstance(this.getAppContext()).enableEarsBack(false);
        MyAudioApi.getInstance(this.getAppContext()).removeAudioSender(null);
        stopSurroundMusic();
        // The surround source is configured back to its standalone state and detached from every
        // listener before it is dropped.
        synchronized (recordLock) {
            if (surroundSource != null) {
                ((ExtAudioWrapper) surroundSource).configure(2048, streamConfig.audioSampleRate, streamConfig.audioChannels, "AppSource");
            }
            if (surroundSource != null) {
                surroundSource.setEventListener((AudioPlayer.EventListener) null);
                surroundSource.setStateListener((AudioPlayer.StateListener) null);
                surroundSource.setDataListener((AudioPlayer.DataListener) null);
                surroundSource = null;
            }
        }
        // Restores 100 percent, which becomes a scale of 1.0 in setSpeakerVolume.
        setSpeakerVolume(100);
        EnterConfApi.getInstance().setForceChangeAudioRouter(false, false);
        // The room is left and the SDK callback cleared before notifyExitRoom, and teardown runs
        // after it.
        EnterConfApi.getInstance().exitRoom();
        EnterConfApi.getInstance().setEnterConfApiCallback(null);
        notifyExitRoom();
        EnterConfApi.getInstance().teardown();
        super.getLongStat(0, 0, null);
        MemAndCpuStatistics.getInstance().stop();
        // The mixer is released, but the field still points at it, so onCodecStart will not build
        // a new one.
        if (audioMixer != null) {
            audioMixer.release();
        }
        unregisterCallListener();

        try {
            // Both threads are quit and their handlers nulled under monitorLock, so concurrent
            // posts either land before the quit or find null; any exception is ignored.
            synchronized (monitorLock) {
                if (monitorHandler != null) {
                    monitorHandler.removeCallbacksAndMessages(null);
                    monitorThread.quit();
                    monitorThread = null;
                    monitorHandler = null;
                }
                if (volumeHandler != null) {
                    volumeHandler.removeCallbacksAndMessages(null);
                    if (volumeThread != null) {
                        volumeThread.quit();
                    }
                    volumeHandler = null;
                    volumeThread = null;
                }
            }
        } catch (Exception e) {
        }

        // Member records are cleared last, after the exit callbacks have been posted.
        if (memberInfos != null && !memberInfos.isEmpty()) {
            DebugLog.d("MemberDebug", "stopConf memberInfoMap " + memberInfos.size());
            memberInfos.clear();
        }
        if (memberStats != null && !memberStats.isEmpty()) {
            memberStats.clear();
        }
    }

    @Override
    public void stopRecord() {
        TraceLogger.getInstance().error(TAG, "stopRecord=======>");
        // The codec stops first, then the conference.
        stopCodec();
        stopConference();
    }

    public void onReconnectTimeout() {
        DebugLog.e(TAG, "onReconnectTimeout");
        // Treated like a disconnect, plus the connect handler's own timeout callback.
        onDisconnected();
        if (mMRtcConnectHandler != null) {
            mMRtcConnectHandler.onReconnectTimeout();
        }
    }

    public void setRoleChangedHandler(MRtcClientRoleChangedHandler handler) {
        mMClientRoleChangedHandler = handler;
    }

    public boolean stopVideoCapture() {
        // The capture methods only log and report success; capture is not controlled here.
        DebugLog.e(TAG, "stopCapture");
        return true;
    }

    public boolean startVideoCapture() {
        DebugLog.d(TAG, "startCapture ");
        return true;
    }

    public boolean stopVideoCaptureOnly() {
        DebugLog.d(TAG, "stopCapture ");
        return true;
    }

    public boolean stopVideoCaptureForce() {
        DebugLog.e(TAG, "stopCapture");
        return true;
    }

    public synchronized void onReceiveVideoData(byte[] data, String deviceInfo, long pts, final int width, final int height,
            ExternalVideoModuleCallback.VideoFrameType type) {
        // Handles one remote frame while this class is doing the decoding. It checks the sender,
        // reports the first I-frame, caches SPS/PPS, re-arms the watchdog, creates the view on the
        // member's first frame and writes the frame to its player.
        String id = deviceInfo;
        DebugLog.e(TAG, "receiveVideoData: id" + data + ";ID:" + deviceInfo + ";pts:" + pts + ";mStartPlay:" + playing
                + ";width:" + width + ";height:" + height + ";mPlayerMap" + remotePlayers + ";mIsAttachedMode=" + attachedMode);
        // With the SDK decoding, frames are handled by the SDK's own plugin and this path is
        // skipped.
        if (MediaConfigsForIJK.getInstance().isUseWeilaDec()) {
            return;
        }
        // Counted before the unknown-sender check, so frames from unknown senders are counted too.
        videoInputCount++;
        // Keeps only the part before the first colon as the device id.
        String[] idParts = deviceInfo.split(":");
        if (idParts.length != 0) {
            id = idParts[0];
        }
        // Frames from ids that onMemberEnter never stored are dropped, so parseLong below only
        // sees numeric ids taken from userDeviceIds.
        if (!userDeviceIds.containsKey(id)) {
            TraceLogger.getInstance().debug(TAG, "receiveVideoData: no find devID=" + deviceInfo);
            return;
        }

        final long userId = Long.parseLong(id);
        MemberInfomations memberInfomations = memberInfos.get(userId);
        // The first I-frame per member is reported even while playback is paused or disabled.
        if (memberInfomations != null && !memberInfomations.isAlreadyGetFirstVideoData()
                && type == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I) {
            DebugLog.d("MemberDebug", "get first idr");
            memberInfomations.setFirstVideoData(true);
            if (statsInfo.clientRole == ROLE_BROADCASTER) {
                reporter.onFirstVideoFrame(v3Report, memberInfomations.getUserRole(), userId);
            }
            eventDispatcher.dispatch(8198, (int) userId, 0, this);
        }
        // Paused (playing false) or disabled pipelines stop here, after the first-frame report.
        if (disabled || !playing || remotePlayers == null) {
            return;
        }

        // SPS/PPS is copied because the SDK may reuse its array.
        if (type == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_SPS_PPS) {
            byte[] spsPps2 = new byte[data.length];
            System.arraycopy(data, 0, spsPps2, 0, data.length);
            TraceLogger.getInstance().debug(TAG, "@@@@receiveVideoData5: new add sps:" + userId + "; length=" + data.length + "; spspps=" + spsPps2);
            // A later SPS/PPS only replaces the cache and returns, so the player gets extradata
            // and prepareAsync only once per member; later I-frames pick up the new bytes.
            if (spsPpsCache.containsKey(userId)) {
                spsPpsCache.remove(Long.valueOf(userId));
                spsPpsCache.put(userId, spsPps2);
                return;
            }
            spsPpsCache.put(userId, spsPps2);
        }

        // 35 秒内没有视频数据则认为连麦断开
        synchronized (monitorLock) {
            // Removing every pending callback first means only one check is pending at a time; any
            // member's frame pushes it back 35 s, and it names the member whose frame came last.
            if (monitorHandler != null) {
                monitorHandler.removeCallbacksAndMessages(null);
                monitorHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The disconnect is skipped while local video is disabled, off or muted,
                        // or when no players remain. It sends event 8449 with code 202 and, unless
                        // exit was requested, leaves the room and removes the member.
                        if (!disabled && videoEnabled && !videoMuted && !remotePlayers.isEmpty()) {
                            if (eventDispatcher != null) {
                                eventDispatcher.dispatch(8449, 202, 0, WeilaPushPipeline.this);
                            }
                            reportEvent(8449, 202);
                            statsInfo.errorCode = 202L;
                            TraceLogger.getInstance().error(TAG, "----receiveVideoData-onUserOffline: userID=" + userId);
                            if (!exitRequested) {
                                EnterConfApi.getInstance().exitRoom(true, 202);
                                onMemberExit(streamConfig.sessionId, userId, 202);
                            }
                            return;
                        }
                    }
                }, 35000L);
            }
        }

        // The first frame of a member creates its view once; later frames only update the player's
        // screen size.
        if (!subscribedIds.containsKey(userId)) {
            subscribedIds.put(userId, userId);
            if (attachedMode) {
                // Attached mode wraps the player in a RemoteVideoTrack, starts it and hands it to
                // the view listener, but only when video is in use.
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
                        if (player == null) {
                            return;
                        }
                        RemoteVideoTrack remoteVideo = new RemoteVideoTrack(userId, width, height, player);
                        player.start();
                        if (mOnRemoteViewListener != null && !disabled && !audioOnly) {
                            TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelAddedExt: userID=" + userId);
                            mOnRemoteViewListener.onVideoFrame(userId, remoteVideo, width, height);
                        }
                    }
                });
            } else {
                // Without attached mode, a texture listener takes priority; otherwise a
                // SurfaceView feeds the player when its surface appears.
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        final IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
                        // The texture path returns early, so no SurfaceView is made and
                        // videoRenderer is not involved for that member.
                        if (player != null && mOnRemoteTextureListener != null) {
                            mOnRemoteTextureListener.onTextureReady(userId, new TextureRenderer.TextureUpdateListener() {
                                @Override
                                public void onTextureUpdated(SurfaceTexture surfaceTexture) {
                                    // setDefaultBufferSize exists only from API level 15.
                                    if (Build.VERSION.SDK_INT >= 15) {
                                        surfaceTexture.setDefaultBufferSize(width, height);
                                    }
                                    Surface surface = new Surface(surfaceTexture);
                                    player.setSurfaceH(surface);
                                }
                            }, width, height);
                            return;
                        }
                        SurfaceView surfaceView = new SurfaceView(getAppContext());
                        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                            @Override
                            public void surfaceCreated(SurfaceHolder holder) {
                                TraceLogger.getInstance().error(TAG, "surfaceCreated" + userId);
                                // These callbacks run later, so the player is looked up again in
                                // case the member has left.
                                if (remotePlayers == null) {
                                    return;
                                }
                                IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
                                if (player != null) {
                                    player.setDisplay(holder.getSurface());
                                    player.start();
                                }
                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder holder, int format, int newWidth, int newHeight) {
                                TraceLogger.getInstance().error(TAG, "surfaceChanged" + userId);
                                if (remotePlayers == null) {
                                    return;
                                }
                                IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
                                if (player != null) {
                                    // Uses the frame size captured with the first frame, not the
                                    // surface's new size.
                                    player.updateScreenRec(width, height);
                                    player.setDisplay(holder.getSurface());
                                    player.start();
                                }
                            }

                            @Override
                            public void surfaceDestroyed(SurfaceHolder holder) {
                                TraceLogger.getInstance().error(TAG, "surfaceDestroyed" + userId);
                            }
                        });
                        // The renderer receives the view outside attached mode, or in replace
                        // mode.
                        if (videoRenderer != null && (!attachedMode || replaceMode)) {
                            TraceLogger.getInstance().error(TAG, getClass().getSimpleName() + "----onVideoChannelAdded: userID=" + userId);
                            videoRenderer.addVideoChannel((int) userId, surfaceView, width, height);
                            if (replaceMode) {
                                TraceLogger.getInstance().error(TAG, "\u6d41\u66ff\u6362\u6a21\u5f0f\u4e0b \u62a5\u544a\uff1a\u6709\u8fde\u9ea6\u6210\u5458\u52a0\u5165");
                            }
                        }
                    }
                });
            }
        } else {
            // Later frames only pass the current size to the player.
            IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
            if (player != null) {
                player.updateScreenRec(width, height);
            }
        }

        IjkConfMediaPlayer player = (IjkConfMediaPlayer) remotePlayers.get(userId);
        // Counted for every frame that reaches this point, whether or not a player exists.
        playerInputBytes += (long) data.length;
        MemberStatistics memberStatistics = memberStats.get(userId);
        if (memberStatistics != null) {
            memberStatistics.videoWidth = width;
            memberStatistics.videoHeight = height;
        }
        int frameType;// 0 未知 1 sps/pps 2 I 帧 3 P 帧
        if (type == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I) {
            frameType = 2;
        } else if (type == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P) {
            frameType = 3;
        } else if (type == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_SPS_PPS) {
            frameType = 1;
        } else {
            frameType = 0;
        }
        if (player != null) {
            // The player is told for every frame whether it is an I-frame.
            player.checkIFrame(frameType == 2);
            // SPS/PPS is written as extradata and starts preparation; this runs once per member,
            // because later SPS/PPS frames returned earlier.
            if (frameType == 1) {
                player._writeVideoExtradata(ByteBuffer.wrap(data), data.length, width, height);
                player.prepareAsync();
            } else if (frameType == 2) {
                // 关键帧前拼接缓存的 sps/pps
                int sumLen = data.length;
                // The cached SPS/PPS is prepended, so a 30-byte cache and a 5000-byte frame make
                // one 5030-byte packet. Any exception while writing is ignored.
                byte[] sps = (byte[]) spsPpsCache.get(userId);
                if (sps != null) {
                    sumLen += sps.length;
                }
                try {
                    ByteBuffer realBuff = ByteBuffer.allocate(sumLen);
                    if (sps != null) {
                        realBuff.put(sps);
                    }
                    realBuff.put(data);
                    player.writeVideoPacket(pts, realBuff, sumLen, frameType);
                } catch (Exception e) {
                }
            } else {
                // P and unknown frames are wrapped without copying.
                player.writeVideoPacket(pts, ByteBuffer.wrap(data), data.length, frameType);
            }
        }
    }

    public void addVideoSender(VideoSender videoSender) {
        DebugLog.d(TAG, "addVideoSender ");
    }

    public void removeVideoSender(VideoSender videoSender) {
        DebugLog.d(TAG, "removeVideoSender ");
    }

    public void setPcmEnabled(boolean enabled) {
        // Replace mode keeps PCM on and the mixes running whatever is asked.
        if (replaceMode) {
            this.pcmEnabled = true;
            startMix2();
            return;
        }
        this.pcmEnabled = enabled;
        if (!this.pcmEnabled) {
            stopMix2();
            TraceLogger.getInstance().error(TAG, "stopMix() enablePcmDataCallBack: " + enabled);
        } else {
            startMix2();
            TraceLogger.getInstance().error(TAG, "startMix() enablePcmDataCallBack: " + enabled);
        }
    }

    public synchronized void onRecordPcm(byte[] data, int offset, int len, int channel, boolean stereo) {
        TraceLogger.getInstance().verbose(TAG, getClass().getSimpleName() + "onRecordPCMData");
        // Synchronized with the other member and frame handlers on this instance.
        pcmFrameCount++;
        byte[] bData = new byte[len];
        // New byte arrays are zero-filled, so a muted singer sends silence while data itself is
        // untouched.
        if (!singerMuted) {
            System.arraycopy(data, offset, bData, 0, len);
        }
        // The callback receives the configured sampleRate, not a rate read from the frame.
        if (pcmCallback != null) {
            // The sample rate passed here is the configured sampleRate.
            pcmCallback.onPcmDateCallback(getUserId(), bData, sampleRate, stereo);
        }
        // From here on, surroundSource cannot be swapped or detached mid-frame.
        synchronized (recordLock) {
            SavedFrames mixedFrames = null;
            SavedFrames surroundFrames;
            // The surround source processes the microphone copy, and its output is written back
            // into the caller's data array at the same offset.
            if (surroundSource != null) {
                surroundSource.setVolume(fileVolume);
                ((ExtAudioWrapper) surroundSource).configure(2048, streamConfig.audioSampleRate, stereo ? 2 : 1, "Weila");
                surroundFrames = ((ExtAudioWrapper) surroundSource).process(new SavedFrames(bData, sampleRate, stereo ? 2 : 1));
                if (surroundFrames != null && surroundFrames.frameByteBuffer != null) {
                    // Overwrites the caller's buffer with len processed bytes.
                    surroundFrames.frameByteBuffer.get(data, offset, len);
                }
            } else {
                surroundFrames = null;
            }
            // Without a frame processor the recorded audio goes no further than the callback.
            if (frameSink != null) {
                if (surroundSource != null) {
                    if (audioMixer != null) {
                        // Playback mixing happens only with a surround source and a queued
                        // playback frame; the processed audio is preferred over the raw copy.
                        audioMixer.setVolume(1.0f);
                        mixedFrames = audioMixer.pollFrame();
                    }
                    if (mixedFrames != null) {
                        ByteBuffer mixedBuffer;
                        if (surroundFrames != null) {
                            mixedBuffer = audioMixer.mix(surroundFrames.getFrameBytesData(), mixedFrames.getFrameBytesData(), mixedFrames.getframeSize());
                        } else {
                            mixedBuffer = audioMixer.mix(bData, mixedFrames.getFrameBytesData(), mixedFrames.getframeSize());
                        }
                        if (mixedBuffer != null) {
                            mixedFrames = new SavedFrames(mixedBuffer.array(), mixedFrames.getTimeStamp(), 2);
                        }
                    }
                }
                // A mono mix is widened to stereo before being sent, since the frame is always
                // marked as 2 channels.
                if (mixedFrames != null) {
                    byte[] realBuffer = stereo ? mixedFrames.getFrameBytesData()
                            : PcmUtils.monoToStereo(mixedFrames.getFrameBytesData(), mixedFrames.getframeSize());
                    SavedFrames forFrameSink = new SavedFrames(realBuffer, sampleRate, 2);
                    forFrameSink.setAudioWrapper(false);
                    frameSink.process(forFrameSink);
                    long now = System.currentTimeMillis();
                    if (now - lastPcmSendMs >= 1000L) {
                        TraceLogger.getInstance().error(TAG, "\u5fae\u8fa3\u97f3\u9891\u6570\u636e MixData \u53d1\u9001\u7ed9\u56de\u8c03\u5e94\u7528 ");
                        lastPcmSendMs = now;
                        TraceLogger.getInstance().error(getClass().getName(), "=======replace====== weila audio pcm send to IJK");
                    }
                } else if (clientRole != ROLE_AUDIENCE) {
                    byte[] realBuffer = !stereo ? PcmUtils.monoToStereo(bData, bData.length) : bData;
                    SavedFrames forFrameSink = new SavedFrames(realBuffer, sampleRate, 2);
                    forFrameSink.setAudioWrapper(false);
                    frameSink.process(forFrameSink);
                    long now = System.currentTimeMillis();
                    if (now - lastPcmSendMs >= 1000L) {
                        TraceLogger.getInstance().error(TAG, "\u5fae\u8fa3\u97f3\u9891\u6570\u636e not Mix \u53d1\u9001\u7ed9\u56de\u8c03\u5e94\u7528 ");
                        lastPcmSendMs = now;
                    }
                }
            }
        }
    }

    public void onPlaybackPcm(byte[] data, int offset, int len, int channel, boolean stereo) {
        TraceLogger.getInstance().verbose(TAG, getClass().getSimpleName() + " onPlaybackPCMData");
        // Nothing happens before the codec has started, since the mixer only exists from then, or
        // without a processor.
        if (audioMixer != null && frameSink != null) {
            byte[] bData = new byte[len];
            System.arraycopy(data, offset, bData, 0, len);
            // Audiences forward playback directly, widened to stereo unless the stream is mono.
            if (clientRole == ROLE_AUDIENCE) {
                byte[] realData = streamConfig.audioChannels != 1 && !stereo ? PcmUtils.monoToStereo(bData, len) : bData;
                frameSink.process(new SavedFrames(realData, System.currentTimeMillis(), stereo || streamConfig.audioChannels != 1 ? 2 : 1));
            } else {
                // Broadcasters queue playback for onRecordPcm to mix with the microphone.
                audioMixer.pushFrame(new SavedFrames(bData, System.currentTimeMillis(), stereo ? 2 : 1));
            }
        }
    }

    public void startSurroundMusic(String surroundPath) {
        TraceLogger.getInstance().error(TAG, "startSurroundMusic");
        // Shares the mixing flag with startFileMix, so neither starts while the other runs.
        if (audioFileMixing) {
            return;
        }
        // Surround music plays once without looping; completion comes back through
        // onAudioMixFinished.
        MyAudioApi.getInstance(this.getAppContext()).setAudioFileMixCallback(null);
        MyAudioApi.getInstance(this.getAppContext()).setAudioFileMixCallback(this);
        MyAudioApi.getInstance(this.getAppContext()).startAudioFileMixing(surroundPath, false, 1);
        audioFileMixing = true;
        notifyAudioFileMix(null, 1, 0);
    }

    public void stopSurroundMusic() {
        TraceLogger.getInstance().error(TAG, "stopSurroundMusic:");
        // Clears the flag without waiting for a completion callback, so a new mix may start at
        // once.
        MyAudioApi.getInstance(this.getAppContext()).stopAudioFileMixing();
        audioFileMixing = false;
    }

    public void stopSurroundMusicNoDelay() {
        // Same as stopSurroundMusic, but through the engine's no-delay stop.
        MyAudioApi.getInstance(this.getAppContext()).stopAudioFileMixing_NoDelay();
        audioFileMixing = false;
    }

    /**
     * Only an ExtAudioWrapper or null is accepted, otherwise this throws. Headset changes are forwarded to
     * the audio engine, and the current headset state is pushed once right away.
     */
    @Override
    public void setSurroundSource(@androidx.annotation.Nullable ISurroundMusic source) {
        if (source != null && !(source instanceof ExtAudioWrapper)) {
            throw new InvalidParameterException("SurroundSource must implement by ExtAudioWrapper");
        }
        super.setSurroundSource(source);
        // The headset listener keeps the audio engine in step with the wrapper's headset state.
        synchronized (recordLock) {
            if (surroundSource != null) {
                ((ExtAudioWrapper) surroundSource).setHeadsetListener(new ExtAudioWrapper.HeadsetListener() {
                    @Override
                    public void onHeadsetChanged(boolean headsetOn) {
                        MyAudioApi.getInstance(WeilaPushPipeline.this.getAppContext()).setHeadsetStatus(headsetOn);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public int getPriority() {
                        return 1;
                    }
                });
                ((ExtAudioWrapper) surroundSource).setOutputMode(1);
                // 主动同步一次耳机状态
                MyAudioApi.getInstance(this.getAppContext()).setHeadsetStatus(((ExtAudioWrapper) surroundSource).isHeadsetOn());
            }
            return;
        }
    }

    private void registerListener(Context context) {
        // 32 is PhoneStateListener.LISTEN_CALL_STATE. The manager and listener are created once
        // and reused across re-registrations.
        TraceLogger.getInstance().debug(TAG, "registerListener");
        if (context != null) {
            if (telephonyManager == null) {
                // "phone" is Context.TELEPHONY_SERVICE.
                telephonyManager = (TelephonyManager) context.getSystemService("phone");
            }
            if (callStateListener == null) {
                callStateListener = new WeilaPushPipeline.CallStateListener();
            }
            if (callStateListener != null && telephonyManager != null) {
                telephonyManager.listen(callStateListener, 32);
                TraceLogger.getInstance().error(TAG, "registerListener: LISTEN_CALL_STATE success!!!");
            }
        }
    }

    private void unregisterCallListener() {
        TraceLogger.getInstance().debug(TAG, "unregisterListener");
        if (telephonyManager != null && callStateListener != null) {
            // 0 is LISTEN_NONE. Both references are dropped, so the next registerListener builds a
            // fresh listener.
            telephonyManager.listen(callStateListener, 0);
            callStateListener = null;
            telephonyManager = null;
            TraceLogger.getInstance().error(TAG, "unregisterListener: LISTEN_NONE success!!!");
        }
    }

    // 暂停后 30 秒未恢复则退房
    public synchronized void pauseAndScheduleExit() {
        // Pausing stops the player path in onReceiveVideoData and pauses audio.
        foreground = false;
        playing = false;
        MyAudioApi.getInstance(this.getAppContext()).pauseAudio();
        unregisterCallListener();
        // Any earlier pending exit is replaced, so repeated pauses restart the 30 s wait.
        mainHandler.removeCallbacks(pendingExitTask);
        pendingExitTask = new Runnable() {
            @Override
            public void run() {
                // Error 201 is recorded. The room is left unless exit was already requested.
                statsInfo.errorCode = 201L;
                if (!exitRequested) {
                    EnterConfApi.getInstance().exitRoom(true, 201);
                }
                // Hosts receive event 8449 with code 201; other roles remove the local member and
                // go offline with reason 201.
                if (streamConfig.isHost) {
                    eventDispatcher.dispatch(8449, 201, 0, WeilaPushPipeline.this);
                    reportEvent(8449, 201);
                } else {
                    if (!exitRequested) {
                        onMemberExit(streamConfig.sessionId, (long) streamConfig.localUid, 201);
                    }
                    if (mMRtcEventHandler != null) {
                        mMRtcEventHandler.onUserOffline(getUserId(), 201);
                    }
                }
            }
        };
        // resumeFromPauseSync cancels this before it runs.
        mainHandler.postDelayed(pendingExitTask, 30000L);
    }

    /**
     * true restarts the record mix, and starts the play mix if mixing was not running. false stops it only when no frame sink needs it and no hold is
     * active.
     */
    public void resumeFromPause(boolean startRecord) {
        // Starts the record mix unconditionally, bypassing the pcmEnabled check in startMix2.
        if (startRecord) {
            MyAudioApi.getInstance(this.getAppContext()).startRecordMix(2048, sampleRate);
            if (!mixRunning) {
                MyAudioApi.getInstance(this.getAppContext()).startPlayMix(2048, sampleRate);
            }
            mixRunning = true;
        } else if (frameSink == null && !recordMixHeld) {
            MyAudioApi.getInstance(this.getAppContext()).stopRecordMix();
            mixRunning = false;
        }
    }

    public synchronized void resumeFromPauseSync() {
        // Reverses pauseAndScheduleExit: players resync on the next I-frame, audio resumes, the
        // call listener returns and the exit timer is cancelled.
        foreground = true;
        playing = true;
        if (remotePlayers != null) {
            // Every remaining player is told to wait for a fresh I-frame.
            for (Map.Entry entry : (Set<Map.Entry>) remotePlayers.entrySet()) {
                Long key = (Long) entry.getKey();
                ((IjkConfMediaPlayer) remotePlayers.get(key)).checkIFrameStart();
            }
        }
        MyAudioApi.getInstance(this.getAppContext()).resumeAudio();
        registerListener(this.getAppContext());
        if (mainHandler != null) {
            // Cancels the 30 s exit if it has not fired yet.
            mainHandler.removeCallbacks(pendingExitTask);
        }
    }

    @Override
    public StatsCollector createStatsCollector() {
        // The collector reports through the same dispatcher as the pipeline's events.
        return new PipelineStatsCollector(eventDispatcher);
    }

    @Override
    public Recorder.RecordState getRecordState() {
        return this.recordState;
    }

    @Override
    public void onFrameStart() {
        // isEnabled reports true only between onFrameStart and onFrameEnd.
        inFrame = true;
    }

    @Override
    public void onFrameEnd() {
        inFrame = false;
    }

    @Override
    public synchronized void setProcessor(FrameListener.FrameProcessor sink) {
        this.frameSink = sink;
    }

    @Override
    public boolean isEnabled() {
        return inFrame;
    }

    @Override
    public void onFrameFormat(FrameFormat pixelFormat, int stride, int width, int height, int rotation) {
        // Stored for getFrameWidth, getFrameHeight and getFrameRotation.
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isAttachedMode() {
        return attachedMode;
    }

    public float getSoloVolume() {
        return soloVolume;
    }

    public void setSoloVolume(float volume) {
        // Negative values clamp to 0 and there is no upper clamp, so -0.5 becomes 0 and 1.5 stays
        // 1.5.
        if (volume <= 0.0f) {
            volume = 0.0f;
        }
        this.soloVolume = volume;
        statsInfo.soloVolume = volume;
        MyAudioApi.getInstance(getAppContext()).adjustAudioSoloVolumeScale(this.soloVolume);
    }

    public float getFileVolume() {
        return fileVolume;
    }

    public void setFileVolume(float volume) {
        // Scaled by 0.7, so 1.0 becomes 0.7 and negatives become 0. getFileVolume returns the
        // scaled value, and onRecordPcm applies it to the surround source.
        fileVolume = (volume <= 0.0f ? 0.0f : volume) * 0.7f;
        MyAudioApi.getInstance(getAppContext()).adjustAudioFileVolumeScale(fileVolume);
    }

    public boolean isAudioFileMixing() {
        return audioFileMixing;
    }

    private void logPushInit() {
        reporter.logEvent("pushInit", "[" + statsInfo.rtmpUrl + "," + this.toString() + "]");
    }

    @Override
    public void startStatsUpdate() {
        // Legacy stats run only without v3 reporting; v3 uses startPushReport and startPullReport.
        if (!v3Report) {
            startLegacyStats();
        }
    }

    private void startLegacyStats() {
        // Resets the stats clock and takes the encode and capture sizes at start.
        statsInfo.startTime = System.currentTimeMillis();
        statsInfo.roleType = getRoleTag().equals("M") ? 1L : 2L;
        statsInfo.encodeWidth = getEncodeWidth();
        statsInfo.encodeHeight = getEncodeHeight();
        statsInfo.captureWidth = getCaptureWidth();
        statsInfo.captureHeight = getCaptureHeight();
        super.startStatsUpdate();
    }

    private void stopLegacyStats() {
        // Push duration is recorded only after a successful join.
        if (statsInfo.pushing) {
            statsInfo.pushDuration = System.currentTimeMillis() - statsInfo.startTime;
        }
        super.stopStatsUpdate();
    }

    @Override
    public void stopStatsUpdate() {
        if (v3Report) {
            if (statsInfo.clientRole == ROLE_BROADCASTER) {
                stopPushReport();
            } else {
                stopPullReport();
            }
        } else {
            stopLegacyStats();
        }
    }

    public void updateLegacyStats() {
        // Fills every legacy field from the live counters, then reports. Calling the bitrate
        // getters here moves their baselines.
        statsInfo.audioCaptureBytes = getAudioCaptureBytes();
        statsInfo.audioEncodeBytes = getAudioEncodeBytes();
        statsInfo.videoEncodeBytes = getEncodedVideoBytes();
        statsInfo.videoOutputBytes = getVideoOutputBytes();
        statsInfo.totalSendBytes = getSendBytes();
        statsInfo.frameHeight = getFrameHeight();
        statsInfo.frameWidth = getFrameWidth();
        statsInfo.roleTag = getRoleTag();
        statsInfo.audioSendBitrate = getAudioSendBitrate();
        statsInfo.videoSendBitrate = getVideoSendBitrate();
        statsInfo.frameRotation = getFrameRotation();
        statsInfo.encodeWidth = getEncodeWidth();
        statsInfo.encodeHeight = getEncodeHeight();
        statsInfo.totalRecvBytes = getRecvBytes();
        statsInfo.videoRecvBytes = getVideoModuleRecvBytes();
        statsInfo.audioRecvBytes = getAudioModuleRecvBytes();
        statsInfo.memberStats = buildStatsString();
        statsInfo.pushAddress = getCodecConfig().pushAddress;
        statsInfo.pushPort = getCodecConfig().pushPort;
        statsInfo.videoMuteFlag = getVideoMuteFlag();
        statsInfo.audioMuteFlag = localAudioMuted ? 1L : 0L;
        statsInfo.audioModuleSendBytes = ExternalAudioModule.getInstance().getTotalSendBytes();
        statsInfo.videoModuleSendBytes = ExternalVideoModule.getInstance().getTotalSendBytes();
        statsInfo.lostFlags = getLostFlagsBits();
        statsInfo.dynamicAudioBitrate = MyAudioApi.getInstance(getAppContext()).getDynamicBitrate() / 1000;
        statsInfo.videoBitrate = config.videoBitrate;
        reporter.reportLegacyStats();
    }

    @Override
    public void updateStats() {
        // v3 broadcasters update push stats and v3 audiences update pull stats; otherwise the
        // legacy path runs.
        if (v3Report) {
            if (statsInfo.clientRole == ROLE_BROADCASTER) {
                updatePushStats();
            } else {
                updatePullStats();
            }
        } else {
            updateLegacyStats();
        }
    }

    @Override
    protected void startPushReport() {
        if (!v3Report) {
            return;
        }
        // statsReporting keeps a second start from resetting startTime.
        if (statsReporting) {
            return;
        }
        statsReporting = true;
        statsInfo.startTime = System.currentTimeMillis();
        statsInfo.encodeWidth = getEncodeWidth();
        statsInfo.encodeHeight = getEncodeHeight();
        statsInfo.captureWidth = getCaptureWidth();
        statsInfo.captureHeight = getCaptureHeight();
        super.startPushReport();
    }

    @Override
    protected void stopPushReport() {
        if (!v3Report) {
            return;
        }
        // Cleared before stopping, so a later start can run again.
        statsReporting = false;
        if (statsInfo.pushing) {
            statsInfo.pushDuration = System.currentTimeMillis() - statsInfo.startTime;
        }
        super.stopPushReport();
    }

    protected void updatePushStats() {
        // The same fields as the legacy update minus output bytes and frame size, then reported as
        // push stats.
        statsInfo.audioCaptureBytes = getAudioCaptureBytes();
        statsInfo.audioEncodeBytes = getAudioEncodeBytes();
        statsInfo.videoEncodeBytes = getEncodedVideoBytes();
        statsInfo.totalSendBytes = getSendBytes();
        statsInfo.roleTag = getRoleTag();
        statsInfo.audioSendBitrate = getAudioSendBitrate();
        statsInfo.videoSendBitrate = getVideoSendBitrate();
        statsInfo.frameRotation = getFrameRotation();
        statsInfo.encodeWidth = getEncodeWidth();
        statsInfo.encodeHeight = getEncodeHeight();
        statsInfo.totalRecvBytes = getRecvBytes();
        statsInfo.videoRecvBytes = getVideoModuleRecvBytes();
        statsInfo.audioRecvBytes = getAudioModuleRecvBytes();
        statsInfo.memberStats = buildStatsString();
        statsInfo.pushAddress = getCodecConfig().pushAddress;
        statsInfo.pushPort = getCodecConfig().pushPort;
        statsInfo.videoMuteFlag = getVideoMuteFlag();
        statsInfo.audioMuteFlag = localAudioMuted ? 1L : 0L;
        statsInfo.audioModuleSendBytes = ExternalAudioModule.getInstance().getTotalSendBytes();
        statsInfo.videoModuleSendBytes = ExternalVideoModule.getInstance().getTotalSendBytes();
        statsInfo.lostFlags = getLostFlagsBits();
        statsInfo.dynamicAudioBitrate = MyAudioApi.getInstance(getAppContext()).getDynamicBitrate() / 1000;
        statsInfo.videoBitrate = config.videoBitrate;
        reporter.reportPush();
    }

    @Override
    protected void startPullReport() {
        if (!v3Report) {
            return;
        }
        if (statsReporting) {
            return;
        }
        // Pull reporting resets the stats clock but records no encode sizes.
        statsReporting = true;
        statsInfo.startTime = System.currentTimeMillis();
        super.startPullReport();
    }

    @Override
    protected void stopPullReport() {
        if (!v3Report) {
            return;
        }
        statsReporting = false;
        if (statsInfo.pushing) {
            statsInfo.pushDuration = System.currentTimeMillis() - statsInfo.startTime;
        }
        // Member stats are refreshed so the final pull report has current values.
        updateMemberStatistics();
        super.stopPullReport();
    }

    protected void updatePullStats() {
        // buildStatsString refreshes the member statistics before they are serialized.
        statsInfo.memberStats = buildStatsString();
        reporter.reportPlay();
    }

    private void reportScaling(int scaleDown) {
        // scaleDown 1 means "down", any other value "up". The four leading time fields are sent as
        // 0.
        String direction = scaleDown == 1 ? "down" : "up";
        int encodeWidth = getCodecConfig().encodeWidth;
        int encodeHeight = getCodecConfig().encodeHeight;
        int actualVideoBitrate = getCodecConfig().videoBitrate;
        // The cast applies before the multiply, so a send rate of 512 gives 512000.
        int avgBitrate = (int) statsInfo.videoSendBitrate * 1000;
        int scalingLevel = this.scalingLevel;
        int codecFps = getCodecConfig().codecFps;
        reporter.reportScaling(0L, 0L, 0L, 0L, direction, encodeWidth, encodeHeight, actualVideoBitrate, avgBitrate, scalingLevel, codecFps);
    }

    @Override
    public void setRecorderListener(XEVideoRecorder.RecorderListener listener) {
        recorderListener = listener;
    }

    @Override
    public String getRtmpUrl() {
        // Never returns null; an unset url gives an empty string.
        if (statsInfo.rtmpUrl != null) {
            return statsInfo.rtmpUrl;
        }
        return "";
    }

    public int setSpeakerphoneOn(boolean on) {
        EnterConfApi.getInstance().setSpeakerphoneOn(on);
        return 0;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        EnterConfApi.getInstance().muteLocalAudio(mute);
    }

    public void muteLocalAudioWithIndicator(boolean mute) {
        // Also hides the local volume, so indications show 0 while muted.
        localAudioMuted = mute;
        EnterConfApi.getInstance().muteLocalAudio(mute);
        setLocalVolumeHidden(mute);
    }

    public void setSingerMuted(boolean muted) {
        // Zeroes the microphone copy in onRecordPcm and makes onAudioLevel report a local level of
        // 0.
        DebugLog.e("KtvDebug", "--ktv,muteSingerAudioStream:" + this.singerMuted + "-->" + muted);
        this.singerMuted = muted;
    }

    public boolean isLocalVolumeHidden() {
        return localVolumeHidden;
    }

    public void setLocalVolumeHidden(boolean hidden) {
        this.localVolumeHidden = hidden;
    }

    public void muteRemoteAudio(long uid, boolean mute) {
        EnterConfApi.getInstance().muteRemoteAudio(uid, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        EnterConfApi.getInstance().muteAllRemoteAudio(mute);
    }

    public void muteLocalVideoStream(boolean mute) {
        // Muting also cancels the pending watchdog, so a muted sender is not disconnected for
        // missing video.
        videoEnabled = !mute;
        EnterConfApi.getInstance().muteLocalVideo(mute);
        if (mute) {
            synchronized (monitorLock) {
                if (monitorHandler != null) {
                    monitorHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    public void muteRemoteVideo(long uid, boolean mute) {
        TraceLogger.getInstance().error(TAG, "muteRemoteVideoStream: uid=" + uid + "; mute=" + mute);
        String deviceId = "" + uid;
        // Falls back to the numeric id when the member has no parsed defaultid.
        if (userDeviceIds != null && userDeviceIds.containsKey("" + uid)) {
            deviceId = (String) userDeviceIds.get("" + uid);
        }
        if (mute) {
            EnterConfApi.getInstance().closeDeviceVideo(uid, deviceId);
        } else {
            EnterConfApi.getInstance().openDeviceVideo(uid, deviceId);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        EnterConfApi.getInstance().muteAllRemoteVideo(mute);
    }

    public void setSpeakerVolume(int volume) {
        // Percent to scale, capped at 1.0, so 50 gives 0.5 and 150 gives 1.0; negative values pass
        // through.
        float scale = volume * 1.0f / 100.0f;
        float clamped = scale > 1.0f ? 1.0f : scale;
        EnterConfApi.getInstance().adjustSpeakerVolumeScale(clamped);
    }

    @Override
    public String getStreamUrl() {
        return statsInfo.streamUrl;
    }

    @Override
    public long getSendBytes() {
        // Delegates to getTotalSendBytes, which keeps a saved total after teardown.
        return getTotalSendBytes();
    }

    @Override
    public long getAudioSendBytes() {
        return ExternalAudioModule.getInstance().getTotalSendBytes();
    }

    @Override
    public long getVideoSendBytes() {
        return getVideoModuleSendBytes();
    }

    @Override
    public long getVideoOutputBytes() {
        return getVideoModuleSendBytes();
    }

    public long getVideoModuleSendBytes() {
        return ExternalVideoModule.getInstance().getTotalSendBytes();
    }

    @Override
    public long getTotalSendBytes() {
        // A zero sum with a saved total returns the saved total, which keeps the stopConference
        // snapshot visible after teardown.
        long ret = ExternalAudioModule.getInstance().getTotalSendBytes() + ExternalVideoModule.getInstance().getTotalSendBytes();
        // Any nonzero sum replaces the saved total.
        if (ret == 0L && statsInfo.totalSendBytes != 0L) {
            return statsInfo.totalSendBytes;
        }
        statsInfo.totalSendBytes = ret;
        return ret;
    }

    @Override
    public long getTotalRecvBytes() {
        return ExternalAudioModule.getInstance().getTotalRecvBytes() + ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    @Override
    public int getVideoSendBitrate() {
        // Bytes times 8 divided by ms is kbit/s, so 62500 bytes over 500 ms give 1000. The first
        // call measures from time 0 and returns about 0.
        long nBytes = ExternalVideoModule.getInstance().getTotalSendBytes();
        long result = 0L;
        // A counter that did not grow yields 0 but still moves the baseline.
        if (nBytes > lastVideoBytes && System.currentTimeMillis() > videoSendTs) {
            long diff = System.currentTimeMillis() - videoSendTs;
            if (diff != 0L) {
                // Uses two separate clock reads, so the check and the divisor may differ slightly.
                result = (nBytes - lastVideoBytes) * 8L / diff;
            }
        }
        lastVideoBytes = nBytes;
        videoSendTs = System.currentTimeMillis();
        return (int) result;
    }

    @Override
    public int getAudioSendBitrate() {
        // Same method as the video rate, on the audio module's total.
        long nBytes = ExternalAudioModule.getInstance().getTotalSendBytes();
        long result = 0L;
        if (nBytes > lastAudioBytes && System.currentTimeMillis() > audioSendTs) {
            long diff = System.currentTimeMillis() - audioSendTs;
            if (diff != 0L) {
                result = (nBytes - lastAudioBytes) * 8L / diff;
            }
        }
        lastAudioBytes = nBytes;
        audioSendTs = System.currentTimeMillis();
        return (int) result;
    }

    @Override
    public long getEncodedVideoBytes() {
        // The local counter, which includes the 4-byte prefix on the soft path.
        return videoSentBytes;
    }

    @Override
    public long getAudioEncodeBytes() {
        return ExternalAudioModule.getInstance().getEncodeDataSize();
    }

    @Override
    public int getDropCount() {
        return dropCount;
    }

    @Override
    public long getCaptureFrameCount() {
        return MediaStatisticModel.getInstance().getCaptureFrame();
    }

    @Override
    public long getAudioCaptureBytes() {
        return MyAudioApi.getInstance(this.getAppContext()).getCaptureDataSize();
    }

    @Override
    public int getFrameWidth() {
        return width;
    }

    @Override
    public int getFrameHeight() {
        return height;
    }

    @Override
    public int getFrameRotation() {
        return rotation;
    }

    @Override
    public int getEncodeWidth() {
        // Both encode dimensions read 0 while video is disabled or audio-only.
        if (!disabled && !audioOnly) {
            return config.encodeWidth;
        }
        return 0;
    }

    @Override
    public int getEncodeHeight() {
        if (!disabled && !audioOnly) {
            return config.encodeHeight;
        }
        return 0;
    }

    @Override
    public int getCaptureWidth() {
        // A configured capture width wins; otherwise the video width is used.
        if (streamConfig.captureWidth > 0) {
            return streamConfig.captureWidth;
        }
        return streamConfig.videoWidth;
    }

    @Override
    public int getCaptureHeight() {
        if (streamConfig.captureWidth > 0) {
            return streamConfig.captureHeight;
        }
        return streamConfig.videoHeight;
    }

    public void setReportLevel(int level) {
        this.reportLevel = level;
    }

    public void setUrlType(int type) {
        statsInfo.urlType = type;
    }

    @Override
    public int getUrlType() {
        return (int) statsInfo.urlType;
    }

    @Override
    public int getReportLevel() {
        return reportLevel;
    }

    @Override
    public int getRecvBytes() {
        // Sum of both module receive totals as an int.
        return ExternalAudioModule.getInstance().getTotalRecvBytes() + ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    @Override
    public int getVideoModuleRecvBytes() {
        return ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    @Override
    public int getAudioModuleRecvBytes() {
        return ExternalAudioModule.getInstance().getTotalRecvBytes();
    }

    // 汇总各成员的音视频接收统计
    private void updateMemberStatistics() {
        // Fills per-member delay, loss, lag and size from both modules, then overwrites the
        // receive totals in statsInfo.
        LongSparseArray audioStatistics = ExternalAudioModule.getInstance().getAudioStatistics();
        int allLagFree = 1;
        long videoRecv = 0L;
        long audioRecv;
        int hasAudio;
        if (audioStatistics != null && audioStatistics.size() > 0) {
            audioRecv = 0L;
            allLagFree = 1;
            hasAudio = 0;
            for (int i = 0; i < audioStatistics.size(); i++) {
                long keyAt = audioStatistics.keyAt(i);
                // Negative keys are skipped; members without a stats entry still count toward
                // hasAudio.
                if (keyAt >= 0L) {
                    MemberStatistics statistics = memberStats.get(keyAt);
                    ExternalAudioModule.AudioStatistics audioStats = (ExternalAudioModule.AudioStatistics) audioStatistics.valueAt(i);
                    if (audioStats != null && statistics != null) {
                        statistics.audioDelay = audioStats.bufferDuration;
                        // Loss is scaled over 256, so 64 becomes 25, and is zero unless audio loss
                        // stats are enabled.
                        statistics.audioLost = audioLostEnabled ? (int) (audioStats.fractionLost * 100 / 256.0f) : 0;
                        statistics.audioPlayLag = audioLostEnabled ? audioStats.cartonCount : 0;
                        statistics.aReceiveSize = audioStats.recvLength;
                        audioRecv += (long) audioStats.recvLength;
                        // Any matched member with a lag count of 0 clears allLagFree.
                        if (statistics.audioPlayLag == 0) {
                            allLagFree = 0;
                        }
                    }
                    hasAudio = 1;
                }
            }
        } else {
            audioRecv = 0L;
            hasAudio = 0;
        }
        LongSparseArray videoStatistics = ExternalVideoModule.getInstance().getVideoStatistics();
        if (videoStatistics != null && videoStatistics.size() > 0) {
            videoRecv = 0L;
            for (int i = 0; i < videoStatistics.size(); i++) {
                long keyAt = videoStatistics.keyAt(i);
                if (keyAt >= 0L) {
                    MemberStatistics statistics = memberStats.get(keyAt);
                    ExternalVideoModule.VideoStatistics videoStats = (ExternalVideoModule.VideoStatistics) videoStatistics.valueAt(i);
                    if (videoStats != null && statistics != null) {
                        statistics.videoDelay = videoStats.bufferDuration;
                        // Video loss is scaled over 255, so 51 becomes 20, and is zero unless
                        // video loss stats are enabled.
                        statistics.videoLost = videoLostEnabled ? (int) (videoStats.fractionLost * 100 / 255.0f) : 0;
                        statistics.video_delayEx = videoStats.delayMS;
                        statistics.vReceiveSize = videoStats.recvSize;
                        statistics.videoFramerate = videoStats.recvFramerate;
                        videoRecv += (long) videoStats.recvSize;
                    }
                }
            }
        }
        // The stall counter rises only when audio entries exist and no matched member reported a
        // lag count of 0.
        if (hasAudio != 0 && allLagFree != 0) {
            statsInfo.audioStallCount += 1L;
        }
        // Totals are replaced, not accumulated, each time.
        statsInfo.audioRecvBytes = audioRecv;
        statsInfo.videoRecvBytes = videoRecv;
        statsInfo.totalRecvBytes = audioRecv + videoRecv;
    }

    private String buildStatsString() {
        // Refreshes member stats before serializing them.
        updateMemberStatistics();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int count = 0;
        // Legacy mode adds a "(version,dualW,dualH,dualBitrate)," header, with zeros when dual
        // streaming is off.
        if (!v3Report) {
            int dualWidth;
            int dualHeight;
            int dualBitrate;
            if (dualStreamEnabled) {
                dualWidth = config.dualEncodeWidth;
                dualHeight = config.dualEncodeHeight;
                dualBitrate = config.dualBitrate;
            } else {
                dualWidth = 0;
                dualHeight = 0;
                dualBitrate = 0;
            }
            builder.append("(");
            builder.append(EnterConfApi.getInstance().getVersion() + ",");
            builder.append(dualWidth + ",");
            builder.append(dualHeight + ",");
            builder.append(dualBitrate);
            builder.append("),");
        }
        for (Map.Entry<Long, MemberStatistics> entry : memberStats.entrySet()) {
            MemberStatistics value = entry.getValue();
            // receiveSize is the sum of audio and video bytes, and onMemberExit uses it for
            // traffic.
            value.receiveSize = value.aReceiveSize + value.vReceiveSize;
            if (count != 0) {
                builder.append(",");
            }
            builder.append(value.getInfo());
            count++;
        }
        // No members gives "(0)", so legacy with dual off reads "[(ver,0,0,0),(0)]".
        if (count == 0) {
            builder.append("(0)");
        }
        builder.append("]");
        DebugLog.d("StatsDebug", "getAudioVideoStatics " + builder.toString());
        return builder.toString();
    }

    @Override
    public String getRoleTag() {
        // Without a config it reports "M".
        if (streamConfig != null) {
            return streamConfig.isHost ? "M" : "S";
        }
        return "M";
    }

    public void setPushStreamTime(int time) {
        statsInfo.pushStreamTime = time;
    }

    public void onAudioLevel(long uid, int level, int maxLevel) {
        synchronized (volumeLock) {
            // The local member id triggers a full report; other ids only update the map.
            if (uid == streamConfig.memberId) {
                // Reports 0 while local audio or the singer is muted.
                reportLocalVolumes(localAudioMuted || singerMuted ? 0 : level);
            } else if (!memberVolumes.containsKey(uid)) {
                memberVolumes.put(uid, level);
            } else {
                memberVolumes.remove(Long.valueOf(uid));
                memberVolumes.put(uid, level);
            }
            return;
        }
    }

    private void notifyAudioVolume(int level, long uid) {
        // Sends a single-entry indication to the extended handler, hiding the local uid's level
        // like the other paths.
        if (mMRtcAudioHandlerEx == null) {
            return;
        }
        AudioVolumeWeight[] weights = new AudioVolumeWeight[1];
        AudioVolumeWeight weight = new AudioVolumeWeight();
        weight.uid = (int) uid;
        if (isLocalVolumeHidden() && uid == streamConfig.localUid) {
            weight.volume = 0.0f;
        } else {
            weight.volume = level * 1.0f / 9.0f;
        }
        weights[0] = weight;
        if (mMRtcAudioHandlerEx != null) {
            mMRtcAudioHandlerEx.onAudioVolumeIndication(weights, 1);
        }
    }

    // 本地音量放在第 0 位，其后为远端成员音量
    private void reportLocalVolumes(int level) {
        // One slot for local plus one per remote. Callers hold volumeLock, the same lock every
        // write to memberVolumes takes, so the count matches the entries iterated.
        int count = memberVolumes.size() + 1;
        if (mMRtcAudioHandler == null) {
            return;
        }
        AudioVolumeWeight[] weights = new AudioVolumeWeight[count];
        AudioVolumeWeight weight = new AudioVolumeWeight();
        weight.uid = streamConfig.localUid;
        if (isLocalVolumeHidden()) {
            weight.volume = 0.0f;
        } else {
            weight.volume = level * 1.0f / 9.0f;
        }
        weights[0] = weight;
        // Slot 0 is local; remote entries fill slots from 1 in map order.
        int index = 0;
        for (Map.Entry entry : (Set<Map.Entry>) memberVolumes.entrySet()) {
            AudioVolumeWeight remoteWeight = new AudioVolumeWeight();
            remoteWeight.uid = Integer.parseInt(entry.getKey().toString());
            // Remote levels are parsed from the stored values and scaled by 1/9 without the hidden
            // check.
            remoteWeight.volume = Integer.parseInt(entry.getValue().toString()) * 1.0f / 9.0f;
            index++;
            weights[index] = remoteWeight;
        }
        for (AudioVolumeWeight volumeWeight : weights) {
            TraceLogger.getInstance().error(TAG, "asdfgh:" + isLocalVolumeHidden() + "<>" + volumeWeight.uid + "<>" + volumeWeight.volume);
        }
        // Only the plain audio handler receives this combined report.
        if (mMRtcAudioHandler != null) {
            mMRtcAudioHandler.onAudioVolumeIndication(weights, 1);
        }
    }

    private void notifyAudioFileMix(Object data, int what, int arg) {
        // Events reach the surround source's listener, if any, under recordLock.
        synchronized (recordLock) {
            if (surroundSource != null) {
                AudioPlayer.EventListener eventListener = ((ExtAudioWrapper) surroundSource).getEventListener();
                if (eventListener != null) {
                    eventListener.onEvent(data, what, arg);
                }
            }
            return;
        }
    }

    public void holdRecordMix() {
        // Starts the record mix only when the mixes are not already running.
        recordMixHeld = true;
        if (!mixRunning) {
            MyAudioApi.getInstance(getAppContext()).startRecordMix(2048, sampleRate);
        }
    }

    public void releaseRecordMix() {
        // Stops the record mix only when the mixes are not running; while they run, stopMix2
        // handles it later.
        if (!mixRunning) {
            MyAudioApi.getInstance(getAppContext()).stopRecordMix();
        }
        recordMixHeld = false;
    }

    public void setMaxFps(int fps) {
        this.maxFps = fps;
    }

    @Override
    public long getAudioOutBytes() {
        // These stats are not collected by this pipeline and report 0.
        return 0L;
    }

    @Override
    public long getVideoDropFrames() {
        return 0L;
    }

    @Override
    public long getPacketLossCount() {
        return 0L;
    }

    @Override
    public long getRetransmitCount() {
        return 0L;
    }

    @Override
    public long getUploadJitter() {
        return 0L;
    }

    @Override
    public long getAudioStalledCount() {
        return 0L;
    }

    @Override
    public long getVideoStalledCount() {
        return 0L;
    }

    @Override
    public long getBitrateControl() {
        return 0L;
    }

    @Override
    public long getTcpSendBytes() {
        return 0L;
    }

    @Override
    public int getVideoQueueSize() {
        return 0;
    }

    public int onUpdateRtmpStatus(int code, String message) {
        return 0;
    }

    public void onVideoSizeChanged(long uid, int width, int height) {
    }

    public void onVideoPositionChanged(long sessionId, long uid, String deviceId, double x, double y, double w, double h) {
    }

    public void onDeviceOpened(long uid, String deviceId) {
    }

    @Override
    public boolean writeBuffer(ByteBuffer byteBuffer) {
        // These write entry points discard their data; all return true except writeYuvBuffer,
        // which returns false.
        return true;
    }

    @Override
    public boolean writeAudioBuffer(ByteBuffer byteBuffer, long timeUs) {
        return true;
    }

    public boolean isCallbackReady() {
        return true;
    }

    public void onFirstLocalFrame() {
    }

    @Override
    public int getInputType() {
        // Input and output types are both 2.
        return 2;
    }

    @Override
    public PushSource getPushSource() {
        return this;
    }

    public void onDeviceClosed(long uid, String deviceId) {
    }

    public void onDeviceStateChanged(long uid, String deviceId, boolean enabled) {
    }

    @Override
    public void onAudioFrame(SavedFrames frames) {
    }

    @Override
    public boolean writeVideoBuffer(ByteBuffer byteBuffer, long timestamp) {
        return true;
    }

    public void onFirstAudioFrame() {
    }

    public void onFirstVideoFrame() {
    }

    public void onChannelKeyExpired() {
    }

    @Override
    public void setCodecFps(int fps) {
    }

    public void onDeviceRemoved(long uid, String deviceId) {
    }

    @Override
    public void writeTextureBuffer(ByteBuffer byteBuffer, long timestamp) {
    }

    public void onRemoteDualVideoMute(boolean mute, long uid) {
    }

    public void onCustomMessage(String message) {
    }

    @Override
    public boolean writeYuvBuffer(ByteBuffer byteBuffer) {
        return false;
    }

    public void onAudioRouteChanged(int route, int reason) {
    }

    public void onSpeakPermissionChanged(long sessionId, long uid) {
    }

    @Override
    public int getOutputType() {
        return 2;
    }

    @Override
    public EncoderSink getEncoderSink() {
        return this;
    }

    public void onMediaServerInfo(String info) {
    }

    public void onPushUrlInfo(String info) {
    }

    public void onPullUrlInfo(String info) {
    }

    @Override
    public long getMicConnectDelay() {
        return 0L;
    }

    @Override
    public long getVideoDelay() {
        return 0L;
    }

    @Override
    public String getServerAddress() {
        return null;
    }

    public void onNetworkQuality(int quality) {
    }

    public void onAudioRouteChange(int route) {
    }

    public void onConnectionStateChanged(int state) {
    }

    @Override
    public long getAudioQueueSize() {
        return 0L;
    }

    @Override
    public long getDownloadBandwidth() {
        return 0L;
    }

    @Override
    public long getUplinkLoss() {
        return 0L;
    }

    @Override
    public long getVideoOutBytes() {
        return 0L;
    }

    /**
     * Ringing and off-hook only mark a call as active; the idle state that follows a call picks
     * the speaker or headset route again.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            TraceLogger.getInstance().error(TAG, "onCallStateChanged:\u7535\u8bdd\u53f7\u7801:" + incomingNumber + ";" + callActive);
            switch (state) {
                case 0:// 空闲
                    TraceLogger.getInstance().debug(TAG, "onCallStateChanged:\u7535\u8bdd\u6302\u65ad:" + incomingNumber + ";" + callActive);
                    // The idle state before any call changes no route.
                    if (callActive) {
                        AudioManager am = (AudioManager) getAppContext().getApplicationContext().getSystemService("audio");
                        boolean isBluA2dp = am.isBluetoothA2dpOn();
                        boolean isBluSoc = am.isBluetoothScoOn();
                        boolean isEireedHead = am.isWiredHeadsetOn();
                        TraceLogger.getInstance().debug(TAG, "onCallStateChanged:isBluA2dp" + isBluA2dp + ";isBluSoc:" + isBluSoc + ";isEireedHead:" + isEireedHead);
                        // A headset keeps the speaker off; otherwise the speaker turns back on.
                        if (isHeadsetOn(getAppContext())) {
                            am.setSpeakerphoneOn(false);
                        } else {
                            TraceLogger.getInstance().debug(TAG, "onCallStateChanged:#####;" + callActive);
                            am.setSpeakerphoneOn(true);
                        }
                        callActive = false;
                    }
                    break;
                case 1: {// 响铃
                    // Both ringing and off-hook set callActive, so one idle after either restores
                    // the route.
                    callActive = true;
                    TraceLogger.getInstance().debug(TAG, "onCallStateChanged:\u7b49\u5f85\u63a5\u7535\u8bdd:" + incomingNumber);
                    break;
                }
                case 2: {// 通话中
                    callActive = true;
                    TraceLogger.getInstance().debug(TAG, "onCallStateChanged:\u901a\u8bdd\u4e2d:" + incomingNumber + ";" + callActive);
                    break;
                }
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private class VolumeIndicatorHandler extends Handler {
        /**
         * Runs on the VolumeIndication thread started by the constructor.
         */
        public VolumeIndicatorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            TraceLogger.getInstance().debug(TAG, "----AudioIndicatorHandler handleMessage what:" + message.what + ";msg.arg1:" + message.arg1
                    + ";;msg.arg2:" + message.arg2);
            // Only message 100 is handled; setAudioVolumeInterval posts it.
            if (message.what != 100) {
                TraceLogger.getInstance().debug(TAG, "AudioIndicatorHandler Unknown message type " + message.what);
                return;
            }
            synchronized (volumeLock) {
                // Reports level 0 for local plus the current remote levels, under volumeLock.
                reportLocalVolumes(0);
            }
            // Re-arms itself at volumeIntervalMs while the local volume is hidden or the role is
            // audience. It holds monitorLock so stopConference cannot null the handler between the
            // check and the send.
            synchronized (monitorLock) {
                if (volumeHandler != null && (isLocalVolumeHidden() || clientRole == ROLE_AUDIENCE)) {
                    volumeHandler.removeMessages(100);
                    Message next = volumeHandler.obtainMessage(100, 0, 0, Integer.valueOf(0));
                    volumeHandler.sendMessageDelayed(next, volumeIntervalMs);
                }
                return;
            }
        }
    }
}
