/*
 * A process-wide singleton that drives one IjkVodMediaPlayer at a time. openMedia stops any
 * previous playback, builds and configures a fresh native player, sets its data source according
 * to the preloader's player mode and the cache flag, and calls prepareAsync. The player's
 * callbacks (onPrepared, onInfo, onCompletion, onError) move playState between the VideoPlayer
 * state constants and pass each change to render and state listeners. A static bounded cache keyed
 * by Uri holds resume positions: stop and savePosition write to it, onPrepared seeks to the stored
 * value, and openMedia drops the entry unless keepPosition is true. playWhenReady records whether
 * the caller asked to play, so a start or pause requested before preparation is applied when
 * onPrepared runs.
 */
package com.talvetra.framework.player;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.MainThread;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.utils.BoundedCache;
import com.talvetra.mmutil.DebugUtils;
import com.talvetra.wwutil.IpUtils;
import com.talvetra.wwutil.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.momoplayer.IMediaPlayer;
import tv.danmaku.ijk.media.momoplayer.IjkMediaMeta;
import tv.danmaku.ijk.media.momoplayer.IjkVodMediaPlayer;
import tv.danmaku.ijk.media.momoplayer.option.format.AvFormatOption_HttpDetectRangeSupport;
import tv.danmaku.ijk.media.momoplayer.pullDetect;

import unnamed.AppContext;
import unnamed.TaskExecutor;
import unnamed.ToastManager;
import unnamed.VideoPreloader;

/**
 * Implements seven player callback interfaces, and initPlayer registers this one instance for all
 * of them on each newly created player.
 */
