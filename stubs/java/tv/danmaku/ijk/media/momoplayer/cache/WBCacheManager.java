// Stand-in for the ijk player's native video cache manager (a native library no registry serves): it keeps
// its limit, folder and callback, but it has no native downloader, so it starts no cache task (task id 0)
// and finds nothing cached.
package tv.danmaku.ijk.media.momoplayer.cache;

public class WBCacheManager {

    /** The network state in which the cache manager is loading from the network. */
    public static final int CacheManagerNetworkMode = 1;

    public interface HttpCallbackInterface {
        String httpGetProxyPathCallback();

        void httpRequestCallback(WBHttpCallbackInfo info);

        void httpResponseCallback(WBHttpCallbackInfo info);

        void netStatisticsCallback(String uuid, String url, int size);

        void cacheManagerNetworkState(int state);
    }

    private long cacheLimit;
    private String cacheDir;
    private HttpCallbackInterface callback;

    public void nativeSetCacheLimit(long bytes) {
        cacheLimit = bytes;
    }

    public void nativeClearExpiredCacheWithPath(String dir) {
    }

    public void initHttpCallback(HttpCallbackInterface callback) {
        this.callback = callback;
    }

    public void createCacheManager(String dir) {
        cacheDir = dir;
    }

    /** 0: nothing of this key is cached. */
    public int nativeCheckCacheExist(String dir, String key) {
        return 0;
    }

    /** No native downloader: no task is started, 0 tells the caller so. */
    public int createNewCacheTask(String url, String key, String header, long offset, long size, String proxy,
                                  String extra, long durationMs) {
        return 0;
    }

    public void destroyCacheTask(int taskId, String key) {
    }
}
