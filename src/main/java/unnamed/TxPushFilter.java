/*
 * Publishes the pipeline's rendered texture and captured microphone audio into a real-time room,
 * and relays the room's callbacks to registered MRtc handlers and to the pipeline's event sink.
 * The constructors set defaults and call initPipeline. onEncoderReady then initializes the room
 * through TencentRoomManager, registers this object as the room listener, installs an audio
 * delegate for captured and playback PCM, and enters the room through startPublish. onRoomEntered
 * builds the host's mix layout, starts a one-second SEI timer and applies transcoding; after that,
 * onFrameRender pushes each texture and onRoomStatus refreshes the traffic counters. The stats
 * object feeds the getLongValue and formatStat lookups, and `lock` serializes room setup, texture
 * sends, SEI updates and teardown. stopRecord undoes all of this and clears the member maps.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.talvetra.baseutil.BatteryMetrics;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.baseutil.MemberInfomations;
import com.talvetra.baseutil.MemberStatistics;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediabase.AudioResampleUtils;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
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
import com.talvetra.mediacore.coninf.MRtcTokenWillExpireHander;
import com.talvetra.mediacore.sink.CongressUtil;
import com.dorviria.pipline.PipelineCallbacks;
import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.codec.CodecFilter;
import com.dorviria.pipline.codec.SampleCodecData;
import com.dorviria.pipline.input.TextureTarget;
import com.dorviria.piplineext.CodecCallback;
import com.dorviria.piplineext.ExtVideoChannelListener;
import com.dorviria.piplineext.InputCallback;
import com.dorviria.piplineext.MergeVideoChannelListener;
import com.dorviria.piplineext.MixStats;
import com.dorviria.piplineext.PipelineController;
import com.dorviria.piplineext.PipelineEventListener;
import com.dorviria.piplineext.PkListener;
import com.dorviria.piplineext.ProcessListener;
import com.dorviria.piplineext.RenderStats;
import com.dorviria.piplineext.ResultListener;
import com.dorviria.piplineext.StatisticsListener;
import com.dorviria.piplineext.TextureRenderer;
import com.dorviria.piplineext.TransferStats;
import com.tencent.adapter.TXIAudioVolumeInfo;
import com.tencent.adapter.TXILiveRoomAudioDelegateAdapter;
import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.iliveroom.TXILiveRoomVideoRenderDelegate;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every room operation goes through TencentRoomManager.getInstance().getRoom(), and most of
 * them quietly do nothing while that returns null. A setting made before the room exists is
 * therefore only applied if a later step, such as onEncoderReady or onRoomEntered, pushes it
 * again.
 */
public class TxPushFilter extends CodecFilter implements FrameListener, StatsProvider, RoomEventListener, TextureTarget {
    /**
     * Compared against roleType and stats.role. startPublish turns it into room role argument 1,
     * and stats reporting goes through reportStats for this role.
     */
    public static final int ROLE_BROADCASTER = 1;
    /**
     * An audience role makes startPublish pass role 2 to enterRoom and makes the playback delegate
     * target two channels instead of one.
     */
    public static final int ROLE_AUDIENCE = 2;
    private static final String PIPELINE_TAG = "Pipeline_Normal_pip->PIPLINE->TX";
    private EGLContext eglContext;
    private Pipeline pipeline;
    private AudioMixer audioMixer;
    private String seiInfo;
    private String mergeSeiInfo;
    private MRtcAudioHandler audioHandler;
    private MRtcAudioHandlerEx audioHandlerEx;
    private MRtcEventHandler eventHandler;
    private MRtcChannelHandler channelHandler;
    private MRtcTokenWillExpireHander tokenExpireHandler;
    private StatisticsListener statisticsListener;
    private PkListener pkListener;
    private MRtcQualityHandler qualityHandler;
    private MRtcConnectHandler connectHandler;
    private MRtcClientRoleChangedHandler roleChangedHandler;
    private TxPushFilter.SoftCodecThread softCodecThread;
    private FrameListener.FrameProcessor pcmSink;
    private PipelineCallbacks.EventCallback eventSink;
    private TxPushConfig pushConfig;
    private pcmDataAvailableCallback pcmCallback;
    private final String pipelineTag = PIPELINE_TAG;
    private final String logTag = "TxPushFilter";
    /**
     * Set to false by the constructors, releaseResources and stopRecord. getQueued reads it to
     * choose between primaryState and secondaryState.
     */
    private volatile boolean recording;
    private boolean highQualityAudio;
    private boolean dualStreamEnabled;
    private boolean videoEnabled;
    private String pushUrl;
    private long lastDelay;
    private long lastBufferTime;
    /**
     * Per-member traffic records keyed by user id. onMemberIn creates them, onRoomStatus fills
     * them, onMemberExit removes them, and buildMemberInfo joins them into the reported member
     * string.
     */
    private LongSparseMap<Long, MemberStatistics> memberStatistics;
    /**
     * Per-member role and first-frame flags. onMemberExit reads them but does not remove them, so
     * entries stay until stopRecord clears the map.
     */
    private LongSparseMap<Long, MemberInfomations> memberInfos;
    /**
     * SurfaceViews created for remote members in onMemberIn. onFirstVideoFrame hands them to
     * videoChannelListener.
     */
    private LongSparseMap<Long, SurfaceView> memberViews;
    private TXILiveRoomAudioDelegateAdapter audioDelegate;
    private int primaryState;
    private int secondaryState;
    /**
     * Becomes 1 at the end of onEncoderReady. A later onEncoderReady then only refreshes the
     * configuration and returns, until stopRecord sets it back to 0.
     */
    private volatile int initState;
    private String roomIdText;
    private long sdkAppId;
    /**
     * Gets addVideoChannel in onFirstVideoFrame and removeVideoChannel in onMemberExit. Despite
     * its type, it is used here only for video channels.
     */
    private AudioSink videoChannelListener;
    private ExtVideoChannelListener extVideoListener;
    private MergeVideoChannelListener videoListener;
    private boolean audioCapturing;
    private boolean pkMode;
    private String pkRoomName;
    private long pkUserId;
    /**
     * Holds the gain already multiplied by 1.3 in setMicGain. onRoomEntered sends it to the room
     * as the capture volume.
     */
    private float micGain;
    /**
     * Holds the volume already multiplied by 0.8 in setPlayVolume. The capture delegate applies it
     * to the surround music wrapper on every frame.
     */
    private float playVolume;
    /**
     * The target rate for playback resampling, and the rate given to SavedFrames in both audio
     * paths. It defaults to 44100.
     */
    public int sampleRate;
    private int encodeMode;
    private int audioFrameCount;
    private int rotationDegrees;
    private int previewWidth;
    private int previewHeight;
    private int audioChannels;
    protected int streamFormat;
    private String publishPayload;
    private int roleType;
    private int extraFlags;
    /**
     * Monitor shared by room initialization, texture sending, the SEI setters and
     * releaseResources. Room teardown therefore cannot interleave with a sendTexture call.
     */
    private Object lock;
    private MRtcReceiveSeiHandler seiHandler;
    private boolean mixedStreamMode;
    private boolean audioOnlyMode;
    private boolean publishMarked;
    /**
     * onMemberExit consults it to decide whether the ext or merge video listener should hear about
     * a departure.
     */
    private LongSparseMap videoChannelMap;
    private volatile boolean surroundMusicOn;
    private CongressUtil congressUtil;
    private int mixMode;
    private int roleMode;
    /**
     * Defaults to 750, and setReconnectDelay overwrites it with delay/1000. onRoomEntered passes
     * it as the bitrate argument of applyTranscodeConfig.
     */
    private int reconnectDelay;
    private boolean sendSeiEnabled;
    private String cdnPath;
    /**
     * Counts textures that reach onFrameRender while video is live. Its thresholds, above 2, 30
     * and 120, gate sending, the publishing mark and the published event. Only the constructors
     * zero it.
     */
    private long frameCount;
    Runnable pauseTask;
    Runnable resumeTask;
    /**
     * Per-report byte changes handed to statisticsListener. statsLast keeps the previous totals
     * they are measured against.
     */
    private TransferStats statsDelta;
    private TransferStats statsLast;
    private MixStats mixStats;
    private RenderStats renderStats;
    public AudioSink channelListener;
    private boolean doublePushEnabled;
    private boolean replaceMode;
    private boolean mixingEnabled;
    private boolean mergeEnabled;
    private boolean muteSinger;
    /**
     * The local user's mix entry: full encode size at z-order 1. onRoomEntered creates it for
     * hosts, and updateMixLayout does nothing until it exists.
     */
    TXILiveRoomDefine.TXILiveRoomMixUser selfMixUser;
    private int currentBitrate;
    private int reservedValue;
    private int videoCacheMs;
    private int audioCacheMs;
    private int lossCount;
    private long totalBytes;
    private long accumBytes;
    private long lastAccumBytes;
    private long remoteVideoBytes;
    private long remoteAudioBytes;
    private MRtcRealLayoutNotifyHander layoutNotifier;
    private ProcessListener processListener;
    private ResultListener resultListener;
    private PipelineEventListener anchorListener;
    private TextureRenderer textureRenderer;
    private PipelineController bandwidthListener;
    private AudioResampleUtils resampler;
    /**
     * A one-second SEI resend timer. onRoomEntered creates it once and stopRecord cancels it.
     */
    Timer mixTimer;
    /**
     * Last canvas and video sizes seen by setSei. Together with seiInfo they let setSei skip an
     * identical update.
     */
    private int lastMergeWidth;
    private int lastMergeHeight;
    private int lastVideoWidth;
    private int lastVideoHeight;
    /**
     * Defaults to 15. onRoomEntered passes it to applyTranscodeConfig as the frame rate.
     */
    private int frameRateLimit;
    private Handler mainHandler;
    private boolean videoMuted;
    private boolean localMuted;
    /**
     * Set on the first onRecordStart or onPlayStart and cleared by the matching stop. Repeated
     * start calls from onRoomEntered and onEventNotify therefore only restart the timers once.
     */
    private volatile boolean busy;
    private int configBitrate;
    /**
     * Reused by getEncodeBuffer while the requested length stays the same.
     */
    private byte[] encodeBuffer;
    /**
     * Accumulates playback PCM until a 2048-byte block is complete. It starts at 8192 bytes and
     * ensureAudioBuffer grows it.
     */
    ByteBuffer audioBuffer;
    private volatile boolean released;
    private boolean publishStarted;
    /**
     * Time of the first frame that triggered markPublishing. onFrameRender emits the published
     * event 5000 ms after it if the 120-frame condition has not fired.
     */
    private long firstFrameTime;
    private boolean extraFlag;
    /**
     * Counts PCM frames handed to pcmSink, so that only every 50th one is logged.
     */
    private int pcmSendCount;

    /**
     * Sets every field to its default and then calls initPipeline. Only this constructor creates
     * congressUtil; the roomId variant leaves it null.
     */
    public TxPushFilter(Context context, Pipeline pipeline, PipelineCallbacks.EventCallback eventSink, RecordConfig config) {
        super(context);
        this.recording = false;
        this.highQualityAudio = false;
        this.dualStreamEnabled = false;
        this.videoEnabled = true;
        this.pushUrl = null;
        this.lastDelay = 0L;
        this.lastBufferTime = 0L;
        this.memberStatistics = new LongSparseMap<>();
        this.memberInfos = new LongSparseMap<>();
        this.memberViews = new LongSparseMap<>();
        this.audioDelegate = null;
        this.primaryState = 0;
        this.secondaryState = 0;
        this.initState = 0;
        this.roomIdText = null;
        // Default application id for TencentRoomManager.init and enterRoom. The roomId constructor
        // replaces it when its text parses as a number.
        this.sdkAppId = 1400154900L;
        this.videoChannelListener = null;
        this.extVideoListener = null;
        this.videoListener = null;
        this.audioCapturing = false;
        this.pkMode = false;
        this.pkRoomName = "";
        this.pkUserId = 0L;
        this.micGain = 1.0F;
        this.playVolume = 1.0F;
        this.sampleRate = 44100;
        this.encodeMode = 0;
        this.audioFrameCount = 0;
        this.rotationDegrees = 0;
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.audioChannels = 2;
        this.streamFormat = -1;
        this.publishPayload = null;
        this.roleType = ROLE_BROADCASTER;
        this.extraFlags = 0;
        this.lock = new Object();
        this.seiHandler = null;
        this.mixedStreamMode = false;
        this.audioOnlyMode = false;
        this.publishMarked = false;
        this.videoChannelMap = new LongSparseMap<>();
        this.surroundMusicOn = false;
        this.congressUtil = null;
        this.mixMode = 0;
        this.roleMode = 2;
        this.reconnectDelay = 750;
        this.sendSeiEnabled = false;
        this.cdnPath = null;
        this.frameCount = 0L;
        this.pauseTask = null;
        this.resumeTask = null;
        this.statsDelta = new TransferStats();
        this.statsLast = new TransferStats();
        this.mixStats = new MixStats();
        this.renderStats = new RenderStats();
        this.channelListener = null;
        this.doublePushEnabled = false;
        this.replaceMode = false;
        this.mixingEnabled = true;
        this.mergeEnabled = true;
        this.muteSinger = false;
        this.selfMixUser = null;
        this.currentBitrate = 0;
        this.reservedValue = 0;
        this.videoCacheMs = 0;
        this.audioCacheMs = 0;
        this.lossCount = 0;
        this.totalBytes = 0L;
        this.accumBytes = 0L;
        this.lastAccumBytes = 0L;
        this.remoteVideoBytes = 0L;
        this.remoteAudioBytes = 0L;
        this.layoutNotifier = null;
        this.resampler = null;
        this.mixTimer = null;
        this.lastMergeWidth = 0;
        this.lastMergeHeight = 0;
        this.lastVideoWidth = 0;
        this.lastVideoHeight = 0;
        this.frameRateLimit = 15;
        // The Handler is bound to the main looper, so notifyError, notifyRealLayout and the pause
        // timeout run their callbacks on the UI thread whatever thread posts them.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.videoMuted = false;
        this.localMuted = false;
        this.busy = false;
        this.configBitrate = 0;
        this.encodeBuffer = null;
        this.audioBuffer = ByteBuffer.allocate(8192);
        this.released = false;
        this.publishStarted = false;
        this.firstFrameTime = 0L;
        this.extraFlag = false;
        this.pcmSendCount = 0;
        this.congressUtil = new CongressUtil();
        this.initPipeline(pipeline, eventSink, config);
    }

