// Stand-in for the native video preload proxy (a local HTTP proxy server with P2P that caches the start of
// videos), which no registry serves: it keeps the settings and listeners it is given, but it has no proxy
// server, so it starts no preload task (task id 0), finds nothing cached and plays every URL as it is.
package com.dorviria.proxy;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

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

    public void proxyClearCache() {
    }

    public void proxyClearAllCache() {
    }

    public long proxyClearCacheWithKey(String key) {
        return 0;
    }

    /** 0: nothing of this key is cached. */
    public int proxyCheckCacheExist(String key) {
        return 0;
    }

    public String proxyGenerateSession() {
        return UUID.randomUUID().toString();
    }

    /** No proxy: no task is started, 0 tells the caller so. */
    public int proxyAddPreloadTaskWithPreloadDuration(int type, String url, String key, long offset, long size,
                                                      long durationMs, String header, int priority, int timeoutUs,
                                                      String sessionId) {
        return 0;
    }

    /** No proxy to go through: the URL is played as it is. */
    public String proxySwitchPlayURL(String url, String key, String vtype) {
        return url;
    }

    /** Nothing is cached, so every cache figure is 0. */
    public long getCacheInfo(String url, int cacheInfoType) {
        return 0;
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