public class IjkVideoPlayer extends AbstractVideoPlayer implements IMediaPlayer.OnBufferingStartListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListenerWithInfo, IMediaPlayer.OnInfoListenerWithInfo, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null between stop and the next openMedia; because initPlayer only builds a player when this
     * is null, each openMedia gets a newly configured player.
     */
    private IjkVodMediaPlayer mediaPlayer;
    private ErrorListener errorListener;
    private Uri currentUri;
    /**
     * Holds one of the VideoPlayer STATE_ constants, and isPlayerReady gates position, duration,
     * seeking and start/pause on it not being STATE_IDLE.
     */
    private int playState = STATE_IDLE;
    /**
     * Passed as the seek flag by the five-argument play overload and by playDefault.
     */
    private boolean defaultUseCache;
    private boolean loading;

    /**
     * Recorded by initPlayer; stop uses it to choose between releasing only the player and
     * releasing the player together with the layout and SurfaceTexture, and onError stops playback
     * on -2005 only when it is true.
     */
    private boolean mediaCodecEnabled;
    /**
     * Created by initPlayer and set to null by stop, so addRenderListener silently drops listeners
     * added before openMedia or after stop.
     */
    private CopyOnWriteArrayList<RenderListener> renderListeners;
    /**
     * Unlike renderListeners, this list survives stop, so state listeners stay registered across
     * successive openMedia calls.
     */
    private List<PlayStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private int playerId;

    /**
     * Keyed by Uri path and filled by the task that openMedia queues in player mode 1; onInfo
     * reads and removes the cacheSizeMap entry when the first frame is reported.
     */
    private Map<String, Integer> cacheSizeMap = new ConcurrentHashMap<>();
    private Map<String, Long> preloadSizeMap = new ConcurrentHashMap<>();
    private Map<String, Long> audioDurationMap = new ConcurrentHashMap<>();
    private Map<String, Long> videoDurationMap = new ConcurrentHashMap<>();

    /**
     * Set when the Uri path contains "h265" and reported at index 9 of getMediaInfoArray.
     */
    private boolean isH265Flag = false;
    /**
     * When this holds an IP address, openMedia sends the Uri's own host as an explicit Host
     * header.
     */
    private String sourceHost;
    private long lastOffset = -1;
    /**
     * Read by openMedia, so changing it only affects the next open.
     */
    private boolean ijkCacheEnabled = true;
    /**
     * Taken from the "sid" query parameter of the URL returned by the preloader's switchPlayUrl.
     */
    private String sessionId = "";

    private boolean started = false;
    private boolean seeking = false;
    /**
     * Reset each time onInfo receives the buffering-start code 701.
     */
    private long bufferStartTime = System.currentTimeMillis();
    private String statusText = "";
    /**
     * These values are copied into player options by initPlayer; seekOption and fpsProbeSize are
     * assigned there just before use, while openSles and useOptimize are passed as they stand.
     */
    private int openSles;
    private int seekOption;
    private int fpsProbeSize;
    private int useOptimize;
    /**
     * Read by initPlayer for the enable_cache_duration option, so it must be set before openMedia
     * to take effect; it is also reported at index 10.
     */
    private boolean cacheDurationEnabled;
    private boolean firstFrameRendered = false;
    /**
     * When true, onCompletion seeks back to 0 and restarts the same player.
     */
    private boolean loopOnCompletion = true;

    /**
     * Records the caller's intent even while no player is ready; onPrepared applies it once
     * preparation finishes.
     */
    private boolean playWhenReady = true;
    private boolean infoReported = false;

    /**
     * Private so that the only instance is the one built lazily by InstanceHolder.
     */
    private IjkVideoPlayer() {

    }

    public void setDefaultUseCache(boolean defaultUseCache) {
        this.defaultUseCache = defaultUseCache;
    }

    /**
     * Ignored while idle. On a real change it pauses the preloader's background loading while this
     * player loads and resumes it when loading ends, and listeners are told on every non-idle
     * call, even when the value did not change.
     */
    public void setLoading(boolean loading) {
        if (this.playState == STATE_IDLE) {
            return;
        }
        if (loading != this.loading) {
            MDLog.d("ijkPlayer", "setLoading： " + loading);
            if (loading) {
                VideoPreloader.getInstance().pauseLoad();
            } else {
                VideoPreloader.getInstance().resumeLoad();
            }
        }
        this.loading = loading;
        for (PlayStateListener listener : stateListeners) {
            listener.onLoadingChanged(loading);
        }
    }

    public void setLoopOnCompletion(boolean loopOnCompletion) {
        this.loopOnCompletion = loopOnCompletion;
    }

    public boolean isLoading() {
        return loading;
    }

    public IjkVodMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void onBufferingStart(long offset) {
        MDLog.d("ijkPlayer", "offset = " + offset);
        // Keeps the byte offset at which the most recent buffering began.
        this.lastOffset = offset;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        MDLog.d("ijkPlayer", "isSeekComplete");
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final IjkVideoPlayer INSTANCE = new IjkVideoPlayer();
    }

    public static IjkVideoPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing if a player already exists, so these options only apply to a newly created
     * player; openMedia always reaches it after stop has cleared the field.
     */
    private void initPlayer(boolean mediaCodecEnabled) {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkVodMediaPlayer();
            mediaPlayer.setOption(4, "overlay-format", 844318047L);
            mediaPlayer.setOption(4, "framedrop", 12);
            mediaPlayer.setOption(1, "http-detect-range-support", 0);

            mediaPlayer.setOption(1, "user_agent", WowoAppHelper.getRawDeviceInfo());
            seekOption = 1;
            mediaPlayer.setOption(1, "seek_opt", seekOption);
            fpsProbeSize = 20;
            mediaPlayer.setOption(1, "fpsprobesize", fpsProbeSize);
            mediaPlayer.setOption(2, "skip_loop_filter", 0);
            mediaPlayer.setOption(4, "ignore-duration-first-video", 1);
            // cacheDurationEnabled is read here, so a change made after openMedia has no effect
            // until the next player is built.
            mediaPlayer.setOption(4, "enable_cache_duration", cacheDurationEnabled ? 1 : 0);
            mediaPlayer.setOption(4, "max_cache_duration_inms", 3000);
            mediaPlayer.setOption(4, "min_watch_time_in_ms", 3100);
            mediaPlayer.setOption(4, "is_use_optimize", useOptimize);
            mediaPlayer.setOption(4, "opensles", openSles);
            mediaPlayer.setMediaCodecEnabled(mediaCodecEnabled);
            this.mediaCodecEnabled = mediaCodecEnabled;
            mediaPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);

            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);

            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingStartListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            // A fresh list per player, matching stop, which discards the previous one.
            renderListeners = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Resume positions shared by every play, keyed by the full Uri and constructed with a bound of
     * 20.
     */
    private static BoundedCache<Uri, Long> positionCache = new BoundedCache<>(20);

    /**
     * Only stores a position for a prepared player, so calling it while idle or after an error
     * leaves the cache unchanged.
     */
    public void savePosition() {
        if (currentUri != null && isPlayerReady()) {
            positionCache.put(currentUri, mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Does not reopen anything: it stores 0 for the current Uri, so the next preparation of that
     * Uri starts from the beginning, and it has no effect when no Uri is playing.
     */
    public void replay() {
        resetPosition(currentUri);
    }

    public void resetPosition(Uri uri) {
        if (uri != null) {
            positionCache.put(uri, 0L);
        }
    }

    public void clearPositionCache() {
        positionCache.clear();
    }

    /**
     * Records the id that pauseById, stopById and stopIfMatches later compare against.
     */
    public void playWithId(Uri uri, int id, String cmd, boolean preload, String tag, String source) {
        playerId = id;
        play(uri, cmd, preload, tag, source);
    }

    public void play(Uri uri) {
        play(uri, null, false, null, null);
    }

    /**
     * These play overloads pass keepPosition true, so a position cached for the same Uri is
     * resumed in onPrepared.
     */
    public void play(Uri uri, String cmd, boolean preload, String tag, String source) {
        play(uri, cmd, preload, tag, source, this.defaultUseCache);
    }

    public void play(Uri uri, String cmd, boolean preload, String tag, String source, boolean seek) {
        openMedia(uri, cmd, preload, tag, source, true, seek);
    }

    @Override
    public void playDefault(Uri uri) {
        // keepPosition is false here, so any cached position is removed and playback starts from
        // 0.
        openMedia(uri, null, false, null, null, false, this.defaultUseCache);
    }

    @Override
    public void playUri(Uri uri, boolean seek) {
        openMedia(uri, null, false, null, null, false, seek);
    }

    /**
     * Returns false only when the SDK check fails; exceptions during setup are logged and shown as
     * a toast, yet it still returns true with playState left at STATE_IDLE. Order matters: stop
     * saves the old Uri's position and releases the old player first, then the new Uri's cached
     * position is dropped unless keepPosition is set, the first-frame flags are reset and a new
     * player is built.
     */
    public boolean openMedia(final Uri currentUri, String cmd, boolean preload, String tag, String source, boolean keepPosition, boolean seek) {
        if (!isSdkSupported()) {
            return false;
        }
        // Cancels any preload of this same Uri before the player starts reading it.
        VideoPreloader.getInstance().cancelLoad(currentUri);
        if (mediaPlayer != null) {
            stop();
        }
        if (!keepPosition) {
            positionCache.remove(currentUri);
        }

        // The path is both the player key and the input to the h265 check; for an empty path
        // isH265Flag keeps its value from the previous open.
        String fileKey = currentUri.getPath();
        if (!TextUtils.isEmpty(fileKey)) {
            isH265Flag = fileKey.contains("h265");
        }

        infoReported = false;
        started = false;
        firstFrameRendered = false;
        initPlayer(true);
        try {
            String mainHost = currentUri.getHost();
            this.currentUri = currentUri;
            Uri playUri = resolveUri(currentUri, mainHost);
            // When sourceHost is an IP address, the request needs the original host name in the
            // Host header.
            if (!TextUtils.isEmpty(sourceHost)) {
                if (IpUtils.isIpAddress(sourceHost)) {
                    if (!TextUtils.isEmpty(mainHost)) {
                        mediaPlayer.setOption(1, "headers", "Host: " + mainHost + "\r\n");
                    }
                }
            }
            mediaPlayer.setPlayerKey(fileKey);
            // Sources whose string does not start with "http" are handed to the player as they
            // are, without cache options.
            if (!playUri.toString().startsWith("http") && !playUri.toString().startsWith("https")) {
                mediaPlayer.setDataSource(playUri.toString());
            } else {
                // In player mode 0 the player's own cache follows ijkCacheEnabled; in mode 1 it is
                // always turned off, and when the flag is on the URL is routed through the
                // preloader instead.
                if (VideoPreloader.getInstance().getPlayerMode() == 0) {
                    if (!ijkCacheEnabled) {
                        mediaPlayer.setOption(4, "enable_ijk_cache", 0);
                    } else {
                        mediaPlayer.setOption(4, "enable_ijk_cache", 1);
                    }
                    mediaPlayer.setDataSource(playUri.toString());
                } else if (VideoPreloader.getInstance().getPlayerMode() == 1) {
                    if (ijkCacheEnabled) {
                        mediaPlayer.setOption(4, "enable_ijk_cache", 0);
                        // switchPlayUrl gives the URL that is actually played; its sid parameter
                        // is kept as sessionId.
                        playUri = VideoPreloader.getInstance().switchPlayUrl(playUri, mainHost);
                        sessionId = playUri.getQueryParameter("sid");
                        mediaPlayer.setDataSource(playUri.toString());
                        // Captures the Uri now because stop sets the field to null, possibly
                        // before the queued task runs.
                        final Uri finalEndUri = this.currentUri;
                        // The cache lookups run as a TaskExecutor task and write into the
                        // concurrent maps; if onInfo reports the first frame before this finishes,
                        // no entry exists yet and isCacheExist is reported as 0.
                        TaskExecutor.execute(2, new Runnable() {
                            @Override
                            public void run() {
                                if (finalEndUri != null) {
                                    int isCache = VideoPreloader.getInstance().getCacheStatus(finalEndUri);
                                    MDLog.d("GlobalIjkPlayer", String.format("isCache:%d, uri:%s", isCache, finalEndUri.getPath()));
                                    cacheSizeMap.put(finalEndUri.getPath(), isCache);

                                    long preloadSize = VideoPreloader.getInstance().getCacheInfo2(finalEndUri.getPath(), VideoPreloader.CachePreloadInfoType.CACHE_PRELOAD_INFO_TYPE_SIZE.ordinal());
                                    long audioDuration = VideoPreloader.getInstance().getCacheInfo2(finalEndUri.getPath(), VideoPreloader.CachePreloadInfoType.CACHE_PRELOAD_INFO_TYPE_AUDIO_DURATION.ordinal());
                                    long videoDuration = VideoPreloader.getInstance().getCacheInfo2(finalEndUri.getPath(), VideoPreloader.CachePreloadInfoType.CACHE_PRELOAD_INFO_TYPE_VIDEO_DURATION.ordinal());
                                    MDLog.d("ijkPlayer", "fileKey:" + finalEndUri.getPath() + ", preloadSize:" + preloadSize + ", audioDuration:" + audioDuration + ", videoDuration:" + videoDuration);
                                    preloadSizeMap.put(finalEndUri.getPath(), preloadSize);
                                    audioDurationMap.put(finalEndUri.getPath(), audioDuration);
                                    videoDurationMap.put(finalEndUri.getPath(), videoDuration);
                                }
                            }
                        });
                    } else {
                        mediaPlayer.setOption(4, "enable_ijk_cache", 0);
                        mediaPlayer.setDataSource(playUri.toString());
                    }
                }
            }
            // The INIT timestamp is reported before prepareAsync, so it precedes the START report
            // made at first frame.
            reportPlayInfo(VideoPreloader.PlayerInfoType.PLAYER_INFO_TYPE_INIT.ordinal());
            mediaPlayer.prepareAsync();
        } catch (Throwable th) {
            MDLog.printErrStackTrace("ijkPlayer", th);
            showError(th);
        }
        return true;
    }

    private Uri resolveUri(Uri inputUri, String host) {
        if (TextUtils.isEmpty(host)) {
            return inputUri;
        }
        return inputUri;
    }


    private boolean isSdkSupported() {
        // Below Jelly Bean openMedia refuses to play and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        return true;
    }

    /**
     * Ignored unless the id matches the one from the latest playWithId or startById.
     */
    public void pauseById(int playerId) {
        if (this.playerId != playerId) {
            return;
        }
        pause();
    }

    @Override
    public void pause() {
        setPlaying(false);
    }

    public void startById(int playerId) {
        // Takes over the id unconditionally, so later pauseById or stopById calls that pass a
        // previous id are ignored.
        this.playerId = playerId;
        start();
    }

    @Override
    public void start() {
        setPlaying(true);
    }

    /**
     * Stores the intent first so it survives until onPrepared; the player call and listener
     * notification happen only when a player is ready.
     */
    @Override
    public void setPlaying(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (isPlayerReady()) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
            notifyListeners();
        }
    }

    @Override
    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setMuted(boolean mute) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    @MainThread
    @Override
    public void seekTo(long position) {
        // The seeking flag is raised even when the seek itself is skipped, and only buffering-end
        // code 702 clears it.
        seeking = true;
        if (isPlayerReady()) {
            mediaPlayer.seekTo(position);
        }
    }

    public void addStateListener(PlayStateListener stateListener) {
        stateListeners.add(stateListener);
    }

    public void removeStateListener(PlayStateListener stateListener) {
        stateListeners.remove(stateListener);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @MainThread
    @Override
    public long getCurrentPosition() {
        return isPlayerReady() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @MainThread
    public int getPlayerId() {
        return playerId;
    }

    @MainThread
    @Override
    public long getDuration() {
        return isPlayerReady() ? (int) mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    /**
     * onError sets STATE_IDLE without releasing the player, so after an error this is false,
     * queries return 0 and controls are ignored until the next openMedia.
     */
    private boolean isPlayerReady() {
        return playState != STATE_IDLE && mediaPlayer != null;
    }

    /**
     * Stops only when the Uri, the inherited layout field and the id all match; uri must not be
     * null because equals is called on it.
     */
    public void stopIfMatches(Uri uri, ExoTextureLayout layout, int playerId) {
        if (uri.equals(currentUri) && layout.equals(this.layout) && this.playerId == playerId) {
            stop();
        }
    }

    public void stopById(int playerId) {
        if (this.playerId != playerId) {
            return;
        }
        stop();
    }

    @MainThread
    @Override
    public void stop() {
        boolean wasReady = isPlayerReady();
        playState = STATE_IDLE;
        notifyListeners();
        if (mediaPlayer != null) {
            if (currentUri != null && wasReady) {
                positionCache.put(currentUri, mediaPlayer.getCurrentPosition());
            }
            if (!mediaCodecEnabled) {
                PlayerReleaser.releasePlayer(mediaPlayer);
                super.stop();
            } else {
                PlayerReleaser.releasePlayerAndSurface(mediaPlayer, layout, surfaceTexture);
                surfaceTexture = null;
                layout = null;
            }
            mediaPlayer = null;
        }
        this.currentUri = null;
        renderListeners = null;
        errorListener = null;
        loading = false;
    }

    @Override
    public Uri getCurrentUri() {
        return currentUri;
    }

    /**
     * A worked case: two 60-character paths that differ only after their 53rd character count as
     * the same source.
     */
    public boolean isSameSource(Uri uri) {
        if (currentUri == null || uri == null) {
            return false;
        }
        String path = currentUri.getPath();
        String otherPath = uri.getPath();
        if (TextUtils.equals(path, otherPath)) {
            return true;
        }
        if (path == null || otherPath == null) {
            return false;
        }

        // 只比较前 53 个字符，较短的路径不视为同一来源
        return TextUtils.equals(path.length() >= 53 ? path.substring(0, 53) : "",
                otherPath.length() >= 53 ? otherPath.substring(0, 53) : null);
    }

    public String getCurrentPath() {
        return currentUri != null ? currentUri.getPath() : null;
    }

    /**
     * Shows one generic message for every setup failure; the throwable is only logged by the
     * caller.
     */
    private void showError(Throwable th) {
        ToastManager.show("视频播放错误, 请重试");
    }

    /**
     * Wraps the texture in a new Surface on each call; when no player exists the texture is
     * neither applied nor stored for later.
     */
    @Override
    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Has no effect before openMedia or after stop, because the list is null then.
     */
    @Override
    public void addRenderListener(RenderListener listener) {
        if (renderListeners != null) {
            renderListeners.add(listener);
        }
    }

    @Override
    public void removeRenderListener(RenderListener listener) {
        if (renderListeners != null) {
            renderListeners.remove(listener);
        }
    }

    /**
     * -2001 to -2005 give the playback message, and -1001 to -1007 and -1010 give the network
     * message; any other code, -1008 for example, falls back to the playback wording.
     */
    private String buildErrorMessage(int what, int extra) {
        switch (what) {
            case -2005:
            case -2004:
            case -2003:
            case -2002:
            case -2001:
                return "视频播放错误, 请重试, 错误码:" + what;
            case -1010:
            case -1007:
            case -1006:
            case -1005:
            case -1004:
            case -1003:
            case -1002:
            case -1001:
                return "网络连接错误，请检查网络后重试, 错误码:" + what;
        }
        return "视频播放错误, 请重试，错误码:" + what;
    }

    /**
     * Informs errorListener first, then moves to STATE_IDLE without releasing the player. -2004
     * and -2005 also clear the preloader cache for the path. Release builds show a toast only for
     * -2001 to -2005, while debug builds show one for every code. Returning true tells the player
     * the error was handled.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra, String extraPlayUrl) {
        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
        MDLog.e("ijkPlayer", "%s onError: %d", currentUri, what);
        playState = STATE_IDLE;
        if (what == -2004 || what == -2005) {
            MDLog.e("ijkPlayer", "url: %s whatError: %d", currentUri == null ? "current uri is null" : currentUri.getPath(), what);
            if (currentUri != null) {
                VideoPreloader.getInstance().clearCacheWithKey(currentUri.getPath());
            }
        }
        if (DebugUtils.isDebug()) {
            ToastManager.show(buildErrorMessage(what, extra));
        } else {
            if (what >= -2005 && what <= -2001) {
                ToastManager.show(buildErrorMessage(what, extra));
            }
        }
        if (mediaCodecEnabled && what == -2005) {
            stop();
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The state must become PREPARED before the seek, because seekTo checks isPlayerReady; for
        // example, a cached position of 12000 is sought before start is called.
        playState = STATE_PREPARED;
        notifyListeners();
        if (currentUri != null && positionCache.containsKey(currentUri)) {
            Long position = positionCache.get(currentUri);
            if (position != null) {
                seekTo(position);
            }
        }
        if (mediaPlayer != null) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Listeners see COMPLETED, and when looping the state stays COMPLETED, since only onInfo,
        // onPrepared, onError and stop assign playState.
        playState = STATE_COMPLETED;
        notifyListeners();
        if (mediaPlayer != null && loopOnCompletion) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * 701 returns to STATE_PREPARED and records the buffering start time, 702 moves to
     * STATE_PLAYING and clears seeking, 3 marks the first frame, collects media info and reports
     * START, and 4 is only logged. Listeners are notified for every code, including unhandled
     * ones.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra, String extraInfo) {
        if (701 == what) {
            bufferStartTime = System.currentTimeMillis();
            MDLog.d("ijkPlayer", "MEDIA_INFO_BUFFERING_START");
            playState = STATE_PREPARED;
        } else if (702 == what) {
            MDLog.d("ijkPlayer", "MEDIA_INFO_BUFFERING_END");
            seeking = false;
            playState = STATE_PLAYING;
        } else if (3 == what) {
            infoReported = true;

            firstFrameRendered = true;

            long[] mediaInfoArr = getMediaInfoArray();
            if (VideoPreloader.getInstance().getPlayerMode() == 1) {
                long isCacheExist = 0;
                if (currentUri != null) {
                    if (StringUtils.isNotEmpty((CharSequence) currentUri.getPath()) && cacheSizeMap.containsKey(currentUri.getPath())) {
                        isCacheExist = cacheSizeMap.get(currentUri.getPath());
                        // Removed so each cache status is used once per open; the next openMedia
                        // queues a fresh lookup.
                        cacheSizeMap.remove(currentUri.getPath());
                        MDLog.d("GlobalIjkPlayer", String.format("isCacheExist:%d, path:%s, Map size:%d", isCacheExist, currentUri.getPath(), cacheSizeMap.size()));
                    } else {
                        MDLog.d("GlobalIjkPlayer", String.format("path:%s is not exit, cacheMap size:%d", currentUri.getPath(), cacheSizeMap.size()));
                    }

                }

                // In player mode 1 the preloader's status replaces the meta.isCached value, or 0
                // when no entry has arrived yet.
                mediaInfoArr[7] = isCacheExist;
            }

            playState = STATE_PLAYING;
            if (AppContext.debuggable) {
                MDLog.d("GlobalIjkPlayer", "播放Uri:" + currentUri +
                        "\r\n 音频码率:" + mediaInfoArr[0] +
                        "\r\n 视频码率:" + mediaInfoArr[1]
                        + "\r\n 分辨率:" + mediaInfoArr[2] + "-" + mediaInfoArr[3]
                        + "\r\n 文件大小:" + mediaInfoArr[4]);
            }
            reportPlayInfo(VideoPreloader.PlayerInfoType.PLAYER_INFO_TYPE_START.ordinal());
        } else if (4 == what) {
            if (mediaPlayer != null) {
                MDLog.e("ijkPlayer", "need reseek video postion  " + (getCurrentPosition() + 1000));
            }
        }
        notifyListeners();
        return false;
    }

    /**
     * The three-argument overloads do nothing; the four-argument versions above carry the
     * handling.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * sarNum and sarDen are passed as the listener's last two arguments, with sarDen widened to
     * float.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (renderListeners != null) {
            for (RenderListener listener : renderListeners) {
                listener.onSizeChanged(width, height, sarNum, sarDen);
            }
        }
    }

    /**
     * Both kinds of listener receive the same pair, render listeners first; the render list is
     * null, and so skipped, before openMedia and after stop.
     */
    private void notifyListeners() {
        if (renderListeners != null) {
            for (RenderListener listener : renderListeners) {
                listener.onStateChanged(playWhenReady, playState);
            }
        }
        if (stateListeners != null) {
            for (PlayStateListener listener : stateListeners) {
                listener.onPlayStateChanged(playWhenReady, playState);
            }
        }
    }

    /**
     * All zeros while not ready. Three separate try blocks mean a failure reading the audio
     * bitrate does not lose the video fields, but an exception anywhere in the second block leaves
     * its later indexes, including 8 to 10, at 0. Index 6 adds firstPacketTime to the pull
     * timestamp, so 1000 and 150 give 1150.
     */
    public long[] getMediaInfoArray() {
        long[] mediaInfoArr = new long[11]; // [0:音频码率, 1:视频码率, 2-3:分辨率, 4:文件大小, 5:拉流时间戳, 6:首包时间, 7:isCacheExist, 8:mediaCodecEnabled, 9:isH265Flag, 10:cacheDurationEnabled]
        if (isPlayerReady()) {
            try {
                mediaInfoArr[0] = mediaPlayer.getMediaInfo().mMeta.mAudioStream.mBitrate;
            } catch (Exception e) {
                // ignore
            }
            try {
                IjkMediaMeta meta = mediaPlayer.getMediaInfo().mMeta;
                mediaInfoArr[1] = meta.mVideoStream.mBitrate;
                mediaInfoArr[2] = meta.mVideoStream.mWidth;
                mediaInfoArr[3] = meta.mVideoStream.mHeight;
                mediaInfoArr[4] = meta.getInt("datasize");
                mediaInfoArr[7] = meta.isCached;
                mediaInfoArr[8] = mediaCodecEnabled ? 1L : 0L;
                mediaInfoArr[9] = isH265Flag ? 1L : 0L;
                mediaInfoArr[10] = cacheDurationEnabled ? 1L : 0L;
            } catch (Exception e) {
                // ignore
            }
            try {
                pullDetect[] pullDetectStatus = mediaPlayer.getPullDetectStatus();
                if (pullDetectStatus != null && pullDetectStatus.length > 0) {
                    mediaInfoArr[5] = pullDetectStatus[0].timestamp;
                    mediaInfoArr[6] = pullDetectStatus[0].timestamp + pullDetectStatus[0].firstPacketTime;
                }
            } catch (Exception e) {
                MDLog.printErrStackTrace("ijkPlayer", e);
            }
        }

        return mediaInfoArr;
    }

    /**
     * Unlike start, this calls the player directly: playWhenReady is not updated, no listeners are
     * notified, and it runs even while idle if a player exists.
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void setCacheEnabled(boolean enable) {
        this.ijkCacheEnabled = enable;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Stamps the event with the current time for the current path, and does nothing when no Uri is
     * playing.
     */
    private void reportPlayInfo(int infoType) {
        String fileKey = getCurrentPath();
        if (fileKey != null) {
            VideoPreloader.getInstance().setPlayerInfo2(fileKey, infoType, System.currentTimeMillis());
        }
    }

}