    /**
     * Same defaults as the first constructor, but roomId is kept as text and parsed into sdkAppId
     * before initPipeline runs.
     */
    public TxPushFilter(Context context, Pipeline pipeline, PipelineCallbacks.EventCallback eventSink, RecordConfig config, String roomId) {
        super(context);
        this.recording = false;
        this.highQualityAudio = false;
        this.dualStreamEnabled = false;
        this.videoEnabled = true;
        this.pushUrl = null;
        this.lastDelay = 0L;
        this.lastBufferTime = 0L;
        this.memberStatistics = new LongSparseMap<>();
        this.memberInfos = new LongSparseMap<>();
        this.memberViews = new LongSparseMap<>();
        this.audioDelegate = null;
        this.primaryState = 0;
        this.secondaryState = 0;
        this.initState = 0;
        this.roomIdText = null;
        this.sdkAppId = 1400154900L;
        this.videoChannelListener = null;
        this.extVideoListener = null;
        this.videoListener = null;
        this.audioCapturing = false;
        this.pkMode = false;
        this.pkRoomName = "";
        this.pkUserId = 0L;
        this.micGain = 1.0F;
        this.playVolume = 1.0F;
        this.sampleRate = 44100;
        this.encodeMode = 0;
        this.audioFrameCount = 0;
        this.rotationDegrees = 0;
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.audioChannels = 2;
        this.streamFormat = -1;
        this.publishPayload = null;
        this.roleType = ROLE_BROADCASTER;
        this.extraFlags = 0;
        this.lock = new Object();
        this.seiHandler = null;
        this.mixedStreamMode = false;
        this.audioOnlyMode = false;
        this.publishMarked = false;
        this.videoChannelMap = new LongSparseMap<>();
        this.surroundMusicOn = false;
        this.congressUtil = null;
        this.mixMode = 0;
        this.roleMode = 2;
        this.reconnectDelay = 750;
        this.sendSeiEnabled = false;
        this.cdnPath = null;
        this.frameCount = 0L;
        this.pauseTask = null;
        this.resumeTask = null;
        this.statsDelta = new TransferStats();
        this.statsLast = new TransferStats();
        this.mixStats = new MixStats();
        this.renderStats = new RenderStats();
        this.channelListener = null;
        this.doublePushEnabled = false;
        this.replaceMode = false;
        this.mixingEnabled = true;
        this.mergeEnabled = true;
        this.muteSinger = false;
        this.selfMixUser = null;
        this.currentBitrate = 0;
        this.reservedValue = 0;
        this.videoCacheMs = 0;
        this.audioCacheMs = 0;
        this.lossCount = 0;
        this.totalBytes = 0L;
        this.accumBytes = 0L;
        this.lastAccumBytes = 0L;
        this.remoteVideoBytes = 0L;
        this.remoteAudioBytes = 0L;
        this.layoutNotifier = null;
        this.resampler = null;
        this.mixTimer = null;
        this.lastMergeWidth = 0;
        this.lastMergeHeight = 0;
        this.lastVideoWidth = 0;
        this.lastVideoHeight = 0;
        this.frameRateLimit = 15;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.videoMuted = false;
        this.localMuted = false;
        this.busy = false;
        this.configBitrate = 0;
        this.encodeBuffer = null;
        this.audioBuffer = ByteBuffer.allocate(8192);
        this.released = false;
        this.publishStarted = false;
        this.firstFrameTime = 0L;
        this.extraFlag = false;
        this.pcmSendCount = 0;
        this.roomIdText = roomId;

        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text. The
        // catch then keeps the default id; for example, "abc" leaves 1400154900.
        try {
            this.sdkAppId = Long.parseLong(this.roomIdText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        this.initPipeline(pipeline, eventSink, config);
    }

    public void setMixingEnabled(boolean enabled) {
        this.mixingEnabled = enabled;
    }

    /**
     * Also sets mixedStreamMode. As a result getOutput and getInput report 0, and onFrameRender
     * marks publishing from the first live frame instead of the thirtieth.
     */
    public void setDoublePushEnabled(boolean enabled) {
        if(enabled) {
            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "set double push");
        }

        this.doublePushEnabled = enabled;
        this.mixedStreamMode = enabled;
    }

    public void setReplaceMode(boolean enabled) {
        if(enabled) {
            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "set Stream ReplaceMode");
        }

        this.replaceMode = enabled;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVideoChannelListener(AudioSink listener) {
        this.videoChannelListener = listener;
    }

    public void setVideoListener(MergeVideoChannelListener listener) {
        this.videoListener = listener;
    }

    public void setExtVideoListener(ExtVideoChannelListener videoListener) {
        this.extVideoListener = videoListener;
    }

    /**
     * Returns primaryState, which getQueued reports while recording is true. It is 0 as
     * constructed.
     */
    public int getEncodeBufferCount() {
        return this.primaryState;
    }

    public int getSecondaryState() {
        return this.secondaryState;
    }

    public String getPushUrl() {
        return this.pushUrl;
    }

    /**
     * The cast throws ClassCastException unless config is a TxPushConfig. engineType 259 is what
     * getLongValue answers for id 4115.
     */
    private void initPipeline(Pipeline pipeline, PipelineCallbacks.EventCallback eventSink, RecordConfig config) {
        this.pipeline = pipeline;
        this.pushConfig = (TxPushConfig)config;
        this.eventSink = eventSink;
        this.stats.engineType = 259L;
        MemAndCpuStatistics.getInstance().init(this.getContext());
        DebugLog.pf("TxPushFilter", "2");
    }

    /**
     * The URL is forwarded at once only if the room already exists and cdnPush is true.
     * onEncoderReady calls this again after room init, so a value set earlier still reaches the
     * room.
     */
    public void setCdnPush(boolean cdnPush, String pushPath) {
        this.sendSeiEnabled = cdnPush;
        this.cdnPath = pushPath;
        DebugLog.pf("TxPushFilter", cdnPush + "/" + pushPath);
        if(this.sendSeiEnabled && TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setCdnPushUrl(this.cdnPath);
        }

    }

    public void setRoleMode(boolean isMaster) {
        DebugLog.pf("TxPushFilter", "" + isMaster);
        if(isMaster) {
            this.roleMode = 1;
        } else {
            this.roleMode = 2;
        }

    }

    /**
     * Enabling it also turns videoEnabled off; disabling it leaves videoEnabled as it was.
     * applyVideoProfile skips the room video profile while this mode is on.
     */
    public void setAudioOnlyMode(boolean enabled) {
        DebugLog.pf("TxPushFilter", "" + enabled);
        this.audioOnlyMode = enabled;
        if(this.audioOnlyMode) {
            this.videoEnabled = false;
        }

    }

    public void setDebugFlag(boolean isDebug) {
        DebugLog.pf("TxPushFilter", "" + isDebug);
    }

    @Override
    public Recorder.RecordState getRecordState() {
        return this.recordState;
    }

    public void setChannelHandler(MRtcChannelHandler channelHandler) {
        this.channelHandler = channelHandler;
    }

    public void setTokenExpireHandler(MRtcTokenWillExpireHander handler) {
        this.tokenExpireHandler = handler;
    }

    public void setStatisticsListener(StatisticsListener listener) {
        this.statisticsListener = listener;
    }

    public void setPkListener(PkListener pkListener) {
        this.pkListener = pkListener;
    }

    public void setConnectHandler(MRtcConnectHandler connectHandler) {
        this.connectHandler = connectHandler;
    }

    public void setRoleChangedHandler(MRtcClientRoleChangedHandler roleChangedHandler) {
        this.roleChangedHandler = roleChangedHandler;
    }

    public void setQualityHandler(MRtcQualityHandler qualityHandler) {
        this.qualityHandler = qualityHandler;
    }

    public void setAudioHandler(MRtcAudioHandler audioHandler) {
        this.audioHandler = audioHandler;
    }

    public void setAudioHandlerEx(MRtcAudioHandlerEx audioHandlerEx) {
        this.audioHandlerEx = audioHandlerEx;
    }

    public void setEventHandler(MRtcEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setHighQualityAudio(boolean highQuality) {
        this.highQualityAudio = highQuality;
    }

    /**
     * The key is not stored. If no room exists yet the call has no effect.
     */
    public void setSessionKey(String sessionKey) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setSessionKey(sessionKey);
        }

    }

    /**
     * Only a broadcaster sends SEI. The timer from onRoomEntered calls this every second with the
     * latest seiInfo, and setSeiPair calls it directly.
     */
    @Override
    public void pushSeiInfo(String data) {
        if(this.roleType == ROLE_BROADCASTER && TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().sendSei(data);
        }

    }

    /**
     * The long user id is narrowed to int before it reaches the handler, so only its low 32 bits
     * survive. The final argument is fixed at 0.
     */
    @Override
    public void onStreamMessageError(String roomId, long userId, int streamId, int errorCode, int missed) {
        DebugLog.pf("TxPushFilter", "");
        if(this.channelHandler != null) {
            this.channelHandler.onStreamMessageError((int)userId, streamId, errorCode, missed, 0);
        }

    }

    @Override
    public void onStreamMessage(String roomId, long userId, int streamId, byte[] data) {
        DebugLog.pf("TxPushFilter", "");
        if(this.channelHandler != null) {
            this.channelHandler.onStreamMessage((int)userId, streamId, data);
        }

    }

    @Override
    public void onReceiveSei(String roomId, long userId, byte[] data) {
        if(this.seiHandler != null) {
            this.seiHandler.OnReceiveH264Sei(data, userId, roomId);
        }

    }

    /**
     * Runs once the room reports the outcome of enterRoom. The order matters: the record state and
     * roomEntered flag are set first, because updateMixLayout, connectOtherRoom and
     * setBackgroundUrl all check roomEntered.
     */
    @Override
    public void onRoomEntered(String roomId, int errCode, String errMsg) {
        DebugLog.pf("TxPushFilter", " roomid " + roomId);
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "onRoomEntered bitrate:" + this.pushConfig.encodeWidth + "<>" + this.pushConfig.encodeHeight + "<>" + this.pushConfig.videoBitrate + "<mergecanvasWidth>" + this.pushConfig.mergeCanvasWidth);
        // A non-zero code goes through notifyError and returns, leaving recordState and
        // stats.roomEntered as they were.
        if(errCode != 0) {
            this.notifyError(errCode);
            return;
        }

