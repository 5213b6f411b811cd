// Stand-in for the ijk player's native cache (no registry serves it): the request record its HTTP
// callbacks carry.
package tv.danmaku.ijk.media.momoplayer.cache;

public class WBHttpCallbackInfo {
    public String mRequestUrl;
    public String mRequestKey;
}
