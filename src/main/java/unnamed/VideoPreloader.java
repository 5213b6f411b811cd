/*
 * Keeps one process-wide preloader that fetches the first part of http(s) videos into a cache
 * before playback, through either a native cache manager or a local proxy server chosen by
 * playerMode. Each request from preloadFeedVideos, preload or preloadUrls replaces the waiting
 * queue and goes through startLoad. startLoad skips cached, playing or duplicate URIs and starts a
 * new load only while fewer than two are tracked. Extra URIs wait in pendingUris and pendingSizes
 * until loadTask, posted on the main thread after 500 ms and reposted while URIs wait, hands free
 * slots back to startLoad. Backend callbacks remove finished URIs from loadingUris and forward
 * results to PreloadEventListeners.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.player.IjkVideoPlayer;
import com.talvetra.wwutil.FileUtil;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.dorviria.proxy.ITaskInfo;
import com.dorviria.proxy.ProxyPreload;
import com.dorviria.proxy.ProxyPreload.OnReportListener;
import com.dorviria.proxy.ProxyPreload.P2PUploadListener;
import com.dorviria.proxy.ProxyPreload.PreloadTaskCompleteListener;
import com.dorviria.proxy.ProxyPreload.ProxyEventListener;
import com.dorviria.proxy.ProxyPreload.ProxyServerResultListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.momoplayer.cache.WBCacheManager;
import tv.danmaku.ijk.media.momoplayer.cache.WBHttpCallbackInfo;

@SuppressWarnings("ALL")
public class VideoPreloader {

    /**
     * Priority given to TaskRunner for preload batches and for starts drained from the queue.
     */
    private static final int PRELOAD_PRIORITY = 2;

    private String tag = "IJKMediaPreLoader";

    /**
     * 300 * 1024 = 307,200 bytes.
     */
    private static final long DEFAULT_PRELOAD_SIZE = 300 * 1024;

    /**
     * Static default size, used by preloadFeedVideoList, preloadUrls and resumeLoad, and by
     * loadTask when no size was queued.
     */
    private static long preloadSize = DEFAULT_PRELOAD_SIZE;

    /**
     * Checked only by preloadFeedVideoList, cancelLoad, pauseLoad and resumeLoad; preload and
     * preloadUrls ignore it.
     */
    private boolean enabled = true;

    /**
     * Passed to both backends when a task is created; the constructor caps it at 5000 ms.
     */
    private long preloadDurationMs = 2000;

    private static final long RETRY_DELAY_MS = 2000;

    private boolean proxyInitialized = false;

    /**
     * Maps each URI to its backend task id for loads in flight. Its size is the count that
     * startLoad and loadTask compare with 2, and backend callbacks, cancelLoad and resumeLoad
     * remove entries.
     */
    private Map<Uri, Integer> loadingUris = new ConcurrentHashMap<Uri, Integer>();

    /**
     * FIFO queue of URIs waiting for a free slot. Every change to it synchronizes on the list
     * itself, and pendingSizes changes in the same blocks.
     */
    private final LinkedList<Uri> pendingUris = new LinkedList<Uri>();

    /**
     * Size requested for each queued URI, used when loadTask starts it.
     */
    private final Map<Uri, Long> pendingSizes = new ConcurrentHashMap<Uri, Long>();

    /**
     * Static so the static block can set it before the singleton's constructor hands it to
     * initProxy or initNativeCache.
     */
    private static String cacheDir;

    private ProxyServerResultListener proxyServerResultListener;

    private P2PUploadListener p2pUploadListener;

    private ProxyEventListener proxyEventListener;

    private OnReportListener reportListener;

    public static final int MODE_NATIVE_CACHE = 0;
    public static final int MODE_PROXY = 1;
    private List<PreloadEventListener> preloadListeners = new CopyOnWriteArrayList<>();

    //播放器类型，代理或者native cache，默认代理
    private int playerMode = MODE_PROXY;

    public boolean isProxyMode() {
        return playerMode == MODE_PROXY;
    }

    static {
        // This block comes before the instance field in source order, so cacheDir is set before
        // the constructor runs. Moving the instance above it would pass a null directory to the
        // backend.
        initCacheDirectory();
    }

    private static void initCacheDirectory() {
        cacheDir = MicroVideoConfig.getMicroVideoDir().getAbsolutePath();
    }

    public static VideoPreloader getInstance() {
        return instance;
    }

    private static final VideoPreloader instance = new VideoPreloader();

    private VideoPreloader() {
        // Instance field initializers, including playerMode, threadCount and maxTasks declared
        // further down, have already run here. So the default proxy mode starts with 8 threads and
        // 4 tasks.
        this.proxyInitialized = false;
        this.started = false;
        if (playerMode == MODE_NATIVE_CACHE) {
            initNativeCache();
        } else if (playerMode == MODE_PROXY) {
            initProxy();
        }

        if (preloadDurationMs > 5000) {
            preloadDurationMs = 5000;
        }
    }

    public void setProxyMode(boolean isProxy) {
        // Each init method returns early on a repeat call, so switching back and forth sets up
        // each backend once. The mode changes only after the chosen backend is initialized.
        if (isProxy)
            initProxy();
        else
            initNativeCache();
        playerMode = isProxy ? MODE_PROXY : MODE_NATIVE_CACHE;
    }

    private WBCacheManager cacheManager;

    @SuppressLint("NewApi")
    private synchronized void initNativeCache() {
        // The synchronized null check makes creation happen once, even with concurrent callers.
        if (cacheManager != null) {
            return;
        }
        cacheManager = new WBCacheManager();
        // Cleanup runs off the calling thread at priority 2, with a limit of 128 * 1024 * 1024 =
        // 134,217,728 bytes.
        TaskRunner.execute(2, new Runnable() {
            @Override
            public void run() {
                try {
                    MDLog.i("ijkPlayer", "ijk begin clean cache");
                    cacheManager.nativeSetCacheLimit(128 * 1024 * 1024);
                    cacheManager.nativeClearExpiredCacheWithPath(cacheDir);
                    MDLog.i("ijkPlayer", "ijk end clean cache");
                } catch (Throwable e) {
                    MDLog.printErrStackTrace("ijkPlayer", e);
                }
            }
        });
        try {
            cacheManager.initHttpCallback(new WBCacheManager.HttpCallbackInterface() {

                @Override
                public String httpGetProxyPathCallback() {
                    return null;
                }

                @Override
                public void httpRequestCallback(
                        WBHttpCallbackInfo wbHttpCallbackInfo) {

                }

                @Override
                public void httpResponseCallback(WBHttpCallbackInfo criticalInfo) {
                    Uri uri = Uri.parse(criticalInfo.mRequestUrl);
                    // Removing the URI frees one of the two load slots that loadTask waits for.
                    loadingUris.remove(uri);
                    if (ProcessContext.initialized) {
                        MDLog.i("ijkPlayer",
                                " load completed: %s  loading %d  pending  %d",
                                criticalInfo.mRequestKey, loadingUris.size(),
                                pendingUris.size());

                    }

                }

                @Override
                public void netStatisticsCallback(String uuid, String url,
                                                  int size) {
                    MDLog.i("ijkPlayer", "uuid=" + uuid + " url=" + url + "size=" + size);
                }

                @Override
                public void cacheManagerNetworkState(int state) {
                    // Sets the player's loading state from the network state. startLoad queues new
                    // loads while IjkVideoPlayer reports it is loading.
                    IjkVideoPlayer.getInstance().setLoading(state == WBCacheManager.CacheManagerNetworkMode);
                }

            });
            cacheManager.createCacheManager(cacheDir);

        } catch (Throwable e) {

        }

    }

    private int threadCount = 8;

    private int maxTasks = 4;

    @SuppressLint("NewApi")
    private synchronized void initProxy() {
        MDLog.i(tag, "initProxy:" + proxyInitialized);
        if (proxyInitialized) {
            MDLog.i(tag, "Proxy is initialized");
            return;
        }
        // Set before any backend call, so a later call returns early even if a step below throws.
        proxyInitialized = true;

        //init 代理
        ProxyPreload.getInstance().proxyInit(cacheDir, "127.0.0.1", 9001, threadCount, maxTasks);
        // The server starts after proxyInit has configured it with cacheDir, loopback port 9001,
        // threadCount and maxTasks.
        ProxyPreload.getInstance().proxyHttpServerStart();

        ProxyPreload.getInstance().p2pModuleSetEnableDebug(0);
        // The proxy receives a JSON string such as {"cache_max_limit_size":1024}; a JSONException
        // skips only this step.
        JSONObject json = new JSONObject();
        try {
            //设置最大缓存空间
            json.put("cache_max_limit_size", 1024);
            String str = json.toString();
            MDLog.i("ijkPlayer", "json = " + str);
            ProxyPreload.getInstance().proxySetConfig(str);
        } catch (JSONException e) {

        }
        ProxyPreload.getInstance().p2pModuleSetEnable(0);
        ProxyPreload.getInstance().p2pModuleSetTransferMode(1);

        TaskRunner.execute(2, new Runnable() {
            @Override
            public void run() {
                try {
                    MDLog.i("ijkPlayer", "ijk begin clean cache");
                    ProxyPreload.getInstance().proxyClearCache();
                    MDLog.i("ijkPlayer", "ijk end clean cache");
                } catch (Throwable e) {
                    MDLog.printErrStackTrace("ijkPlayer", e);
                }
            }
        });
        try {
            //播放器 注册预下载监听
            preloadCompleteListener = new PreloadTaskCompleteListener() {
                @Override
                public void onPreloadTaskComplete(int type, int errorCode, String url, String redirectUrl, String originUrl, long downloadBytes, ITaskInfo taskInfo) {
                    // Callbacks without url or taskInfo are neither removed from loadingUris nor
                    // forwarded to listeners.
                    if (url != null && taskInfo != null) {
                        Uri uri = Uri.parse(url);
                        // When the task's end reason code is 6, the URI stays in loadingUris and
                        // keeps counting against the two-slot limit, but listeners are still
                        // notified.
                        if (taskInfo.mEndReasonCode != 6) {
                            loadingUris.remove(uri);
                        }
                        if (ProcessContext.initialized) {
                            MDLog.i("ijkPlayer",
                                    " load completed: %s  loading %d  pending  %d",
                                    url, loadingUris.size(),
                                    pendingUris.size());
                            MDLog.i("ijkPlayer", "downloadbytes: type:%d, size:%d, priority:%d, id:%d",
                                    type, downloadBytes, taskInfo.getPriority(), taskInfo.mTaskId);
                        }
                        // Only url and downloadBytes reach the listeners.
                        notifyPreloadComplete(errorCode, url, redirectUrl, downloadBytes);
                    }
                }

                @Override
                public void onPreloadError(int type, int errorCode, int itaskId, String url, String redirectUrl, String originUrl, long downloadBytes, ITaskInfo taskInfo) {
                    if (url != null && taskInfo != null) {
                        Uri uri = Uri.parse(url);
                        // Errors always release the slot, unlike completions with end reason 6.
                        loadingUris.remove(uri);
                        if (ProcessContext.initialized) {
                            MDLog.e("ijkPlayer",
                                    " preload error:%d-%d url: %s  loading %d  pending  %d size %d",
                                    type, errorCode, url, loadingUris.size(),
                                    pendingUris.size(), downloadBytes);
                        }
                        notifyPreloadError(itaskId, url, redirectUrl, downloadBytes);
                    }
                }

                @Override
                public double[] onGetCurrentUserLocation() {
                    return new double[] { 0, 0 };
                }
            };
            ProxyPreload.getInstance().addOnPreloadTaskCompleteListener(preloadCompleteListener);

            reportListener = new OnReportListener() {
                @Override
                public void onReport(ITaskInfo taskInfo) {
                }
            };
            ProxyPreload.getInstance().addOnReportListener(reportListener);

            proxyServerResultListener = new ProxyServerResultListener() {
                @Override
                public void onProxyServerResult(String info) {
                    MDLog.i("ijkPlayer", info);
                    // A message that is not valid JSON is dropped. msg_type_int equal to 1 clears
                    // the player's loading state, so startLoad starts loads instead of queueing
                    // them.
                    boolean isSessionStop = false;
                    try {
                        JSONObject infoObj = new JSONObject(info);
                        int msgTypeInt = infoObj.optInt("msg_type_int");
                        isSessionStop = msgTypeInt == 0x01;
                    } catch (Exception e) {
                        return;
                    }
                    if (isSessionStop) {
                        IjkVideoPlayer.getInstance().setLoading(false);
                        MDLog.i("ijkPlayer", "ProxyServer session stop, start loading");
                    }
                }
            };
            ProxyPreload.getInstance().addProxyServerResultListener(proxyServerResultListener);

            p2pUploadListener = new P2PUploadListener() {
                @Override
                public void onP2PUpload(ITaskInfo taskInfo) {
                }
            };
            ProxyPreload.getInstance().addP2PUploadListener(p2pUploadListener);

            proxyEventListener = new ProxyEventListener() {
                @Override
                public void onProxyEventListener(String info) {
                    MDLog.i("ijkPlayer", info);
                }
            };
            ProxyPreload.getInstance().addProxyEventListener(proxyEventListener);
        } catch (Throwable e) {

        }

    }

    private ProxyPreload.PreloadTaskCompleteListener preloadCompleteListener;

    public void clearCache() {
        if (playerMode == MODE_NATIVE_CACHE) {
            try {
                MDLog.i("ijkPlayer", "ijk begin clean cache");
                // Resets the native limit to 300 * 1024 * 1024 = 314,572,800 bytes, replacing the
                // limit set in initNativeCache, then removes expired entries.
                cacheManager.nativeSetCacheLimit(300 * 1024 * 1024);
                cacheManager.nativeClearExpiredCacheWithPath(cacheDir);
                MDLog.i("ijkPlayer", "ijk end clean cache");

            } catch (Throwable e) {
                MDLog.printErrStackTrace("ijkPlayer", e);
            }
        } else if (playerMode == MODE_PROXY) {
            MDLog.i("ijkPlayer", "ijk begin clean cache");
            ProxyPreload.getInstance().proxyClearCache();
            MDLog.i("ijkPlayer", "ijk end clean cache");
        }
    }

    /**
     * 清除所有的缓存
     */
    public void clearAllCache() {
        if (playerMode == MODE_NATIVE_CACHE) {
            FileUtil.clearDirectory(MicroVideoConfig.getFeedVideoDir());
            FileUtil.deleteFile(new File(cacheDir));
        } else if (playerMode == MODE_PROXY) {
            ProxyPreload.getInstance().proxyClearAllCache();
        }
        // Saved playback positions are cleared in both modes.
        IjkVideoPlayer.getInstance().clearPositionCache();

        // cacheDir is read again from MicroVideoConfig after the deletion.
        initCacheDirectory();
    }

    private boolean started;

    public <T extends DbFeedBean> void preloadFeedVideos(final List<T> beans) {
        // Parsing and queueing run on TaskRunner at PRELOAD_PRIORITY, so the caller returns at
        // once.
        TaskRunner.execute(PRELOAD_PRIORITY, new Runnable() {
            @Override
            public void run() {
                preloadFeedVideoList(beans);
            }
        });

    }

    private <T extends DbFeedBean> void preloadFeedVideoList(List<T> beans) {
        if (ProcessContext.initialized) {
            MDLog.i("ijkPlayer", " preloadFeedVideo");
        }
        if (!enabled) {
            return;
        }

        // Each new batch discards URIs still waiting from the previous one; loads already running
        // are left alone.
        synchronized (pendingUris) {
            pendingUris.clear();
            pendingSizes.clear();
        }

        // One try surrounds the whole loop, so an exception for one bean skips every bean after
        // it.
        try {
            for (T bean : beans) {
                if (bean.hasVideo()) {
                    // Only the first guid's imageId is used; a nonzero zipStatus selects the
                    // small-video URL.
                    Uri current = Uri.parse(bean.zipStatus != 0 ? WowoAppHelper.getSmallVideoUrl(bean.guids.get(0).imageId) : WowoAppHelper.getVideoUrl(bean.guids.get(0).imageId));
                    startLoad(current, preloadSize);
                }
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("ijkPlayer", e);
        }
    }

    public void preload(Uri uri, long preloadSize) {
        if (ProcessContext.initialized) {
            MDLog.i("ijkPlayer", " preloadFeedVideo");
        }

        // Same discard as preloadFeedVideoList, so even a single preload drops the whole waiting
        // queue.
        synchronized (pendingUris) {
            pendingUris.clear();
            pendingSizes.clear();
        }

        try {
            startLoad(uri, preloadSize);
        } catch (Exception e) {
            MDLog.printErrStackTrace("ijkPlayer", e);
        }
    }

    public void preloadUrls(List<String> urls) {

        synchronized (pendingUris) {
            pendingUris.clear();
            pendingSizes.clear();
        }

        try {

            // Every URL uses the shared default preloadSize.
            for (String url : urls) {
                Uri current = Uri.parse(url);
                startLoad(current, preloadSize);
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("ijkPlayer", e);
        }

    }

    public enum PlayerInfoType {
        PLAYER_INFO_TYPE_INIT,
        PLAYER_INFO_TYPE_START
    }

    public enum CachePreloadInfoType {
        CACHE_PRELOAD_INFO_TYPE_SIZE,
        CACHE_PRELOAD_INFO_TYPE_AUDIO_DURATION,
        CACHE_PRELOAD_INFO_TYPE_VIDEO_DURATION
    }

    public int getCacheStatus(Uri uri) {
        // A null URI returns -1 at once, but an empty non-null URI is only logged and goes on to
        // the checks below.
        if (uri == null || "".equals(uri.toString())) {
            Exception exception = new Exception("isCache uri is null");
            MDLog.printErrStackTrace("momo", exception);
            if (uri == null) {
                return -1;
            }
        }
        String uriScheme = uri.getScheme();
        if (uriScheme == null) {
            MDLog.i("ijkPlayer", "uri = " + uri.toString());
            return -1;
        } else {
            MDLog.i("ijkPlayer", "uri = " + uri.toString());
        }

        // Only http and https are looked up; any other scheme returns -1 without touching the
        // cache.
        if (!(uriScheme.equals("http") || uriScheme.equals("https"))) {
            return -1;
        }

        // startLoad treats any result above 0 as already cached. The native lookup uses cacheDir
        // plus the URI path and the proxy lookup the path alone, and backend exceptions map to -1.
        try {
            if (playerMode == MODE_NATIVE_CACHE) {
                return cacheManager.nativeCheckCacheExist(cacheDir, uri.getPath());
            } else if (playerMode == MODE_PROXY) {
                return ProxyPreload.getInstance().proxyCheckCacheExist(uri.getPath());
            } else {
                return -1;
            }
        } catch (Throwable e) {
            MDLog.printErrStackTrace("ijkPlayer", e);
            return -1;
        }
    }

    /**
     * Serializes startLoad so its duplicate check, capacity check and insert happen together among
     * concurrent callers. Backend callbacks still change loadingUris outside it.
     */
    private final Object lock = new Object();

    private void startLoad(Uri uri, long preloadSize) {
        synchronized (lock) {
            if (uri == null || "".equals(uri.toString())) {
                Exception exception = new Exception("startLoad uri is null");
                MDLog.printErrStackTrace("momo", exception);
                return;
            }

            // The URI the player is currently playing is not preloaded.
            if (uri.equals(IjkVideoPlayer.getInstance().getCurrentUri())) {
                return;
            }

            // 已有缓存则不再预下载
            if (getCacheStatus(uri) > 0) {
                return;
            }

            String uriScheme = uri.getScheme();
            if (uriScheme == null) {
                MDLog.i("ijkPlayer", "uri = " + uri.toString());
                return;
            }

            if (!(uriScheme.equals("http") || uriScheme.equals("https"))) {
                return;
            }

            if (ProcessContext.initialized)
                MDLog.i("ijkPlayer", " startLoad:" + uri);

            // Checking both the running map and the waiting queue keeps startLoad from loading or
            // queueing a URI twice.
            boolean queued;
            synchronized (pendingUris) {
                queued = pendingUris.contains(uri);
            }
            if (loadingUris.containsKey(uri) || queued) {
                return;
            }

            // 最大同时只有两个下载
            if (loadingUris.size() >= 2 || IjkVideoPlayer.getInstance().isLoading()) {
                // Queued when two loads run or while the player is loading.
                // loadTask is posted 500 ms later under tag. It removes its tagged posts when it
                // runs, so repeated queuing collapses into one callback.
                synchronized (pendingUris) {
                    pendingUris.add(uri);
                    pendingSizes.put(uri, preloadSize);
                }
                MDLog.i(tag, "pending uri:  " + uri.toString() + "  loading " + loadingUris.size() + "  pending  " + pendingUris.size());
                MainThreadExecutor.INSTANCE.postDelayed(tag, loadTask,
                    500);
                return;
            }

            String path = uri.getPath();
            // path falls back to the full URI string when the URI has none, and is passed to the
            // backend together with the URL.
            int loadingTaskId = 0;
            try {
                if (path == null) {
                    path = uri.toString();
                }
                if (playerMode == MODE_NATIVE_CACHE) {
                    loadingTaskId = cacheManager.createNewCacheTask(
                        uri.toString(),
                        path,
                        null, 0, preloadSize, null, null, preloadDurationMs);
                } else if (playerMode == MODE_PROXY) {
                    // Proxy mode creates a new session for every preload task.
                    String sessionId = ProxyPreload.getInstance().proxyGenerateSession();
                    loadingTaskId = ProxyPreload.getInstance().proxyAddPreloadTaskWithPreloadDuration(
                        1, uri.toString(), path, 0L, preloadSize, preloadDurationMs, null, 2, 5 * 1000 * 1000, sessionId);
                }
            } catch (Throwable e) {
                MDLog.printErrStackTrace("ijkPlayer", e);
            }

            // A task id of 0 or an exception leaves the URI neither tracked nor queued, so it is
            // not retried until it is requested again.
            if (loadingTaskId > 0) {
                loadingUris.put(uri, loadingTaskId);
                if (ProcessContext.initialized)
                    MDLog.i("ijkPlayer", " loading uri:  " + uri + "  loading " + loadingUris.size() + "  pending  " + pendingUris.size());
            }

        }
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Removing every post under tag first means one pass handles the queue, however many
            // times startLoad posted it.
            MainThreadExecutor.INSTANCE.removeByTag(tag);
            if (pendingUris.isEmpty()) {
                return;
            }

            if (loadingUris.size() < 2) {
                // start is the number of free slots. With one load running and three URIs waiting,
                // start is 1, so one URI is dequeued and two stay for the next pass.
                int start = 2 - loadingUris.size();
                final Uri target;
                final Map<Uri, Long> targets = new LinkedHashMap<Uri, Long>();

                synchronized (pendingUris) {
                    int count = pendingUris.size();
                    Uri uri = null;
                    for (int i = 0; i < Math.min(start, count); i++) {
                        uri = pendingUris.remove();
                        // URIs leave in FIFO order, and the LinkedHashMap keeps that order for the
                        // starts below. A missing size falls back to preloadSize there.
                        targets.put(uri, pendingSizes.remove(uri));
                    }
                    // target is only the last URI removed and serves to check that something was
                    // dequeued.
                    target = uri;
                }

                // startLoad runs on the background runner, not the main thread. If the player is
                // loading by then, it queues the URI again at the end.
                TaskRunner.execute(PRELOAD_PRIORITY, new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            for (Map.Entry<Uri, Long> queued : targets.entrySet()) {
                                Long size = queued.getValue();
                                startLoad(queued.getKey(), size != null ? size : preloadSize);
                            }
                        }
                    }
                });

            }

            // While URIs still wait, including when both slots were busy, the task reposts itself
            // 500 ms later.
            if (!pendingUris.isEmpty()) {
                MainThreadExecutor.INSTANCE.postDelayed(tag, this,
                    500);
            }

        }
    };

    public synchronized void cancelLoad(final Uri uri) {
        if (!enabled) {
            return;
        }
        // Native tasks are destroyed on the runner at priority 3. In both modes the entry leaves
        // loadingUris, freeing a slot, and the URI also leaves the waiting queue.
        if (loadingUris.containsKey(uri)) {
            final Integer taskId = loadingUris.get(uri);
            if (taskId != null) {
                if (playerMode == MODE_NATIVE_CACHE) {
                    TaskRunner.execute(3, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                cacheManager.destroyCacheTask(taskId,
                                    uri.getPath());
                            } catch (Throwable e) {
                                MDLog.printErrStackTrace("ijkPlayer", e);
                            }

                        }

                    });
                } else if (playerMode == MODE_PROXY) {
                }

                loadingUris.remove(uri);
            }

        }
        synchronized (pendingUris) {
            if (pendingUris.contains(uri)) {
                pendingUris.remove(uri);
            }
            pendingSizes.remove(uri);
        }
        if (ProcessContext.initialized) {
            MDLog.i("ijkPlayer", " cancelLoad : " + uri);
        }
    }

    public synchronized void pauseLoad() {
        if (!enabled) {
            return;
        }
        // Native tasks are destroyed but their entries stay in loadingUris, so their slots stay
        // taken until resumeLoad. In proxy mode each entry is only logged.
        for (Map.Entry<Uri, Integer> entry : loadingUris.entrySet()) {
            final Uri uri = entry.getKey();
            final int taskId = entry.getValue();
            if (playerMode == MODE_NATIVE_CACHE) {
                TaskRunner.execute(3, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cacheManager.destroyCacheTask(taskId,
                                uri.getPath());
                        } catch (Throwable e) {
                        }

                    }
                });
            } else if (playerMode == MODE_PROXY) {
            }

            if (ProcessContext.initialized) {
                MDLog.i("ijkPlayer", " loading uri paused : " + uri);
            }
        }

    }

    public synchronized void resumeLoad() {
        if (!enabled) {
            return;
        }
        // Updating or removing entries during this loop is allowed because loadingUris is a
        // ConcurrentHashMap.
        for (Map.Entry<Uri, Integer> entry : loadingUris.entrySet()) {
            Uri uri = entry.getKey();
            int taskId = entry.getValue();
            try {
                // Native tasks restart with the default preloadSize, not the size first requested,
                // and a returned id of 0 drops the entry.
                if (playerMode == MODE_NATIVE_CACHE) {
                    taskId = cacheManager.createNewCacheTask(
                        uri.toString(), uri.getPath(), null, 0,
                        preloadSize, null, null, preloadDurationMs);
                } else if (playerMode == MODE_PROXY) {
                }
            } catch (Throwable e) {
                MDLog.printErrStackTrace("ijkPlayer", e);
            }

            if (playerMode == MODE_NATIVE_CACHE) {
                if (taskId != 0) {
                    loadingUris.put(uri, taskId);
                } else {
                    loadingUris.remove(uri);
                }
            } else if (playerMode == MODE_PROXY) {
                // Proxy mode drops every entry, freeing all slots without contacting the proxy.
                loadingUris.remove(uri);
            }

            if (ProcessContext.initialized) {
                MDLog.i("ijkPlayer", " loading uri resumed : " + uri.toString());
            }
        }
    }

    public Uri switchPlayUrl(Uri uri, String vtype) {
        // Native mode plays the URI as given. Proxy mode asks the proxy for a replacement URL
        // built from the URI, its path and vtype.
        if (playerMode == MODE_NATIVE_CACHE) {
            return uri;
        } else if (playerMode == MODE_PROXY) {
            return Uri.parse(ProxyPreload.getInstance().proxySwitchPlayURL(uri.toString(),
                uri.getPath(), vtype));
        }
        return null;
    }

    public int getPlayerMode() {
        return playerMode;
    }

    private void notifyPreloadComplete(int itaskId, String uris, String originUris, long downloadBytes) {
        // The listener list is copy-on-write, so listeners can be added or removed while a
        // notification is running.
        for (PreloadEventListener l : preloadListeners) {
            l.onPreloadComplete(uris, downloadBytes);
        }
    }

    private void notifyPreloadError(int itaskId, String uris, String originUris, long downloadBytes) {
        for (PreloadEventListener l : preloadListeners) {
            l.onPreloadError(uris, downloadBytes);
        }
    }

    public void addPreloadListener(PreloadEventListener listener) {
        if (listener != null) {
            preloadListeners.add(listener);
        }
    }

    public void removePreloadListener(PreloadEventListener listener) {
        if (listener != null) {
            preloadListeners.remove(listener);
        }
    }

    public long clearCacheWithKey(String key) {
        // This and the next two methods call the proxy whatever playerMode is.
        return ProxyPreload.getInstance().proxyClearCacheWithKey(key);
    }

    public long getCacheInfo2(String url, int cacheInfoType) {
        return ProxyPreload.getInstance().getCacheInfo(url, cacheInfoType);
    }

    public void setPlayerInfo2(String playerInfo, int infoId, long infoValue) {
        ProxyPreload.getInstance().setPlayerInfo(playerInfo, infoId, infoValue);
    }

    public interface PreloadEventListener {
        void onPreloadComplete(String url, long size);
        void onPreloadError(String url, long size);
    }
}