        this.recordState = Recorder.RecordState.START;
        this.stats.roomEntered = true;
        if(this.pushConfig.isHost) {
            if(TencentRoomManager.getInstance().getRoom() == null) {
                return;
            }

            TXILiveRoomDefine.TXILiveRoomTranscodingConfig transcodingConfig = TencentRoomManager.getInstance().getRoom().getTranscodingConfig();
            assert transcodingConfig != null;

            ArrayList tmpMixUsers = TencentRoomManager.getInstance().getRoom().getMixUsers();
            assert tmpMixUsers != null;

            // The room's mix user list is reset to just the local user at full encode size.
            // updateMixLayout later rebuilds the same list from SEI layouts.
            tmpMixUsers.clear();
            TXILiveRoomDefine.TXILiveRoomMixUser self = new TXILiveRoomDefine.TXILiveRoomMixUser();
            self.x = 0;
            self.y = 0;
            self.width = this.pushConfig.encodeWidth;
            self.height = this.pushConfig.encodeHeight;
            self.zOrder = 1;
            self.userId = this.pushConfig.userId;
            self.roomId = this.pushConfig.roomId;
            this.selfMixUser = self;
            tmpMixUsers.add(this.selfMixUser);
            transcodingConfig.mixUsers = tmpMixUsers;
            // Created only once per record session. After 100 ms, and then every 1000 ms, the task
            // resends the current seiInfo if it is non-empty.
            if(this.mixTimer == null) {
                this.mixTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(TxPushFilter.this.seiInfo)) {
                            TxPushFilter.this.pushSeiInfo(TxPushFilter.this.seiInfo);
                        }

                    }
                };
                this.mixTimer.schedule(task, 100L, 1000L);
            }
        }

        // Completes a PK connection requested through connectOtherRoom before entry, and sends the
        // stored SEI pair so the layout includes the other room.
        if(this.pkMode && TencentRoomManager.getInstance().getRoom() != null) {
            Log.e("TxPushFilter", "=========== onRoomEntered  onRoomEntered: mPKRoomName:" + this.pkRoomName + ", mPKUserId:" + this.pkUserId);
            TencentRoomManager.getInstance().getRoom().connectOtherRoom(this.pkRoomName, this.pkUserId);
            if(this.seiInfo != null && !this.seiInfo.isEmpty()) {
                this.setSeiPair(this.mergeSeiInfo, this.seiInfo);
            }
        }

        TencentRoomManager.getInstance().getRoom().setCaptureVolume(this.micGain);
        // Audio-only and mixed-stream sessions with a non-zero mixMode are marked as publishing
        // here. In mixed-stream mode onFrameRender would otherwise mark them on the first frame,
        // and in audio-only mode only when textures arrive.
        if((this.audioOnlyMode || this.mixedStreamMode) && this.mixMode != 0) {
            this.markPublishing();
        }

        if(this.eventHandler != null) {
            this.eventHandler.onJoinChannelSuccess(roomId, this.pushConfig.userId, 0);
        }

        // Chooses the canvas size. For example, mergeCanvasWidth 720 uses the merge canvas, while
        // 0 falls back to the encode size.
        if(this.pushConfig.mergeCanvasWidth > 0) {
            this.applyTranscodeConfig(this.pushConfig.isHost, this.pushConfig.mergeCanvasWidth, this.pushConfig.mergeCanvasHeight, this.reconnectDelay, this.frameRateLimit, this.pushConfig.pushUrl);
        } else {
            this.applyTranscodeConfig(this.pushConfig.isHost, this.pushConfig.encodeWidth, this.pushConfig.encodeHeight, this.reconnectDelay, this.frameRateLimit, this.pushConfig.pushUrl);
        }

        this.eventSink.onEvent(8192, 0, 0, this);
        // The entry cost is measured from stats.startTime, which onEncoderReady set just before
        // enterRoom. onRecordStart may overwrite startTime right after this.
        this.stats.enterRoomCost = System.currentTimeMillis() - this.stats.startTime;
        // Only a broadcaster starts record stats here. An audience starts play stats when event
        // 13011 arrives in onEventNotify.
        if(this.stats.role == ROLE_BROADCASTER) {
            this.onRecordStart();
        }

        this.onRoomReady();
    }

    @Override
    public void onRoomQuited(String roomId, int errCode, String errMsg) {
        Log.e("TxPushFilter", "onRoomQuited: roomId:" + roomId + ", errCode:" + errCode + ", errMsg" + errMsg);
    }

    /**
     * Records the newcomer and logs the join for a broadcaster. A remote member also gets a
     * SurfaceView and a render delegate that returns its texture unchanged.
     */
    @Override
    public void onMemberIn(String roomId, long userId) {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "onMemberIn bitrate:" + this.pushConfig.encodeWidth + "<>" + this.pushConfig.encodeHeight + "<>" + this.pushConfig.videoBitrate + "<mergecanvasWidth>" + this.pushConfig.mergeCanvasWidth);
        // The role stored for the member comes from this filter's own status: "S" gives 1 and
        // anything else gives 2. formatExtraStat later prints role 1 as "M".
        MemberInfomations memberInfomations = new MemberInfomations(userId, "S".equals(this.getStatusText())?1:2);
        this.memberInfos.put(userId, memberInfomations);
        if(this.stats.role == ROLE_BROADCASTER) {
            this.journal.onMemberJoin(true, memberInfomations.getUserRole(), userId);
        }

        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", this.getClass().getSimpleName() + " onUserJoined:uid:" + userId + ",elapsed:0");
        // The local user gets no view. Remote members get a fresh SurfaceView registered with the
        // room and kept in memberViews for onFirstVideoFrame.
        if(this.pushConfig.localUid != userId) {
            SurfaceView surfaceView = new SurfaceView(this.getContext());
            if(TencentRoomManager.getInstance().getRoom() != null) {
                TencentRoomManager.getInstance().getRoom().setRemoteView(userId, surfaceView);
            }

            this.memberViews.put(userId, surfaceView);
            // In audio-only or mixed-stream mode the member is treated as already having video, so
            // onFirstVideoFrame will not log a first frame for it again.
            if(this.audioOnlyMode || this.mixedStreamMode) {
                memberInfomations.setAudioOnly(true);
                memberInfomations.setFirstVideoData(true);
                if(this.stats.role == ROLE_BROADCASTER) {
                    this.journal.onFirstVideoFrame(true, memberInfomations.getUserRole(), userId);
                }
            }
        }

        // A new statistics record replaces any earlier one for the same id, so a rejoining member
        // starts from zero.
        MemberStatistics statistics = new MemberStatistics(userId);
        this.memberStatistics.put(userId, statistics);
        if(this.eventHandler != null) {
            this.eventHandler.onJoinChannelSuccess("", userId, 0);
        }

        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setRemoteRenderDelegate(userId, new TXILiveRoomVideoRenderDelegate() {
                public int a(int texture, int width, int height) {
                    return texture;
                }

                public void a() {
                }

                public void a(javax.microedition.khronos.egl.EGLContext ctx) {
                }
            });
        }

    }

    /**
     * Maps numeric stat ids to values. Any id not listed returns 0, and 4122 returns 1 in every
     * case.
     */
    @Override
    public long getLongValue(int name, int index, Object context) {
        long result;
        switch(name) {
            case 4112:
                result = this.stats.role;
                return result;
            case 4113:
                result = this.stats.userId;
                return result;
            case 4114:
            case 4116:
            case 4117:
            case 4119:
            case 4120:
            case 4121:
            case 4126:
            case 4127:
            case 4128:
            case 4130:
            case 4131:
            case 4133:
            case 4134:
            default:
                result = 0L;
                return result;
            case 4115:
                result = this.stats.engineType;
                return result;
            case 4118:
                result = this.stats.videoGop;
                return result;
            case 4122:
                result = 1L;
                return result;
            case 4123:
                result = this.stats.customType;
                return result;
            case 4124:
                result = this.stats.publishingTime;
                return result;
            case 4125:
                result = this.stats.roomEntered?1L:0L;
                return result;
            case 4129:
                result = this.journal.isReporting()?1L:0L;
                return result;
            case 4135:
                result = this.extraFlag?1L:0L;
                return result;
        }
    }

    @Override
    public void onConnectOtherRoom(long userId, int errCode, String errMsg) {
        Log.e("TxPushFilter", "onConnectOtherRoom: userId:" + userId + ", errCode:" + errCode + ", errMsg:" + errMsg);
    }

    @Override
    public void onDisconnectOtherRoom(int errCode, String errMsg) {
        Log.e("TxPushFilter", "onDisconnectOtherRoom, errCode:" + errCode + ", errMsg:" + errMsg);
    }

    /**
     * Logs the stream URL together with this object's toString. onEncoderReady calls it once setup
     * is complete.
     */
    private void reportPushInit() {
        this.journal.logEvent("pushInit", "[" + this.stats.streamUrl + "," + this.toString() + "]");
    }

    /**
     * The busy guard makes repeated start calls idempotent until onRecordStop. The widths it
     * stores are 0 in audio-only or mixed-stream mode, because getOutput and getInput return 0
     * then.
     */
    @Override
    protected void onRecordStart() {
        if(!this.busy) {
            this.busy = true;
            this.stats.startTime = System.currentTimeMillis();
            this.stats.encodeWidth = this.getOutput();
            this.stats.encodeHeight = this.getInput();
            this.stats.canvasWidth = this.getRetries();
            this.stats.canvasHeight = this.getStallCount();
            super.onRecordStart();
        }

    }

    /**
     * stopCost is recorded only if the room was entered. A session that failed to enter keeps
     * whatever value it had.
     */
    @Override
    protected void onRecordStop() {
        this.busy = false;
        if(this.stats.roomEntered) {
            this.stats.stopCost = System.currentTimeMillis() - this.stats.startTime;
        }

        super.onRecordStop();
    }

    /**
     * Refreshes the broadcaster's stats just before journal.reportPush. audioCaptureBytes receives
     * getBitrate, which counts frames times 1024 rather than actual bytes.
     */
    protected void reportStats() {
        this.stats.encodeWidth = this.getOutput();
        this.stats.encodeHeight = this.getInput();
        this.stats.captureWidth = this.getRoleConfig().cameraWidth;
        this.stats.captureHeight = this.getRoleConfig().cameraHeight;
        this.stats.frameCount = this.frameCount;
        this.stats.memberInfo = this.buildMemberInfo();
        this.stats.audioOnlyFlag = this.computeModeFlag();
        this.stats.roleTag = this.getStatusText();
        this.stats.audioCaptureBytes = this.getBitrate();
        this.journal.reportPush();
    }

    @Override
    protected void onPlayStart() {
        if(!this.busy) {
            this.busy = true;
            this.stats.startTime = System.currentTimeMillis();
            super.onPlayStart();
        }

    }

    @Override
    protected void onPlayStop() {
        this.busy = false;
        if(this.stats.roomEntered) {
            this.stats.stopCost = System.currentTimeMillis() - this.stats.startTime;
        }

        super.onPlayStop();
    }

    /**
     * The audience report only refreshes the member list before journal.reportPlay.
     */
    protected void reportMemberStats() {
        this.stats.memberInfo = this.buildMemberInfo();
        this.journal.reportPlay();
    }

    /**
     * Chooses the report by stats.role. Once changeRole has run, reports follow the new role.
     */
    @Override
    public void reportStatus() {
        if(this.stats.role == ROLE_BROADCASTER) {
            this.reportStats();
        } else {
            this.reportMemberStats();
        }

    }

    /**
     * Maps stat ids to text. Ids 4117 and 4119 share the CPU and memory string. Anything not
     * listed falls to formatExtraStat, which may return null.
     */
    @Override
    public String formatStat(int statName, int statIndex, Object context) {
        String result;
        switch(statName) {
            case 4114:
                result = this.stats.roomId;
                return result;
            case 4116:
                result = this.stats.engineVersion;
                return result;
            case 4117:
            case 4119:
                result = MemAndCpuStatistics.getInstance().getCPUandMemStatistics();
                return result;
            case 4120:
                result = BatteryMetrics.getInstance().getBatteryInfo();
                return result;
            case 4128:
                // Mic volume is reported as a whole percentage of the stored gain. For example,
                // setMicGain(1.0) stores 1.3 and gives "130".
                result = "" + (int)(this.stats.micVolume * 100.0F);
                return result;
            default:
                result = this.formatExtraStat(statName, statIndex);
                return result;
        }
    }

    /**
     * Emits event 12545 with the given status, moves recordState to WAIT and posts the same code
     * as an error.
     */
    private void setWaitState(int status) {
        this.eventSink.onEvent(12545, status, 0, this);
        this.recordState = Recorder.RecordState.WAIT;
        this.postError(12545, status);
    }

    /**
     * Extra stat ids. Unknown ids, and 4105 for a user not in memberInfos, return null.
     */
    private String formatExtraStat(int name, int index) {
        String result = null;
        MemberInfomations memberInfo;
        switch(name) {
            case 4103:
                // Six comma-separated fields. The fourth is getErrors() times 1000, and getErrors
                // returns stats.videoBitrate; for example, a stats bitrate of 1200 prints 1200000.
                result = this.getRoleConfig().encodeWidth + "," + this.getRoleConfig().encodeHeight + "," + this.getRoleConfig().videoBitrate + "," + this.getErrors() * 1000 + "," + this.configBitrate + "," + this.getRoleConfig().codecFps;
                break;
            case 4105:
                // index is treated as a member's user id. The result is "M,<id>" for role 1 and
                // "S,<id>" otherwise.
                memberInfo = this.memberInfos.get((long)index);
                if(memberInfo != null) {
                    result = memberInfo.getUserRole() == 1?"M":"S";
                    result = result + "," + index;
                }
                break;
            case 4106:
                result = this.getRoleConfig().cameraWidth + "," + this.getRoleConfig().cameraHeight;
                break;
            case 4107:
                result = "" + this.computeModeFlag();
                break;
            case 4132:
                result = "" + this.stats.localMute;
                break;
            case 12308:
                result = this.stats.seiMessage + "," + this.stats.streamUrl;
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Returns 0 while video is being sent and 1 otherwise. For example, with audioOnlyMode true,
     * result stays 0 and 0 ^ 1 gives 1.
     */
    private int computeModeFlag() {
        byte result = 0;
        if(!this.audioOnlyMode && !this.videoMuted) {
            result = 1;
        }

        return result ^ 1;
    }

    /**
     * The member's received byte total is read before its statistics entry is removed, so the
     * broadcaster's traffic log still sees it.
     */
    @Override
    public void onMemberExit(String roomId, long uid) {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "onUserOffline:uid:" + uid + ",reason:0");
        long fileSize = 0L;
        if(this.memberStatistics != null && this.memberStatistics.containsKey(uid)) {
            MemberStatistics statistics = this.memberStatistics.get(uid);
            if(statistics != null) {
                fileSize = statistics.receiveSize;
            }

            this.memberStatistics.remove(Long.valueOf(uid));
        }

        if(this.memberInfos != null && this.memberInfos.containsKey(uid)) {
            DebugLog.d("TxPushFilter", "onMemberExit userid " + uid + " reason 0");
            if(this.stats.role == ROLE_BROADCASTER) {
                this.journal.onMemberExit(true, this.memberInfos.get(Long.valueOf(uid)).getUserRole(), uid, 0);
                this.journal.onMemberTraffic(true, this.memberInfos.get(Long.valueOf(uid)).getUserRole(), fileSize, 0L, uid, 0);
            }
        }

        if(this.memberViews != null && this.memberViews.contains(uid)) {
            this.memberViews.remove(Long.valueOf(uid));
        }

        // The channel listener is told about the removal unless double push is on without
        // audio-only or mixed mode. The same condition appears in no add path here;
        // onFirstVideoFrame adds without checking it.
        if(this.videoChannelListener != null && (!this.doublePushEnabled || this.audioOnlyMode || this.mixedStreamMode)) {
            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", this.getClass().getSimpleName() + "----onVideoChannelRemove userID=" + uid);
            this.videoChannelListener.removeVideoChannel(uid, 0);
        }

        if(this.eventHandler != null) {
            this.eventHandler.onUserOffline(uid, 0);
        }

        // The local user id also passes this check, so the ext or merge listener hears about it,
        // but it is never removed from videoChannelMap.
        if(this.videoChannelMap != null && (this.videoChannelMap.containsKey(uid) || uid == this.pushConfig.userId)) {
            if(uid != this.pushConfig.userId) {
                this.videoChannelMap.remove(Long.valueOf(uid));
            }

            if(this.doublePushEnabled) {
                if(this.extVideoListener != null) {
                    TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", this.getClass().getSimpleName() + "----onVideoChannelRemoveExt userID=" + uid);
                    this.extVideoListener.onVideoChannelRemoveExt(uid, 0);
                }
            } else if(this.videoListener != null) {
                this.videoListener.removeVideoChannel(uid, 0);
            }
        }

    }

    /**
     * Updates the member's mute state if known, and forwards it with the id narrowed to int.
     */
    @Override
    public void onUserAudioMuted(String roomId, long userId, boolean isChecked) {
        MemberStatistics statistics = this.memberStatistics.get(userId);
        if(statistics != null) {
            statistics.onUserMuteAudio(isChecked);
        }

        if(this.eventHandler != null) {
            this.eventHandler.onUserMuteAudio((int)userId, isChecked);
        }

    }

    /**
     * Only success emits event 4104. onFrameRender emits the same code once publishing is judged
     * started, so the sink can receive it twice.
     */
    @Override
    public void onStartPublishCdnStream(int err, String msg) {
        if(err == 0) {
            this.eventSink.onEvent(4104, err, 0, this);
        }

    }

    @Override
    public void onStopPublishCdnStream(int err, String msg) {
        Log.e("TxPushFilter", "onStopPublishCDNStream: err:" + err + "msg:" + msg);
    }

    @Override
    public void onSetMixTranscodingConfig(int err, String msg) {
        Log.e("TxPushFilter", "onSetMixTranscodingConfig: err:" + err + "msg:" + msg);
    }

    @Override
    public void onClearMixTranscodingConfig(int err, String msg) {
        Log.e("TxPushFilter", "onClearMixTranscodingConfig: err:" + err + "msg:" + msg);
    }

    /**
     * Video counterpart of onUserAudioMuted: member stats first, then the handler with the id
     * narrowed to int.
     */
    @Override
    public void onUserVideoMuted(String roomId, long userId, boolean isChecked) {
        MemberStatistics statistics = this.memberStatistics.get(userId);
        if(statistics != null) {
            statistics.onUserMuteVideo(isChecked);
        }

        if(this.eventHandler != null) {
            this.eventHandler.onUserMuteVideo((int)userId, isChecked);
        }

    }

    /**
     * The flag in MemberInfomations ensures the first-frame journal entry is written once per
     * member. Members in audio-only or mixed mode were already flagged in onMemberIn.
     */
    @Override
    public void onFirstVideoFrame(String roomId, long userId, int elapsed) {
        DebugLog.pf("TxPushFilter", "");
        if(this.getContext() == null) {
            return;
        }

        MemberInfomations memberInfo = this.memberInfos.get(userId);
        if(memberInfo != null && !memberInfo.isAlreadyGetFirstVideoData()) {
            DebugLog.d("TxPushFilter", "txlive get first idr");
            memberInfo.setFirstVideoData(true);
            if(this.stats.role == ROLE_BROADCASTER) {
                this.journal.onFirstVideoFrame(true, memberInfo.getUserRole(), userId);
            }
        }

        if(this.eventHandler != null) {
            // The size reported is this filter's own getWidth() and getHeight(), not the remote
            // stream's size from the status reports.
            this.eventHandler.onFirstRemoteVideoDecoded(userId, getWidth(), getHeight(), 0);
        }

        // The view created in onMemberIn is added as a 176 by 176 channel. Members without a
        // stored view, such as the local user, are skipped.
        if(this.memberViews != null && this.videoChannelListener != null) {
            SurfaceView view = this.memberViews.get(userId);
            if(view != null) {
                this.videoChannelListener.addVideoChannel((int)userId, view, 176, 176);
            }
        }
    }

    @Override
    public void onUserStateChanged(String roomId, long userId, int state) {
        DebugLog.pf("TxPushFilter", "");
    }

    @Override
    public void onUserNetworkChanged(String roomId, long userId, int state) {
        DebugLog.pf("TxPushFilter", "");
    }

    /**
     * Splits each report into the local user's send-side figures and the summed receive figures of
     * every remote user, then passes the deltas to statisticsListener.
     */
    @Override
    public void onRoomStatus(String roomId, ArrayList<TXILiveRoomDefine.TXILiveRoomStatus> statusList) {
        long videoBytes = 0L;
        long audioBytes = 0L;
        boolean isRemote = false;
        boolean audioCaptured = true;

        for(TXILiveRoomDefine.TXILiveRoomStatus status : statusList) {
            DebugLog.pf("TxPushFilter", "roomid " + roomId + " Parameters.mUid " + this.pushConfig.userId + " " + status.userId);
            // The local user's entry overwrites the send-side stats. Its totals are cumulative, so
            // the delta is simply this report minus the last one; for example, 150,000 after
            // 100,000 gives 50,000.
            if(status.userId == this.pushConfig.userId) {
                this.currentBitrate = status.videoBitrate;
                this.audioCacheMs = status.audioCacheDuration;
                this.videoCacheMs = status.videoCacheDuration;
                this.stats.sentAudioBytes = status.audioTotalBytes;
                this.stats.sentVideoBytes = status.videoTotalBytes;
                this.stats.sentBytes = this.totalBytes = status.videoTotalBytes + status.audioTotalBytes;
                this.stats.videoGop = status.videoGop;
                this.stats.audioBitrate = status.audioBitrate;
                this.stats.videoBitrate = status.videoBitrate;
                this.stats.videoFps = status.videoFps;
                this.stats.audioCaptureBytes = status.audioCaptureBytes;
                this.stats.audioEncodeBytes = status.audioEncodeBytes;
                this.stats.videoEncodeBytes = status.videoEncodeBytes;
                this.stats.appCpu = status.appCpu;
                this.stats.systemCpu = status.sysCpu;
                this.statsDelta.sendBytes = (int)(status.videoTotalBytes + status.audioTotalBytes - this.statsLast.sendBytes);
                this.statsLast.sendBytes = (int)(status.videoTotalBytes + status.audioTotalBytes);
                DebugLog.pf("TxPushFilter", "1 videoTotalBytes " + status.videoTotalBytes + " audioTotalBytes " + status.audioTotalBytes);
                continue;
            }

            // Reported totals are cumulative, yet remoteVideoBytes, remoteAudioBytes and
            // accumBytes add them on every report, so these fields grow faster than the bytes
            // actually received.
            this.remoteVideoBytes += status.videoTotalBytes;
            this.remoteAudioBytes += status.audioTotalBytes;
            this.lastAccumBytes = this.accumBytes = this.accumBytes + status.videoTotalBytes + status.audioTotalBytes;
            videoBytes += status.videoTotalBytes;
            audioBytes += status.audioTotalBytes;
            MemberStatistics statistics = this.memberStatistics.get(status.userId);
            if(statistics != null) {
                statistics.audioBitrate = status.audioBitrate;
                statistics.videoBitrate = status.videoBitrate;
                statistics.videoFramerate = status.videoFps;
                statistics.vReceiveSize = status.videoTotalBytes;
                statistics.aReceiveSize = status.audioTotalBytes;
                statistics.receiveSize = statistics.aReceiveSize + statistics.vReceiveSize;
                statistics.videoWidth = status.videoWidth;
                statistics.videoHeight = status.videoHeight;
                statistics.audioDelay = status.audioCacheDuration;
                statistics.videoDelay = status.videoCacheDuration;
                // audioPlayLag adds each report's block count, while the other member fields are
                // replaced outright.
                statistics.audioPlayLag += status.audioBlockCount;
                statistics.audioLost = status.upLossRate;
            }

            // A single remote with a zero block count clears audioCaptured for the whole report.
            if(status.audioBlockCount == 0) {
                audioCaptured = false;
            }

            DebugLog.pf("TxPushFilter", "2 videoTotalBytes " + status.videoTotalBytes + " audioTotalBytes " + status.audioTotalBytes);
            isRemote = true;
        }

        // The receive delta is the change in all remotes' totals since the previous report.
        // Example: previous 400,000, now 460,000, delta 60,000.
        if(isRemote) {
            // The sum is narrowed to int, so totals above Integer.MAX_VALUE wrap before the delta
            // is taken.
            int receivedBytes = (int)(videoBytes + audioBytes);
            this.statsDelta.receiveBytes = receivedBytes - this.statsLast.receiveBytes;
            this.statsLast.receiveBytes = receivedBytes;
        }

        if(this.statisticsListener != null) {
            this.statisticsListener.onStatistics(this.statsDelta);
        }

        // audioLagCount rises only when at least one remote reported and every remote reported a
        // non-zero block count.
        if(isRemote && audioCaptured) {
            this.stats.audioLagCount += 1L;
        }

        // These stats hold only the current report's remote totals, unlike the accumulating remote
        // byte fields.
        this.stats.remoteVideoBytes = videoBytes;
        this.stats.remoteAudioBytes = audioBytes;
        this.stats.remoteTotalBytes = audioBytes + videoBytes;
    }

    @Override
    public void onPlayCompleted() {
        DebugLog.pf("TxPushFilter", "");
    }

    @Override
    public void onRoomEvent(String roomId) {
        DebugLog.pf("TxPushFilter", "");
    }

    /**
     * Event 13011 fixes firstFrameCost the first time it arrives and starts record or play stats
     * according to role. Event 13013 with a non-null message stores it for reporting.
     */
    @Override
    public void onEventNotify(long userId, int eventId, String message) {
        DebugLog.pf("TxPushFilter", "id " + userId + " " + eventId + " [" + message + "]");
        if(eventId == 13011) {
            if(this.stats.firstFrameCost == 0L) {
                this.stats.firstFrameCost = System.currentTimeMillis() - this.stats.startTime;
            }
            if(this.stats.role == ROLE_BROADCASTER) {
                this.onRecordStart();
            } else {
                this.onPlayStart();
            }
        } else if(eventId == 13013 && message != null) {
            this.stats.eventMessage = message;
        }

    }

    public long getSelfUid() {
        return this.pushConfig.localUid;
    }

    /**
     * Every non-zero code is stored as lastError, sent to the sink as event 8448 and posted. The
     * listed PK codes are only logged differently.
     */
    private void notifyError(final int error) {
        switch(error) {
            case -102048:
            case -102046:
            case -102044:
            case -102034:
            case -102033:
                Log.e("TxPushFilter", "=========== NotifyError, PK ERROR:" + error);
                break;
            default:
                break;
        }
        this.stats.lastError = error;
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", this.getClass().getSimpleName() + "TX_ERROR_SYSTEM" + error);
        if(this.eventSink != null) {
            this.eventSink.onEvent(8448, error, 0, this);
        }

        this.postError(8448, error);
        // The handler callbacks run on the main thread. The handler is told about the error and
        // then that the local user went offline with the same code.
        if(this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(TxPushFilter.this.eventHandler != null) {
                        TxPushFilter.this.eventHandler.onError(error);
                        TxPushFilter.this.eventHandler.onUserOffline(TxPushFilter.this.getSelfUid(), error);
                    }

                }
            });
        }

    }

    /**
     * A zero code is ignored. Anything else takes the full notifyError path.
     */
    @Override
    public void onError(int err, String msg) {
        if(err != 0) {
            DebugLog.pf("TxPushFilter", "====== onError:" + err + ", errorMessage" + msg);
            this.notifyError(err);
        }
    }

    /**
     * Only warning 12001 has an effect, and only if a connect handler is set.
     */
    @Override
    public void onWarning(long userId, int errCode, String msg) {
        DebugLog.pf("TxPushFilter", "");
        if(errCode == 12001 && this.connectHandler != null) {
            this.connectHandler.onReconnectTimeout();
        }

    }

    /**
     * Anything other than an ExtAudioWrapper throws, and null does too, because instanceof is
     * false for null. Every other method here casts surroundMusic to ExtAudioWrapper without
     * checking.
     */
    @Override
    public void setSurroundMusic(ISurroundMusic surroundMusic) {
        super.setSurroundMusic(surroundMusic);
        if(!(surroundMusic instanceof ExtAudioWrapper)) {
            throw new InvalidParameterException("ISurroundMusic must implement by ExtAudioWrapper");
        } else {
            // The wrapper is reset and given a listener whose callbacks do nothing and whose type
            // is 2, and then source type 1.
            if(this.surroundMusic != null) {
                ((ExtAudioWrapper)this.surroundMusic).reset();
                ((ExtAudioWrapper)this.surroundMusic).setPlayListener(new ExtAudioWrapper.PlayListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onStop(boolean finished) {
                    }

                    @Override
                    public int getType() {
                        return 2;
                    }
                });
                ((ExtAudioWrapper)this.surroundMusic).setSourceType(1);
            }

        }
    }

    /**
     * After the superclass stores the config, pushConfig is recast from recordConfig. A
     * non-TxPushConfig throws ClassCastException.
     */
    @Override
    public void setConfig(RecordConfig config) {
        super.setConfig(config);
        this.pushConfig = (TxPushConfig)this.recordConfig;
    }

    public void setStatsInterval(long reportPeriod, long logPeriod) {
        DebugLog.pf("TxPushFilter", "");
    }

    public void setLogInterval(long countPeriod, long logPeriod) {
        DebugLog.pf("TxPushFilter", "");
    }

    /**
     * Null or empty input gives "". Valid JSON gets a fresh "ts" from currentTimestamp and loses
     * "conf" in mixed-stream mode. Unparseable text is returned unchanged.
     */
    private String patchTimestampJson(String conf) {
        if(TextUtils.isEmpty(conf)) {
            return "";
        } else {
            try {
                JSONObject json = new JSONObject(conf);
                if(json.has("ts")) {
                    json.remove("ts");
                }

                json.put("ts", this.currentTimestamp());
                if(json.has("conf") && this.mixedStreamMode) {
                    json.remove("conf");
                }

                conf = json.toString();
                return conf;
            } catch (JSONException e) {
                return conf;
            }
        }
    }

    /**
     * Rebuilds the room's mix user list from a JSON layout and sends it. It does nothing unless a
     * room exists, the room was entered, seiInfo is non-empty and selfMixUser is set, which
     * onRoomEntered does for hosts.
     */
    public void updateMixLayout(String data) {
        if(this.pushConfig != null && data != null && this.recordConfig != null) {
            if(TencentRoomManager.getInstance().getRoom() != null && this.stats.roomEntered && this.seiInfo != null && !this.seiInfo.isEmpty() && this.selfMixUser != null) {
                TXILiveRoomDefine.TXILiveRoomTranscodingConfig transcodingConfig = TencentRoomManager.getInstance().getRoom().getTranscodingConfig();
                assert transcodingConfig != null;

                // The mix canvas uses the merge canvas when one is configured, and otherwise the
                // config's video size. The x, y, w and h fractions below are scaled against this
                // size.
                if(this.pushConfig.mergeCanvasWidth > 0) {
                    transcodingConfig.videoWidth = this.pushConfig.mergeCanvasWidth;
                    transcodingConfig.videoHeight = this.pushConfig.mergeCanvasHeight;
                } else {
                    transcodingConfig.videoWidth = this.pushConfig.videoWidth;
                    transcodingConfig.videoHeight = this.pushConfig.videoHeight;
                }
                transcodingConfig.mixExtraInfo = this.seiInfo;
                ArrayList tmpMixUsers = TencentRoomManager.getInstance().getRoom().getMixUsers();
                assert tmpMixUsers != null;

                // The list is rebuilt from the local entry on every call, so users missing from
                // the new layout drop out of the mix.
                tmpMixUsers.clear();
                tmpMixUsers.add(this.selfMixUser);
                String debugStr = null;
                JSONObject configJson;
                // On a parse failure configJson is null and the raw data is parsed again below. A
                // second failure makes the method return without changes.
                try {
                    configJson = new JSONObject(data);
                    if(configJson.has("ts")) {
                        configJson.remove("ts");
                    }

                    configJson.put("ts", this.currentTimestamp());
                } catch (JSONException e) {
                    configJson = null;
                }

                String layoutStr;
                try {
                    String json = configJson != null?configJson.toString():data;
                    JSONObject layout = new JSONObject(json);
                    // A layout without a non-empty "mid" is ignored.
                    if(TextUtils.isEmpty(layout.has("mid")?layout.getString("mid"):"")) {
                        return;
                    }

                    JSONArray conf;
                    // Entries come from "conf", or from "has" if "conf" is absent. With neither
                    // key the method returns without sending.
                    if(!layout.has("conf")) {
                        if(!layout.has("has")) {
                            return;
                        }

                        conf = layout.getJSONArray("has");
                    } else {
                        conf = layout.getJSONArray("conf");
                    }

                    if(conf != null && conf.length() > 0) {
                        debugStr = "{ \"canvas\":{ \"w\":" + transcodingConfig.videoWidth + ",\"h\":" + transcodingConfig.videoHeight + ",\"conf\":[";
                        // Remote users get z-orders 2, 3 and so on in layout order, above the
                        // local user at 1.
                        int zOrder = 2;

                        for(int i = 0; i < conf.length(); ++i) {
                            JSONObject entry = (JSONObject)conf.get(i);
                            TXILiveRoomDefine.TXILiveRoomMixUser inputUser = new TXILiveRoomDefine.TXILiveRoomMixUser();
                            if(entry != null && entry.has("id")) {
                                entry.getString("id");
                                inputUser.userId = entry.getLong("id");
                            }

                            if(entry != null && entry.has("x")) {
                                // Positions are fractions of the canvas, truncated. For example, x
                                // 0.5 on a 720-wide canvas gives 360.
                                inputUser.x = (int)(entry.getDouble("x") * transcodingConfig.videoWidth);
                            }

                            if(entry != null && entry.has("y")) {
                                inputUser.y = (int)(entry.getDouble("y") * transcodingConfig.videoHeight);
                            }

                            if(entry != null && entry.has("w")) {
                                // Sizes are rounded by adding 0.5 before truncation. For example,
                                // 0.3333 times 720 is 239.98, plus 0.5 gives 240.
                                inputUser.width = (int)(entry.getDouble("w") * transcodingConfig.videoWidth + 0.5);
                            }

                            if(entry != null && entry.has("h")) {
                                inputUser.height = (int)(entry.getDouble("h") * transcodingConfig.videoHeight + 0.5);
                            }

                            if(entry != null) {
                                entry.has("z");
                            }

                            if(entry != null && entry.has("alpha")) {
                                entry.getDouble("alpha");
                            }

                            if(entry != null && entry.has("renderMode")) {
                                entry.getString("renderMode");
                            }

                            // A remote entry takes the PK room name in PK mode, and the local room
                            // otherwise.
                            if(inputUser.userId != this.selfMixUser.userId) {
                                if(this.pkMode) {
                                    inputUser.roomId = this.pkRoomName;
                                } else {
                                    inputUser.roomId = this.selfMixUser.roomId;
                                }

                                inputUser.zOrder = zOrder++;
                                tmpMixUsers.add(inputUser);
                            } else {
                                tmpMixUsers.remove(this.selfMixUser);
                                inputUser.zOrder = 1;
                                inputUser.userId = this.selfMixUser.userId;
                                inputUser.roomId = this.selfMixUser.roomId;
                                tmpMixUsers.add(inputUser);
                            }

                            debugStr = debugStr + "{\"id\":" + inputUser.userId + ",\"x\":" + inputUser.x + ",\"y\":" + inputUser.y + ",\"width\":" + inputUser.width + ",\"height\":" + inputUser.height + "},";
                        }
                    }

                    // Drops the trailing comma and closes the JSON. With an empty entry array,
                    // debugStr stays null and no layout notice is sent.
                    layoutStr = debugStr != null ? debugStr.substring(0, debugStr.length() - 1) + "]}}" : null;
                    transcodingConfig.mixUsers = tmpMixUsers;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // The config is sent only if the room still exists and is entered. The layout
                // listener receives the canvas JSON and the current seiInfo as bytes.
                if(TencentRoomManager.getInstance().getRoom() != null && transcodingConfig.mixUsers != null && this.stats.roomEntered) {
                    if(layoutStr != null) {
                        this.notifyRealLayout(layoutStr.getBytes(), transcodingConfig.mixExtraInfo.getBytes());
                    }

                    TencentRoomManager.getInstance().getRoom().setMixTranscodingConfig(transcodingConfig);
                }
            }
        }
    }

    /**
     * Only hosts, where transcode is true, start transcoding, and they then re-send the stored SEI
     * pair. A null path becomes "", which configLiveTranscoding logs instead of sending.
     */
    private void applyTranscodeConfig(boolean transcode, int width, int height, int bitrate, int frameRate, String rtmppath) {
        DebugLog.pf("TxPushFilter", transcode + "/" + rtmppath);
        if(rtmppath == null) {
            rtmppath = "";
        }

        if(transcode) {
            this.configLiveTranscoding(rtmppath);
            if(this.seiInfo != null && !this.seiInfo.isEmpty()) {
                this.setSeiPair(this.mergeSeiInfo, this.seiInfo);
            }
        }
    }

    /**
     * Transcoding starts only with a room and a non-empty path; otherwise the missing part is
     * logged.
     */
    private void configLiveTranscoding(String rtmppath) {
        DebugLog.pf("TxPushFilter", "" + rtmppath);
        if(TencentRoomManager.getInstance().getRoom() != null && rtmppath != null && !rtmppath.isEmpty()) {
            TencentRoomManager.getInstance().getRoom().startTranscoding(rtmppath);
        } else {
            Log.e("TxPushFilter", "configLiveTransCoding Error, tx instance:" + TencentRoomManager.getInstance().getRoom() + " rtmppath:" + rtmppath);
        }
    }

    public void onRoomInfoPending() {
        DebugLog.pf("TxPushFilter", "");
    }

    /**
     * The frame-rate lock follows videoEnabled. In audio-only mode no video profile is sent.
     */
    private void applyVideoProfile() {
        if(this.pushConfig != null) {
            DebugLog.pf("TxPushFilter", "setVideoProfileEx1 bitrate:" + this.pushConfig.encodeWidth + "<>" + this.pushConfig.encodeHeight + "<>" + this.pushConfig.videoBitrate + "<mergecanvasWidth>" + this.pushConfig.mergeCanvasWidth);
            this.setFrameRateLock(this.videoEnabled);
            if(!this.audioOnlyMode && TencentRoomManager.getInstance().getRoom() != null) {
                TencentRoomManager.getInstance().getRoom().setVideoProfile((TXILiveRoomDefine.TXILiveSize)null, this.pushConfig.videoBitrate);
            }

        }
    }

    public boolean isSurroundOn() {
        return this.surroundMusicOn;
    }

    /**
     * Stores the payload that startPublish sends to enterRoom. Without it startPublish does not
     * enter the room, and onRoomEntered never runs.
     */
    public void setUserId(String publishPayload) {
        this.publishPayload = publishPayload;
    }

    public void setPublishPayloadAlt(String payload) {
        this.publishPayload = payload;
    }

    /**
     * The room id also becomes publishUrl. enterRoom gets role 2 for an audience and 1 otherwise,
     * the payload as platform-default bytes, and publishKey, which onEncoderReady fills with
     * userSig.
     */
    private final void startPublish(String roomId, long userId, String publishKey) {
        DebugLog.pf("TxPushFilter", roomId + "/" + userId);
        this.publishUrl = roomId;
        this.publishKey = publishKey;
        this.currentBitrate = this.pushConfig.videoBitrate;
        this.stats.videoBitrate = this.pushConfig.videoBitrate / 1000;
        if(this.publishPayload != null) {
            if(this.roleType == ROLE_AUDIENCE) {
                TencentRoomManager.getInstance().getRoom().enterRoom(this.sdkAppId, this.pushConfig.userId, roomId, -1, this.publishPayload.getBytes(), 2, this.pushConfig.isHost, this.pushConfig.videoBitrate, this.publishKey, this.audioChannels);
            } else {
                TencentRoomManager.getInstance().getRoom().enterRoom(this.sdkAppId, this.pushConfig.userId, roomId, -1, this.publishPayload.getBytes(), 1, this.pushConfig.isHost, this.pushConfig.videoBitrate, this.publishKey, this.audioChannels);
            }
        }

    }

    /**
     * Connects now if the room is entered. The name and id are stored either way, so onRoomEntered
     * connects a PK request made before entry.
     */
    public void connectOtherRoom(String roomName, long userId) {
        if(TencentRoomManager.getInstance().getRoom() != null && this.stats.roomEntered) {
            Log.e("TxPushFilter", "=========== 业务层调用 connectOtherRoom  onRoomEntered: mPKRoomName:" + this.pkRoomName + ", mPKUserId:" + this.pkUserId);
            TencentRoomManager.getInstance().getRoom().connectOtherRoom(roomName, userId);
        }

        this.pkMode = true;
        this.pkRoomName = roomName;
        this.pkUserId = userId;
    }

    /**
     * Clears the PK state even when no room exists, so a later onRoomEntered will not reconnect.
     */
    public void disconnectOtherRoom() {
        Log.e("TxPushFilter", "========= 1 disconnectOtherRoom: ");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().disconnectOtherRoom();
            Log.e("TxPushFilter", "========= 2 disconnectOtherRoom: ");
        }

        this.pkMode = false;
        this.pkRoomName = "";
        this.pkUserId = 0L;
    }

    /**
     * Under the lock the room is cleared, exited, detached from its delegate and listener, stopped
     * and destroyed in that order. onFrameRender, which takes the same lock, cannot send a texture
     * during teardown.
     */
    private void releaseResources() {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "TXPushFilter release");
        this.released = true;
        this.recording = false;
        synchronized(this.lock) {
            if(TencentRoomManager.getInstance().getRoom() != null) {
                TencentRoomManager.getInstance().getRoom().clearMixTranscoding();
                TencentRoomManager.getInstance().getRoom().exitRoom();
                TencentRoomManager.getInstance().getRoom().setAudioDelegate((TXILiveRoomAudioDelegateAdapter)null);
                TencentRoomManager.getInstance().getRoom().setRoomListener((RoomEventListener)null);
                TencentRoomManager.getInstance().getRoom().stopPublish();
                TencentRoomManager.getInstance().getRoom().destroy();
            }
        }
    }

    public void setRole(int role) {
        DebugLog.pf("TxPushFilter", "" + role);
        this.roleType = role;
    }

    /**
     * Returns -1 when the role is unchanged or no room exists. Otherwise it stops the stats of the
     * side being left before switching the room's role, and returns 0.
     */
    public int changeRole(int role) {
        DebugLog.pf("TxPushFilter", "" + role);
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "call changeRole:" + role);
        if(role != this.roleType && TencentRoomManager.getInstance().getRoom() != null) {
            this.stats.role = (long)(this.roleType = role);
            if(this.stats.role == ROLE_AUDIENCE) {
                this.onRecordStop();
                this.stats.providerName = "TencentAudience";
                TencentRoomManager.getInstance().getRoom().switchRole(false);
            } else {
                this.onPlayStop();
                this.stats.providerName = "M".equals(this.getStatusText())?"TencentMaster":"TencentSlaver";
                TencentRoomManager.getInstance().getRoom().switchRole(true);
            }

            return 0;
        } else {
            return -1;
        }
    }

    public void enableDualStreamMode(boolean enable) {
        DebugLog.pf("TxPushFilter", "" + enable);
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "call enableDualStreamMode:" + enable);
        this.dualStreamEnabled = enable;
    }

    public void onVideoQualityChanged(int txQuality, int rxQuality) {
        DebugLog.pf("TxPushFilter", "");
    }

    /**
     * Profiles 1 to 3 become the channel count sent to enterRoom; for example, 4 is ignored. The
     * scenario is not used.
     */
    public void setAudioProfile(int profile, int scenario) {
        if(profile > 0 && profile <= 3) {
            this.audioChannels = profile;
        }
    }

    /**
     * Nothing is sent to the room. The message and stream URL are stored, logged, and event 12308
     * is emitted, which formatExtraStat answers with "message,url".
     */
    public void sendSeiMessage(String message) {
        if(message != null && this.eventSink != null) {
            this.stats.seiMessage = message;
            this.journal.onSeiMessage(message, this.stats.streamUrl);
            this.eventSink.onEvent(12308, 0, 0, this);
        }

    }

    /**
     * The same array is returned while the length stays the same, so a caller's earlier buffer is
     * overwritten by the next use.
     */
    protected byte[] getEncodeBuffer(int length) {
        if(this.encodeBuffer == null || this.encodeBuffer.length != length) {
            this.encodeBuffer = new byte[length];
        }

        return this.encodeBuffer;
    }

    /**
     * Grows the buffer to hold length more bytes after the current position, keeping the pending
     * bytes. For example, position 7000 in 8192 with length 2000 gives a 9000-byte buffer holding
     * the 7000 bytes, with position 7000.
     */
    protected void ensureAudioBuffer(int length) {
        if(length > this.audioBuffer.remaining()) {
            ByteBuffer tmpBuffer = ByteBuffer.allocate(length + this.audioBuffer.position());
            ((Buffer)tmpBuffer).clear();
            if(this.audioBuffer.position() > 0) {
                tmpBuffer.put(this.audioBuffer.array(), 0, this.audioBuffer.position());
            }

            ((Buffer)this.audioBuffer).clear();
            this.audioBuffer = tmpBuffer;
        }

    }

    /**
     * Sets up the room session. The superclass runs first, and a null config returns after it.
     */
    @Override
    public void onEncoderReady(RecordConfig config, EGLContext ctx) {
        DebugLog.pf("TxPushFilter", "");
        super.onEncoderReady(config, ctx);
        if(config == null) {
            return;
        }

        this.recordConfig = config;
        // The soft codec thread starts before the type check below, and only with soft codec on,
        // video live and no thread already running.
        if(this.recordConfig.softCodec && !this.videoMuted && !this.audioOnlyMode && this.softCodecThread == null) {
            this.softCodecThread = new TxPushFilter.SoftCodecThread("live-media-aFFrame");
            this.softCodecThread.start();
        }

        if(!(this.recordConfig instanceof TxPushConfig)) {
            throw new InvalidParameterException("Parameters error");
        }

        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "videoWidth:" + this.recordConfig.videoWidth + ",videoHeight:" + this.recordConfig.videoHeight + ",visualWidth:" + this.recordConfig.visualWidth + ",visualHeight:" + this.recordConfig.visualHeight + ",encodeWidth:" + this.recordConfig.encodeWidth + ",encodeHeight:" + this.recordConfig.encodeHeight + ",videoBitrate:" + this.recordConfig.videoBitrate + ",audioBitrate:" + this.recordConfig.audioBitrate + ",videoFPS:" + this.recordConfig.videoFps + ",codecFPS:" + this.recordConfig.codecFps + ",mergeCanvasWidth:" + ((TxPushConfig)this.recordConfig).mergeCanvasWidth + ",mergeCanvasHeight:" + ((TxPushConfig)this.recordConfig).mergeCanvasHeight + ",codecFPS:" + this.recordConfig.codecFps + ",isHard:" + this.recordConfig.isHard);
        this.pushConfig = (TxPushConfig)this.recordConfig;
        // A second call after setup only refreshes recordConfig and pushConfig. stopRecord resets
        // initState so the next call sets up again.
        if(this.initState == 1) {
            return;
        }

        MemAndCpuStatistics.getInstance().start();
        this.stats.streamUrl = this.recordConfig.pushUrl;
        this.configBitrate = this.recordConfig.videoBitrate;
        this.stats.userId = this.pushConfig.userId;
        this.stats.roomId = this.pushConfig.roomId;
        this.stats.configVideoBitrate = this.pushConfig.videoBitrate;
        // The configured audio bitrate reported is fixed at 64000 whatever the config says.
        this.stats.configAudioBitrate = 64000L;
        this.stats.startTime = System.currentTimeMillis();
        this.stats.codecType = this.recordConfig.getCodecType();
        this.stats.softCodec = this.recordConfig.softCodec?1L:0L;
        this.stats.role = this.roleType;
        if(this.stats.role == ROLE_BROADCASTER) {
            this.stats.providerName = "M".equals(this.getStatusText())?"TencentMaster":"TencentSlaver";
        } else {
            this.stats.providerName = "TencentAudience";
        }

        this.audioMixer = new AudioMixer();
        if(this.pipeline != null) {
            this.eglContext = this.pipeline.getEglContext();
        }

        this.released = false;
        this.publishMarked = false;
        this.publishStarted = false;
        if(1 == MediaConfigsForIJK.getInstance().getEnableAudioHighQuality()) {
            this.setHighQualityAudio(true);
        }

        // The room is created and configured under the lock before this object is made its
        // listener, so the callbacks from enterRoom find the room in place.
        synchronized(this.lock) {
            this.currentBitrate = this.pushConfig.videoBitrate;
            TencentRoomManager.getInstance().init(this.getContext(), this.sdkAppId, this.pushConfig.userId);
            this.setMergeEnabled(this.mergeEnabled);

            if(TencentRoomManager.getInstance().getRoom() != null) {
                TXILiveRoomDefine.TXILiveRoomTranscodingConfig transcodingConfig = TencentRoomManager.getInstance().getRoom().getTranscodingConfig();
                assert transcodingConfig != null;

                transcodingConfig.videoWidth = this.recordConfig.mergeCanvasWidth;
                transcodingConfig.videoHeight = this.recordConfig.mergeCanvasHeight;
                transcodingConfig.videoFramerate = this.recordConfig.videoFps;
                transcodingConfig.videoGOP = 1;
                // Transcoding uses a GOP of 1 and the bitrate divided by 1000. For example,
                // 1,200,000 becomes 1200.
                transcodingConfig.videoBitrate = this.recordConfig.videoBitrate / 1000;
            }

            this.setFrameRateLock(this.videoEnabled);
            if(this.sendSeiEnabled) {
                this.setCdnPush(this.sendSeiEnabled, this.cdnPath);
            }

            TencentRoomManager.getInstance().getRoom().setRoomListener(this);
            this.startPublish(this.pushConfig.roomId, this.pushConfig.userId, this.pushConfig.userSig);
            TencentRoomManager.getInstance().getRoom().setAudioDelegate(new TXILiveRoomAudioDelegateAdapter() {
                // Reports mixing state 2 to the music listener, then tells the event handler that
                // mixing finished.
                public void a() {
                    TxPushFilter.this.notifyAudioMixing(null, 2, 0);
                    if(TxPushFilter.this.eventHandler != null) {
                        TxPushFilter.this.eventHandler.onAudioMixingFinished();
                    }

                }

                // Converts each volume entry, with the id narrowed to int, and passes the same
                // array to both audio handlers. An empty list does nothing.
                public void a(List<TXIAudioVolumeInfo> infos) {
                    int size = infos.size();
                    if(size > 0) {
                        AudioVolumeWeight[] volumes = new AudioVolumeWeight[size];
                        int i = 0;

                        for(TXIAudioVolumeInfo info : infos) {
                            AudioVolumeWeight volume = new AudioVolumeWeight();
                            volume.uid = (int)info.userId;
                            volume.volume = info.volume;
                            volumes[i] = volume;
                            i++;
                        }

                        if(TxPushFilter.this.audioHandler != null) {
                            TxPushFilter.this.audioHandler.onAudioVolumeIndication(volumes, size);
                        }

                        if(TxPushFilter.this.audioHandlerEx != null) {
                            TxPushFilter.this.audioHandlerEx.onAudioVolumeIndication(volumes, size);
                        }

                    }
                }

                // Handles each captured frame: it copies the samples, applies surround music,
                // optionally mixes in buffered playback audio, and passes the result to pcmSink
                // while capture is active. It returns true in every case.
                public boolean a(TXILiveRoomDefine.TXILiveRoomAudioFrame record) {
                    byte[] samples = record.audioData;
                    // Logs once every 200 frames.
                    if(TxPushFilter.this.audioFrameCount % 200 == 0) {
                        TraceLogger.getInstance().verbose("Pipeline_Normal_pip->PIPLINE->TX", "onRecordFrame samples.len" + samples.length + " numOfSamples:");
                    }

                    ++TxPushFilter.this.audioFrameCount;
                    // A muted singer leaves dirSamples as the zeros of the new array. pcmCallback
                    // and pcmSink then receive silence, while the frame's own data is untouched
                    // here.
                    byte[] dirSamples = new byte[samples.length];
                    if(!TxPushFilter.this.muteSinger) {
                        System.arraycopy(samples, 0, dirSamples, 0, samples.length);
                    }

                    if(TxPushFilter.this.pcmCallback != null) {
                        // The sample rate given to pcmCallback is fixed at 44100 rather than
                        // sampleRate.
                        TxPushFilter.this.pcmCallback.onPcmDateCallback(TxPushFilter.this.getSelfUid(), dirSamples, 44100, false);
                    }

                    SavedFrames micMixedFrames = null;
                    SavedFrames surroundSavedFrames;
                    // The wrapper's output is written back into the frame's own audioData array.
                    // dirSamples keeps the unprocessed copy for the raw branch below.
                    if(TxPushFilter.this.surroundMusic != null) {
                        ((ExtAudioWrapper)TxPushFilter.this.surroundMusic).setVolume(TxPushFilter.this.playVolume);
                        ((ExtAudioWrapper)TxPushFilter.this.surroundMusic).configure(2048, TxPushFilter.this.pushConfig.audioSampleRate, record.audioChannels, "TX");
                        surroundSavedFrames = ((ExtAudioWrapper)TxPushFilter.this.surroundMusic).process(new SavedFrames(dirSamples, TxPushFilter.this.sampleRate, record.audioChannels));
                        if(surroundSavedFrames != null && surroundSavedFrames.frameByteBuffer != null) {
                            surroundSavedFrames.frameByteBuffer.get(samples, 0, samples.length);
                        }
                    } else {
                        surroundSavedFrames = null;
                    }

                    // pcmSink receives audio only between onFrameStart and onFrameEnd.
                    if(TxPushFilter.this.pcmSink != null && TxPushFilter.this.audioCapturing) {
                        // Playback blocks from the mixer are mixed in only while surround music is
                        // set. The mic side is the surround output if there is any, else the raw
                        // copy.
                        if(TxPushFilter.this.surroundMusic != null) {
                            if(TxPushFilter.this.audioMixer != null) {
                                TxPushFilter.this.audioMixer.setVolume(1.0F);
                                micMixedFrames = TxPushFilter.this.audioMixer.pollFrame();
                            }

                            if(micMixedFrames != null) {
                                ByteBuffer mixOut;
                                if(surroundSavedFrames != null) {
                                    mixOut = TxPushFilter.this.audioMixer.mix(surroundSavedFrames.getFrameBytesData(), micMixedFrames.getFrameBytesData(), micMixedFrames.getframeSize());
                                } else {
                                    mixOut = TxPushFilter.this.audioMixer.mix(dirSamples, micMixedFrames.getFrameBytesData(), micMixedFrames.getframeSize());
                                }

                                if(mixOut != null) {
                                    micMixedFrames = new SavedFrames(mixOut.array(), micMixedFrames.getTimeStamp(), record.audioChannels);
                                }
                            }
                        }

                        // A mixed frame is labelled two channels, and a raw frame keeps the
                        // captured channel count.
                        if(micMixedFrames != null) {
                            byte[] mixBytes = PcmUtils.convert(micMixedFrames.getFrameBytesData(), micMixedFrames.getframeSize());
                            SavedFrames outFrames = new SavedFrames(mixBytes, TxPushFilter.this.sampleRate, 2);
                            outFrames.setAudioWrapper(false);
                            if(TxPushFilter.this.pcmSink != null) {
                                TxPushFilter.this.pcmSink.process(outFrames);
                                // Logs once every 50 frames sent.
                                if(TxPushFilter.this.pcmSendCount++ % 50 == 0) {
                                    TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "=====replace======:TX send pcm to IJK ");
                                }
                            }
                        } else {
                            byte[] rawBytes = PcmUtils.convert(dirSamples, dirSamples.length);
                            SavedFrames outFrames = new SavedFrames(rawBytes, TxPushFilter.this.sampleRate, record.audioChannels);
                            outFrames.setAudioWrapper(false);
                            if(TxPushFilter.this.pcmSink != null) {
                                TxPushFilter.this.pcmSink.process(outFrames);
                                if(TxPushFilter.this.pcmSendCount++ % 50 == 0) {
                                    TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "=====replace======:TX send pcm to IJK ");
                                }
                            }
                        }
                    }

                    return true;
                }

                public boolean a(long formid, TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
                    return true;
                }

                // Handles each playback frame: it resamples to sampleRate and the role's channel
                // count when needed, then cuts the PCM into 2048-byte blocks for audioMixer. The
                // capture path takes those blocks back out.
                public boolean b(TXILiveRoomDefine.TXILiveRoomAudioFrame frame) {
                    byte[] samples = frame.audioData;
                    // Samples per channel for 16-bit PCM. For example, 4096 bytes of stereo gives
                    // 1024.
                    int numOfSamples = samples.length / frame.audioChannels / 2;
                    int channel = TxPushFilter.this.roleType == ROLE_AUDIENCE?2:1;
                    boolean needResample = frame.audioSampleRate != TxPushFilter.this.sampleRate || frame.audioChannels != channel;
                    // The resampler is built once, from the first frame that needs it. A later
                    // change in the incoming format reuses the first settings.
                    if(TxPushFilter.this.resampler == null && needResample) {
                        TxPushFilter.this.resampler = new AudioResampleUtils();
                        int ret = TxPushFilter.this.resampler.initResampleInfo(frame.audioSampleRate, frame.audioChannels, 16, TxPushFilter.this.sampleRate, channel, 16);
                        ((Buffer)TxPushFilter.this.audioBuffer).clear();
                        if(ret < 0) {
                            Log.e("TxPushFilter", "onPlaybackAudioFrame: 创建重采样模块失败！！");
                        }
                    }

                    // Frames are dropped unless both the mixer and pcmSink exist.
                    if(TxPushFilter.this.audioMixer != null && TxPushFilter.this.pcmSink != null) {
                        ByteBuffer tmp;
                        if(TxPushFilter.this.resampler != null && needResample) {
                            tmp = TxPushFilter.this.resampler.resamplePcmData(samples, numOfSamples);
                            if(tmp != null) {
                                TxPushFilter.this.ensureAudioBuffer(tmp.capacity());
                                TxPushFilter.this.audioBuffer.put(tmp.array(), 0, tmp.capacity());
                            }
                        } else {
                            TxPushFilter.this.ensureAudioBuffer(samples.length);
                            TxPushFilter.this.audioBuffer.put(samples, 0, samples.length);
                        }

                        // For example, position 5000 gives two 2048-byte blocks (k = 2). The
                        // remaining 904 bytes move to the front of the buffer.
                        int i = TxPushFilter.this.audioBuffer.position();

                        int k;
                        int offset;
                        // hand the buffered PCM to the mixer in 2048-byte blocks, keep the remainder
                        for(k = 0; i - k * 2048 >= 2048; ++k) {
                            offset = k * 2048;
                            tmp = ByteBuffer.allocate(2048);
                            tmp.put(TxPushFilter.this.audioBuffer.array(), offset, 2048);
                            ((Buffer)tmp).flip();
                            TxPushFilter.this.audioMixer.pushFrame(new SavedFrames(tmp, System.currentTimeMillis(), channel));
                        }

                        // The remainder is copied out before clear so it can be written back at
                        // position 0. With no remainder the buffer is simply cleared.
                        if(i - k * 2048 > 0) {
                            offset = k * 2048;
                            tmp = ByteBuffer.allocate(i - offset);
                            tmp.put(TxPushFilter.this.audioBuffer.array(), offset, i - offset);
                            ((Buffer)tmp).flip();
                            ((Buffer)TxPushFilter.this.audioBuffer).clear();
                            TxPushFilter.this.audioBuffer.put(tmp);
                        } else if(i - k * 2048 == 0) {
                            ((Buffer)TxPushFilter.this.audioBuffer).clear();
                        }

                        return true;
                    } else {
                        return true;
                    }
                }
            });
        }

        // Marks setup complete, and records the room version for getLongValue and formatStat.
        this.initState = 1;
        this.stats.engineVersion = TencentRoomManager.getInstance().getRoom().getVersion();
        this.reportPushInit();
    }

    /**
     * Re-applies the video profile and refreshes the EGL context when a new config comes with the
     * pipeline. The cast requires a TxPushConfig.
     */
    @Override
    public void attachPipeline(Pipeline pipeline, RecordConfig config) {
        DebugLog.pf("TxPushFilter", "");
        super.attachPipeline(pipeline, config);
        this.pipeline = pipeline;
        if(config != null) {
            this.pushConfig = (TxPushConfig)config;
            this.applyVideoProfile();
            if(this.pipeline != null) {
                this.eglContext = this.pipeline.getEglContext();
            }

            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "videoWidth:" + this.recordConfig.videoWidth + ",videoHeight:" + this.recordConfig.videoHeight + ",visualWidth:" + this.recordConfig.visualWidth + ",visualHeight:" + this.recordConfig.visualHeight + ",encodeWidth:" + this.recordConfig.encodeWidth + ",encodeHeight:" + this.recordConfig.encodeHeight + ",videoBitrate:" + this.recordConfig.videoBitrate + ",audioBitrate:" + this.recordConfig.audioBitrate + ",videoFPS:" + this.recordConfig.videoFps + ",codecFPS:" + this.recordConfig.codecFps + ",mergeCanvasWidth:" + ((TxPushConfig)this.recordConfig).mergeCanvasWidth + ",mergeCanvasHeight:" + ((TxPushConfig)this.recordConfig).mergeCanvasHeight + ",codecFPS:" + this.recordConfig.codecFps + ",isHard:" + this.recordConfig.isHard);
        }

    }

    public void setPcmCallback(pcmDataAvailableCallback pcmCallback) {
        this.pcmCallback = pcmCallback;
    }

    /**
     * Only uid, roomName, fullFill and whether flag is -1 reach the room. The method returns true
     * even with no room.
     */
    public boolean updateRenderArgs(int uid, String roomName, int flag, double ratio, double x, boolean fullFill, double y) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setRemoteRenderMode(uid, roomName, !fullFill, flag == -1);
        }

        return true;
    }

    public void setMicVolume(int volume) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setMicVolume(volume);
        }

    }

    public void setRecordVolume(double volume) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setRecordVolume(volume);
        }

    }

    public void setTrackVolume(int volume, double speed) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setTrackVolume(volume, speed);
        }

    }

    public void stopSurroundMusicRequest() {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().cancelAudioMixing();
        }

    }

    /**
     * Reports mixing state 1 before asking the room to start, even if no room exists.
     */
    public void playSurroundMusic(String canvasBackImage, boolean isOnlineFile, boolean playMicMusic, int playTimes) {
        if(!this.surroundMusicOn) {
            this.notifyAudioMixing(null, 1, 0);
            if(TencentRoomManager.getInstance().getRoom() != null) {
                TencentRoomManager.getInstance().getRoom().startAudioMixing(canvasBackImage, isOnlineFile, playTimes);
            }

        }
    }

    /**
     * Room mode 1 means merging is disabled and 0 enabled. onEncoderReady re-applies the stored
     * flag after room init. It returns 1 in every case.
     */
    public int setMergeEnabled(boolean bMix) {
        this.mergeEnabled = bMix;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setAudioMixMode(!this.mergeEnabled?1:0);
        }

        return 1;
    }

    /**
     * Updates the localMute stat that formatExtraStat reports for 4132.
     */
    public void setLocalMute(boolean mute) {
        this.localMuted = mute;
        this.stats.localMute = this.localMuted?1L:0L;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().muteLocalAudio(mute);
        }

    }

    /**
     * Shares localMuted and the localMute stat with setLocalMute, so the reported value follows
     * whichever of the two ran last.
     */
    public void setVideoMute(boolean mute) {
        this.localMuted = mute;
        this.stats.localMute = this.localMuted?1L:0L;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().muteLocalVideo(mute);
        }

    }

    /**
     * Read by the capture delegate, which then passes zeros to pcmCallback and pcmSink.
     */
    public void setSingerMute(boolean mute) {
        DebugLog.e("dev", "--ktv,muteSingerAudioStream:" + this.muteSinger + "-->" + mute);
        this.muteSinger = mute;
    }

    public void setRemoteAudioMute(long userId, boolean mute) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().muteRemoteAudio(userId, mute);
        }

    }

    public void setAudioDisabled(boolean disable) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().pauseLocalAudio(disable);
        }

    }

    /**
     * Stops texture sending in onFrameRender, makes computeModeFlag return 1, and prevents a new
     * soft codec thread in onEncoderReady.
     */
    public void setVideoDisabled(boolean disable) {
        this.videoMuted = disable;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().disableVideo(disable);
        }

    }

    public void setRemoteVideoMute(long userId, boolean mute) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().muteRemoteVideo(userId, mute);
        }

    }

    public void setEarback(boolean enable) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().enableEarMonitor(enable);
        }

    }

    /**
     * Calls the superclass stop directly, skipping this class's room teardown and map clearing.
     */
    @Override
    public void pauseRecord() {
        super.stopRecord();
    }

    @Override
    public void stopRecording() {
        DebugLog.pf("TxPushFilter", "");
        this.stopRecord();
    }

    /**
     * Stops and tears down the session: timer, flags, stats, soft codec thread, music, pending
     * pause task, room, mixer and member maps, then reports STOP.
     */
    @Override
    public void stopRecord() {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "TXPushFilter stopRecord");
        if(this.mixTimer != null) {
            this.mixTimer.cancel();
            this.mixTimer = null;
        }

        this.recording = false;
        // Resetting initState lets the next onEncoderReady set up the room again.
        this.initState = 0;
        super.stopRecord();
        if(this.stats.role == ROLE_BROADCASTER) {
            this.onRecordStop();
        } else {
            this.onPlayStop();
        }

        // stopThread joins the worker, so this waits up to one 66 ms sleep for its loop to end.
        if(this.softCodecThread != null) {
            this.softCodecThread.stopThread();
            this.softCodecThread = null;
        }

        // Mixing is stopped before the wrapper is reconfigured and then detached below.
        this.stopSurroundMusic();
        if(this.surroundMusic != null) {
            ((ExtAudioWrapper)this.surroundMusic).configure(2048, this.pushConfig.audioSampleRate, this.pushConfig.audioChannels, "Momo");
        }

        if(this.mainHandler != null && this.pauseTask != null) {
            this.mainHandler.removeCallbacks(this.pauseTask);
        }

        // The room is released before the mixer, so the audio delegates, which are detached inside
        // releaseResources, stop using audioMixer first.
        this.releaseResources();
        if(this.audioMixer != null) {
            this.audioMixer.release();
            this.audioMixer = null;
        }

        if(this.surroundMusic != null) {
            this.surroundMusic.setStateListener((AudioPlayer.StateListener)null);
            this.surroundMusic.setProgressListener((AudioPlayer.ProgressListener)null);
            this.surroundMusic.setCompletionListener((AudioPlayer.CompletionListener)null);
            this.surroundMusic = null;
        }

        super.getLongValue(0, 0, null);
        MemAndCpuStatistics.getInstance().stop();
        if(this.memberInfos != null && !this.memberInfos.isEmpty()) {
            DebugLog.d("TxPushFilter", "stopRecord memberInfoMap " + this.memberInfos.size());
            this.memberInfos.clear();
        }

        if(this.memberViews != null && !this.memberViews.isEmpty()) {
            this.memberViews.clear();
        }

        if(this.memberStatistics != null && !this.memberStatistics.isEmpty()) {
            this.memberStatistics.clear();
        }

        // Finally reports STOP to the sink as event 8193.
        this.recordState = Recorder.RecordState.STOP;
        this.eventSink.onEvent(8193, 0, 0, this);
        TraceLogger.getInstance().error("TxPushFilter", "stopRecordOK!!!!!!!!!!!!!!!!!!!!");
    }

    @Override
    public void newTextureReady(int inputTexId, TextOutput textOutput, boolean newData) {
        DebugLog.e("dev", "newTextureReady");
        this.texture_in = inputTexId;
        this.onFrameRender();
    }

    /**
     * Runs per texture. It fetches the EGL context lazily, sends the texture, and derives the
     * publishing and published events from frame counts.
     */
    @Override
    public void onFrameRender() {
        if(this.eglContext == null && this.pipeline != null) {
            this.eglContext = this.pipeline.getEglContext();
        }

        // A zero texture id or disabled video skips the whole method, so frameCount stops
        // advancing too.
        if(this.texture_in != 0 && !this.videoMuted) {
            // frameCount is checked before the increment, so the first three textures are not
            // sent. Each texture is sent with rotation 180 at the encode size.
            if(this.frameCount > 2L) {
                synchronized(this.lock) {
                    if(TencentRoomManager.getInstance().getRoom() != null) {
                        TencentRoomManager.getInstance().getRoom().sendTexture(this.texture_in, this.pushConfig.encodeWidth, this.pushConfig.encodeHeight, 180, this.eglContext);
                    }
                }
            }

            ++this.frameCount;
            // Publishing is marked from the 30th live frame, or from the first in mixed-stream
            // mode. firstFrameTime is taken from that moment.
            if(this.frameCount >= 30L || this.mixedStreamMode) {
                this.markPublishing();
                if(this.firstFrameTime <= 0L) {
                    this.firstFrameTime = System.currentTimeMillis();
                }
            }

            // The published event 4104 fires once, after 120 frames with publishing marked, or
            // 5000 ms after firstFrameTime, whichever comes first.
            if(!this.publishStarted && this.publishMarked && this.frameCount >= 120L) {
                TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "TX 推流成功 TX_RTMP_PUBLISHED");
                this.publishStarted = true;
                this.eventSink.onEvent(4104, 0, 0, this);
            }

            if(!this.publishStarted && this.firstFrameTime > 0L && System.currentTimeMillis() - this.firstFrameTime > 5000L) {
                this.publishStarted = true;
                this.eventSink.onEvent(4104, 0, 0, this);
            }

        }
    }

    /**
     * Clears only the merge SEI, so setSei then lays out from seiInfo.
     */
    @Override
    public void clearSei() {
        synchronized(this.lock) {
            this.mergeSeiInfo = null;
        }
    }

    /**
     * Skips the update when the SEI text and all four sizes match the last call. The merge SEI,
     * when present, drives the layout instead of the new text.
     */
    @Override
    public void setSei(String sei) {
        DebugLog.e("dev", "setSei" + this.mergeSeiInfo);
        synchronized(this.lock) {
            if(this.seiInfo != null && this.seiInfo.compareTo(sei) == 0 && this.recordConfig != null && this.recordConfig.mergeCanvasWidth == this.lastMergeWidth && this.recordConfig.mergeCanvasHeight == this.lastMergeHeight && this.recordConfig.videoWidth == this.lastVideoWidth && this.recordConfig.videoHeight == this.lastVideoHeight) {
                return;
            }

            if(this.recordConfig != null) {
                this.lastMergeWidth = this.recordConfig.mergeCanvasWidth;
                this.lastMergeHeight = this.recordConfig.mergeCanvasHeight;
                this.lastVideoWidth = this.recordConfig.videoWidth;
                this.lastVideoHeight = this.recordConfig.videoHeight;
            }

            this.seiInfo = sei;
            if(TextUtils.isEmpty(this.mergeSeiInfo)) {
                this.updateMixLayout(sei);
            } else {
                this.updateMixLayout(this.mergeSeiInfo);
            }
        }

    }

    /**
     * Both strings are stored. The layout and the SEI sent use the merge string when it is
     * non-empty, and the big string otherwise.
     */
    @Override
    public void setSeiPair(String communeSeiInfo, String bigSeiInfo) {
        synchronized(this.lock) {
            this.seiInfo = bigSeiInfo;
            this.mergeSeiInfo = communeSeiInfo;
            if(TextUtils.isEmpty(this.mergeSeiInfo)) {
                this.updateMixLayout(this.seiInfo);
                this.pushSeiInfo(this.seiInfo);
            } else {
                this.updateMixLayout(this.mergeSeiInfo);
                this.pushSeiInfo(this.mergeSeiInfo);
            }

        }
    }

    /**
     * Sets the merge SEI and relayouts from it at once.
     */
    @Override
    public void setMergeSei(String communeSeiInfo) {
        DebugLog.e("dev", "setMergeSei");
        synchronized(this.lock) {
            this.mergeSeiInfo = communeSeiInfo;
            this.updateMixLayout(communeSeiInfo);
        }
    }

    public void setLayoutNotifier(MRtcRealLayoutNotifyHander layoutNotifier) {
        this.layoutNotifier = layoutNotifier;
    }

    /**
     * The listener is called on the main thread with a fixed type of 3 and the local user id.
     */
    private void notifyRealLayout(final byte[] largeLayoutInfo, final byte[] smallLayoutInfo) {
        final long uid = this.pushConfig.userId;
        if(this.layoutNotifier != null && this.mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TxPushFilter.this.layoutNotifier.OnRealLayoutChange(largeLayoutInfo, smallLayoutInfo, 3, uid);
                }
            });
        }

    }

    public void setMicMute(boolean mute) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().muteMic(mute);
        }

    }

    public void setFrameRateLock(boolean isLock) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setFrameRateLock(isLock);
        }

    }

    @Override
    public void setPreviewRotation(int videoSource, int rotation) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setRotation(rotation);
        }

    }

    @Override
    public void setMixedStream(boolean mixedStream) {
        this.mixedStreamMode = mixedStream;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    /**
     * Fires event 8196 and stamps publishingTime only while it is 0, so onRoomEntered and
     * onFrameRender report publishing once.
     */
    private void markPublishing() {
        if(this.stats.publishingTime == 0L) {
            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "TX_PUBLISHING");
            this.eventSink.onEvent(8196, 0, 0, this);
            this.stats.publishingTime = System.currentTimeMillis();
        }

    }

    /**
     * The soft codec thread calls this every 66 ms.
     */
    @Override
    public boolean onPcmFrame(ByteBuffer frame) {
        this.onPcmSent(frame);
        return true;
    }

    @Override
    public void onPcmSent(ByteBuffer pcmData) {
        System.currentTimeMillis();
    }

    /**
     * Opens the window in which the capture delegate feeds pcmSink and isEnabled returns true.
     */
    @Override
    public void onFrameStart() {
        this.audioCapturing = true;
    }

    @Override
    public void onFrameEnd() {
        this.audioCapturing = false;
    }

    @Override
    public void setProcessor(FrameListener.FrameProcessor processor) {
        this.pcmSink = processor;
    }

    @Override
    public boolean isEnabled() {
        return this.audioCapturing;
    }

    /**
     * Stores the preview size and rotation for getPreviewWidth and getPreviewHeight;
     * rotationDegrees is not used by the texture send.
     */
    @Override
    public void setEncodeInfo(Pipeline pipeline, int stViewId, int width, int height, int degree) {
        this.rotationDegrees = degree;
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public void pauseAudioRecord() {
        DebugLog.pf("TxPushFilter", "");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().pauseAudioCapture();
        }

    }

    public void resumeAudioRecord() {
        DebugLog.pf("TxPushFilter", "");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().resumeAudioCapture();
        }

    }

    /**
     * Plays the file once, as a local file. Mixing state 1 is reported first.
     */
    public void startSurroundMusic(String canvasBackImage) {
        DebugLog.pf("TxPushFilter", "" + canvasBackImage);
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "startSurroundMusic");
        if(!this.surroundMusicOn) {
            this.notifyAudioMixing(null, 1, 0);
            if(TencentRoomManager.getInstance().getRoom() != null) {
                TencentRoomManager.getInstance().getRoom().startAudioMixing(canvasBackImage, false, 1);
            }

        }
    }

    public void stopSurroundMusic() {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "stopSurroundMusic:");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().stopAudioMixing();
        }

    }

    public long getMixPosition() {
        DebugLog.pf("TxPushFilter", "");
        return TencentRoomManager.getInstance().getRoom() != null?TencentRoomManager.getInstance().getRoom().getAudioMixingPosition():0L;
    }

    public void setReservedFlagIndex(int state) {
        DebugLog.pf("TxPushFilter", "" + state);
    }

    public long getAudioMixingDuration() {
        return TencentRoomManager.getInstance().getRoom() != null?TencentRoomManager.getInstance().getRoom().getAudioMixingDuration():0L;
    }

    public float getMicGain() {
        return this.micGain;
    }

    /**
     * Negative input is clamped to 0. The stored gain and stat are scaled by 1.3 (1.0 becomes
     * 1.3). The room gets the stored scaled value here, as it does again in onRoomEntered.
     */
    public void setMicGain(float micGain) {
        if(micGain <= 0.0F) {
            micGain = 0.0F;
        }

        this.micGain = 1.3F * micGain;
        this.stats.micVolume = this.micGain;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setCaptureVolume(this.micGain);
        }

    }

    public float getPlayVolume() {
        return this.playVolume;
    }

    /**
     * Negative values become 0, and the rest is scaled by 0.8. For example, 1.0 is stored and sent
     * as 0.8, which getPlayVolume then returns.
     */
    public void setPlayVolume(float playVolume) {
        if(playVolume <= 0.0F) {
            playVolume = 0.0F;
        }

        playVolume *= 0.8F;
        this.playVolume = playVolume;
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setPlayoutVolume(playVolume);
        }

    }

    /**
     * Pauses local audio and video at once, then arms a 30-second timeout that treats a pause
     * longer than that as leaving.
     */
    public void pauseRecording() {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "pauseRecording");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().pauseLocalAudio(true);
            TencentRoomManager.getInstance().getRoom().muteLocalVideo(true);
        }

        // Each call removes any pending task before posting a new one, so resumeRecording and
        // stopRecord cancel the only pending one.
        if(this.pauseTask != null) {
            this.mainHandler.removeCallbacks(this.pauseTask);
        }

        // On timeout a host stops publishing and reports error 201 through event 8449 and
        // notifyError. A non-host only reports its own user as offline.
        this.pauseTask = new Runnable() {
            @Override
            public void run() {
                if(TxPushFilter.this.pushConfig.isHost) {
                    if(TencentRoomManager.getInstance().getRoom() != null) {
                        TencentRoomManager.getInstance().getRoom().stopPublish();
                    }

                    TxPushFilter.this.eventSink.onEvent(8449, 201, 0, TxPushFilter.this);
                    TxPushFilter.this.notifyError(201);
                } else if(TxPushFilter.this.eventHandler != null) {
                    TxPushFilter.this.eventHandler.onUserOffline(TxPushFilter.this.getSelfUid(), 0);
                }

            }
        };
        this.mainHandler.postDelayed(this.pauseTask, 30000L);
    }

    /**
     * Reverses pauseRecording and cancels the timeout if it has not fired yet.
     */
    public void resumeRecording() {
        DebugLog.pf("TxPushFilter", "");
        TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE->TX", "resumeRecording");
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().pauseLocalAudio(false);
            TencentRoomManager.getInstance().getRoom().muteLocalVideo(false);
        }

        if(this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.pauseTask);
        }

    }

    /**
     * Counts captured frames times 1024. For example, 500 frames gives 512000. The product is
     * computed in int, so it wraps from 2,097,152 frames.
     */
    @Override
    public long getBitrate() {
        return this.audioFrameCount * 1024;
    }

    @Override
    public int getPreviewWidth() {
        return this.previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return this.previewHeight;
    }

    @Override
    public int getSkipped() {
        boolean isRecording = this.recording;
        return 0;
    }

    @Override
    public int getQueued() {
        // Chooses between primaryState and secondaryState according to the recording flag.
        return this.recording?this.getEncodeBufferCount():this.getSecondaryState();
    }

    @Override
    public void setPipelineStage(PipelineStage stage) {
        this.pipelineStage = stage;
    }

    @Override
    public String getName2() {
        return this.stats.streamUrl != null?this.stats.streamUrl:"";
    }

    @Override
    public long getAverage() {
        return this.totalBytes;
    }

    @Override
    public long getTotalBitrate() {
        // currentBitrate comes from the local user's last status report, or from the config before
        // the first report.
        return this.currentBitrate + this.stats.audioBitrate;
    }

    @Override
    public int getFrameDrops() {
        return (int)this.stats.audioBitrate;
    }

    @Override
    public long getLatency() {
        return this.totalBytes;
    }

    @Override
    public long getJitter() {
        return this.accumBytes;
    }

    @Override
    public int getErrors() {
        return (int)this.stats.videoBitrate;
    }

    @Override
    public long getStartTime() {
        return this.lastDelay;
    }

    @Override
    public long getEndTime() {
        return this.lastBufferTime;
    }

    @Override
    public long getUploadTime() {
        return this.lossCount;
    }

    @Override
    public long getIdleTime() {
        // Sum of the local user's video and audio cache durations from the last status report.
        return this.videoCacheMs + this.audioCacheMs;
    }

    @Override
    public long getPauseTime() {
        return this.videoCacheMs;
    }

    @Override
    public int getWidth2() {
        return this.outputWidth;
    }

    @Override
    public long getSizeBytes() {
        return MediaStatisticModel.getInstance().getCaptureFrame();
    }

    @Override
    public int getOutput() {
        // Audio-only and mixed-stream modes report zero encode size here and in getInput, which
        // onRecordStart and reportStats copy into stats.
        return !this.audioOnlyMode && !this.mixedStreamMode?this.recordConfig.encodeWidth:0;
    }

    @Override
    public int getInput() {
        return !this.audioOnlyMode && !this.mixedStreamMode?this.recordConfig.encodeHeight:0;
    }

    @Override
    public int getRetries() {
        // The merge canvas size when a canvas width is set, else the encode size. For example,
        // mergeCanvasWidth 0 returns encodeWidth.
        return this.pushConfig.mergeCanvasWidth > 0?this.pushConfig.mergeCanvasWidth:this.pushConfig.encodeWidth;
    }

    @Override
    public int getStallCount() {
        return this.pushConfig.mergeCanvasWidth > 0?this.pushConfig.mergeCanvasHeight:this.pushConfig.encodeHeight;
    }

    public void setReconnectDelay(int delay, int retry, int largeStall, int smallStall) {
        // Integer division. For example, 1500 gives 1 and 999 gives 0. The other arguments are
        // ignored.
        this.reconnectDelay = delay / 1000;
    }

    public void setStreamFormat(int format) {
        this.streamFormat = format;
    }

    public void setMixModeFlag(int mode, boolean isLocalPlayer) {
        this.mixMode = mode;
    }

    public void setMixMode(int mode) {
        this.mixMode = mode;
    }

    public void setNetworkPriority(int priority) {
        this.stats.networkPriority = priority;
    }

    @Override
    public int getLevelId() {
        return (int)this.stats.networkPriority;
    }

    @Override
    public int getStatusCode() {
        return this.streamFormat;
    }

    @Override
    public int getCodecType() {
        // These getters narrow long byte counters to int, so values above Integer.MAX_VALUE wrap.
        return (int)this.lastAccumBytes;
    }

    @Override
    public int getProfileId() {
        return (int)this.remoteVideoBytes;
    }

    @Override
    public int getRemoteAudioBytes() {
        return (int)this.remoteAudioBytes;
    }

    /**
     * Joins each member's getInfo with commas inside brackets. For example, two members give
     * "[a,b]" and none give "[(0)]".
     */
    private String buildMemberInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if(this.dualStreamEnabled) {
            int frameRate = this.recordConfig.dualFrameRate;
            int bitRate = this.recordConfig.dualBitrate;
            int level = this.recordConfig.dualLevel;
        }

        int index = 0;
        for(Map.Entry<Long, MemberStatistics> entry : this.memberStatistics.entrySet()) {
            MemberStatistics ms = entry.getValue();
            if(index != 0) {
                builder.append(",");
            }

            builder.append(ms.getInfo());
            index++;
        }

        if(index == 0) {
            builder.append("(0)");
        }

        return builder.append("]").toString();
    }

    @Override
    public String getStatusText() {
        // "M" for a host or when no config is set yet, "S" otherwise. onMemberIn and the provider
        // names depend on this.
        return this.pushConfig != null?(this.pushConfig.isHost?"M":"S"):"M";
    }

    public void setReservedInt(int id) {
        this.stats.customType = id;
    }

    @Override
    public boolean isDoublePush() {
        return this.doublePushEnabled;
    }

    /**
     * Forwards a mixing state to the wrapper's state listener, if there is one.
     */
    private void notifyAudioMixing(Object player, int state, int extra) {
        if(this.surroundMusic != null) {
            AudioPlayer.StateListener listener = ((ExtAudioWrapper)this.surroundMusic).getStateListener();
            if(listener != null) {
                listener.onStateChanged(player, state, extra);
            }

        }
    }

    public void setMicMuteFlag(boolean isMuted, boolean isEar) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            // Only isEar reaches the room: ear mode 0 when it is true, and 1 otherwise.
            TencentRoomManager.getInstance().getRoom().setEarMode(!isEar?1:0);
        }

    }

    public void setVolumeIndex(int value) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            // Percent to fraction, capped at 1.0. For example, 150 gives 1.0 and 50 gives 0.5;
            // negative values are passed through.
            float fVolume = (float)value * 1.0F / 100.0F;
            if(fVolume > 1.0F) {
                fVolume = 1.0F;
            }

            TencentRoomManager.getInstance().getRoom().setMusicVolume(fVolume);
        }

    }

    public void setFrameRate(int frameRate) {
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TencentRoomManager.getInstance().getRoom().setFrameRate(frameRate);
        }

        DebugLog.pf("TxPushFilter", "" + frameRate);
    }

    /**
     * The URL is always stored on the transcoding config, but it is sent immediately only after
     * the room was entered.
     */
    public void setBackgroundUrl(String picUrl) {
        DebugLog.pf("TxPushFilter", "setVideoMixerBackgroundImgUrl:" + picUrl);
        if(TencentRoomManager.getInstance().getRoom() != null) {
            TXILiveRoomDefine.TXILiveRoomTranscodingConfig e = TencentRoomManager.getInstance().getRoom().getTranscodingConfig();
            e.backgroundPicUrl = picUrl;
            if(this.stats.roomEntered) {
                TencentRoomManager.getInstance().getRoom().setMixTranscodingConfig(e);
            }
        }

    }

    public void setSeiHandler(MRtcReceiveSeiHandler seiHandler) {
        this.seiHandler = seiHandler;
    }

    /**
     * onRoomEntered passes this as the frame rate to applyTranscodeConfig.
     */
    void setFrameRateLimit(int fps) {
        this.frameRateLimit = fps;
    }

    @Override
    public long getTotalBytes() {
        return 0L;
    }

    @Override
    public long getFrameDropsLong() {
        return 0L;
    }

    @Override
    public long getLatencyLong() {
        return 0L;
    }

    @Override
    public long getJitterLong() {
        return 0L;
    }

    @Override
    public long getErrorsLong() {
        return 0L;
    }

    @Override
    public long getRetryCountLong() {
        return 0L;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    public void setReservedIndex(int index) {
    }

    public void setReservedFloat(long userId, float fAlphaLevel) {
    }

    @Override
    public void setReservedConfig(RecordConfig config) {
    }

    public void setCodecCallback(CodecCallback codecCallback) {
    }

    public void setInputCallback(InputCallback inCallback) {
    }

    public void setReservedBoolInt(boolean flag, int value) {
    }

    @Override
    public int getEncodeMode() {
        return 2;
    }

    public boolean isSurroundCapable() {
        return true;
    }

    @Override
    public void feedFrame(SavedFrames savedFrames) {
    }

    @Override
    public void writeFrame(ByteBuffer buffer) {
    }

    @Override
    public void setReservedString2(String uid) {
    }

    public int setReservedNumber(int value, String scope) {
        return 0;
    }

    public void setReservedName(String label) {
    }

    @Override
    public int getVideoCodec() {
        return 3;
    }

    public void setReservedCode(int value) {
    }

    public void setReservedLabel(String value) {
    }

    @Override
    public CodecFilter getPipeline() {
        return this;
    }

    public void setReservedTag(int tag) {
    }

    public void setReservedTag2(String tag) {
    }

    public void setReservedFlag(boolean flag) {
    }

    public void setReservedFlagAlt(boolean flag) {
    }

    @Override
    public long getPrimaryStateLong() {
        return 0L;
    }

    @Override
    public long getSecondaryStateLong() {
        return 0L;
    }

    @Override
    public String getServerIp() {
        return "0.0.0.0";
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

    /**
     * Worker that, every 66 ms, wraps the shared SampleCodecData.extraData buffer and passes it to
     * onPcmFrame until stopThread is called.
     */
    private class SoftCodecThread extends Thread {
        private volatile boolean stopRequested = false;

        public SoftCodecThread(String threadName) {
            super(threadName);
        }

        /**
         * Sets the stop flag before joining, so the loop exits after its current pass. If the
         * caller is interrupted while waiting, the worker is interrupted instead.
         */
        public void stopThread() {
            this.stopRequested = true;
            TraceLogger.getInstance().error("Pipeline_Normal_pip->PIPLINE", "SoftCodecThread quit");

            try {
                this.join();
            } catch (InterruptedException e) {
                this.interrupt();
            }

        }

        @Override
        public void run() {
            // The sleep's catch swallows the interrupt and clears the flag, so the loop ends
            // through stopRequested rather than through interrupted().
            while(!Thread.interrupted() && !this.stopRequested) {
                try {
                    Thread.sleep(66L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(SampleCodecData.extraData == null) {
                    // Allocated once per process as a YUV 4:2:0 frame size. For example, 720 by
                    // 1280 gives 1,382,400 bytes; later encode sizes reuse the first allocation.
                    SampleCodecData.extraData = new byte[TxPushFilter.this.pushConfig.encodeWidth * TxPushFilter.this.pushConfig.encodeHeight * 3 / 2];
                }

                TxPushFilter.this.onPcmFrame(ByteBuffer.wrap(SampleCodecData.extraData));
            }

        }
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getWatchInfo() {
        return this.stats.memberInfo;
    }

    public int getReservedValue(int index) {
        return this.reservedValue;
    }

    public void setCaptureMode(int mode) {
        this.encodeMode = mode;
    }

    public void setQualityLevel(int level) {
        this.extraFlags = level;
    }

    /**
     * Converts a percentage to a fraction before setMicGain applies its 1.3 scale. For example,
     * 100 gives a stored gain of 1.3.
     */
    public void setMicVolumePercent(int percent) {
        this.setMicGain((float)percent / 100.0F);
    }

    public void setLocalAudio(boolean enable) {
        DebugLog.pf("TxPushFilter", "" + enable);
    }

    public void setUserParam(String uid, int value) {
        DebugLog.pf("TxPushFilter", uid + "/" + value);
    }

    public void setProcessListener(ProcessListener listener) {
        this.processListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setReservedE(PipelineEventListener listener) {
        this.anchorListener = listener;
    }

    /**
     * An overload selected by argument type: a TextureRenderer goes here, while a
     * MergeVideoChannelListener goes to videoListener.
     */
    public void setVideoListener(TextureRenderer listener) {
        this.textureRenderer = listener;
    }

    /**
     * An overload of setStatisticsListener: a PipelineController is stored apart from the
     * StatisticsListener that onRoomStatus notifies.
     */
    public void setStatisticsListener(PipelineController listener) {
        this.bandwidthListener = listener;
    }
}
