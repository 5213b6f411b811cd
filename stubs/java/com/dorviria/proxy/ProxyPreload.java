// Stand-in for the native video preload proxy (a local HTTP proxy server with P2P that caches the start of
// videos), which no registry serves: a preload task downloads the first bytes of a video into the cache
// folder on a thread of its own and reports to the listeners; the cache answers by key (the video's path).
// It has no proxy server and no P2P, so every URL plays as it is.
package com.dorviria.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyPreload {

    public interface PreloadTaskCompleteListener {
        void onPreloadTaskComplete(int type, int errorCode, String url, String redirectUrl, String originUrl,
                                   long downloadBytes, ITaskInfo taskInfo);

        void onPreloadError(int type, int errorCode, int itaskId, String url, String redirectUrl, String originUrl,
                            long downloadBytes, ITaskInfo taskInfo);

        double[] onGetCurrentUserLocation();
    }

    public interface OnReportListener {
        void onReport(ITaskInfo taskInfo);
    }

    public interface ProxyServerResultListener {
        void onProxyServerResult(String info);
    }

    public interface P2PUploadListener {
        void onP2PUpload(ITaskInfo taskInfo);
    }

    public interface ProxyEventListener {
        void onProxyEventListener(String info);
    }

    private static final ProxyPreload INSTANCE = new ProxyPreload();

    public static ProxyPreload getInstance() {
        return INSTANCE;
    }

    private String cacheDir;
    private String config;
    private final List<PreloadTaskCompleteListener> completeListeners = new CopyOnWriteArrayList<>();
    private final List<OnReportListener> reportListeners = new CopyOnWriteArrayList<>();
    private final List<ProxyServerResultListener> serverResultListeners = new CopyOnWriteArrayList<>();
    private final List<P2PUploadListener> uploadListeners = new CopyOnWriteArrayList<>();
    private final List<ProxyEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger taskIds = new AtomicInteger();

    public void proxyInit(String cacheDir, String host, int port, int threadCount, int maxTasks) {
        this.cacheDir = cacheDir;
    }

    /** There is no proxy server to start. */
    public void proxyHttpServerStart() {
    }

    public void proxySetConfig(String config) {
        this.config = config;
    }

    public void p2pModuleSetEnableDebug(int enable) {
    }

    public void p2pModuleSetEnable(int enable) {
    }

    public void p2pModuleSetTransferMode(int mode) {
    }

    /** Cache entries don't expire here. */
    public void proxyClearCache() {
    }

    public void proxyClearAllCache() {
        File[] files = cacheDir == null ? null : new File(cacheDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".preload")) {
                    f.delete();
                }
            }
        }
    }

    /** The bytes freed. */
    public long proxyClearCacheWithKey(String key) {
        File f = cacheFile(key);
        long size = f == null ? 0 : f.length();
        return f != null && f.delete() ? size : 0;
    }

    /** 1: the start of this key's video is cached, 0: nothing is. */
    public int proxyCheckCacheExist(String key) {
        File f = cacheFile(key);
        return f != null && f.length() > 0 ? 1 : 0;
    }

    private File cacheFile(String key) {
        if (cacheDir == null || key == null) {
            return null;
        }
        return new File(cacheDir, Integer.toHexString(key.hashCode()) + ".preload");
    }

    public String proxyGenerateSession() {
        return UUID.randomUUID().toString();
    }

    /** Starts downloading size bytes from offset into the key's cache file; returns the task id (0: none). */
    public int proxyAddPreloadTaskWithPreloadDuration(final int type, final String url, String key, final long offset,
                                                      final long size, long durationMs, String header,
                                                      final int priority, final int timeoutUs, String sessionId) {
        final File target = cacheFile(key);
        if (target == null || url == null) {
            return 0;
        }
        final int taskId = taskIds.incrementAndGet();
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = 0;
                target.getParentFile().mkdirs();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeoutUs / 1000);
                    connection.setReadTimeout(timeoutUs / 1000);
                    connection.setRequestProperty("Range", "bytes=" + offset + "-" + (offset + size - 1));
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream();
                         FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[16384];
                        int n;
                        while (bytes < size && (n = in.read(buffer, 0, (int) Math.min(buffer.length, size - bytes))) != -1) {
                            out.write(buffer, 0, n);
                            bytes += n;
                        }
                    }
                } catch (IOException e) {
                    target.delete();
                    for (PreloadTaskCompleteListener l : completeListeners) {
                        l.onPreloadError(type, -1, taskId, url, url, url, bytes, new ITaskInfo(taskId, priority, -1));
                    }
                    return;
                }
                for (PreloadTaskCompleteListener l : completeListeners) {
                    l.onPreloadTaskComplete(type, 0, url, url, url, bytes, new ITaskInfo(taskId, priority, 0));
                }
            }
        }, "ProxyPreload-" + taskId);
        task.setDaemon(true);
        task.start();
        return taskId;
    }

    /** No proxy to go through: the URL is played as it is. */
    public String proxySwitchPlayURL(String url, String key, String vtype) {
        return url;
    }

    /** Type 0: the bytes cached for the key; the audio and video durations (1, 2) aren't known here. */
    public long getCacheInfo(String url, int cacheInfoType) {
        File f = cacheFile(url);
        return cacheInfoType == 0 && f != null ? f.length() : 0;
    }

    public void setPlayerInfo(String playerInfo, int infoId, long infoValue) {
    }

    public void addOnPreloadTaskCompleteListener(PreloadTaskCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnReportListener(OnReportListener listener) {
        reportListeners.add(listener);
    }

    public void addProxyServerResultListener(ProxyServerResultListener listener) {
        serverResultListeners.add(listener);
    }

    public void addP2PUploadListener(P2PUploadListener listener) {
        uploadListeners.add(listener);
    }

    public void addProxyEventListener(ProxyEventListener listener) {
        eventListeners.add(listener);
    }
}
