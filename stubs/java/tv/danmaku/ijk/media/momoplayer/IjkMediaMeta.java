// Stand-in for the video player SDK (native decoder, not served by any registry): the metadata of an
// opened media, filled from the file's own header by IjkVodMediaPlayer.
package tv.danmaku.ijk.media.momoplayer;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaMeta {

    /** Stream fields the app reads. */
    public static class IjkStreamMeta {
        public long mBitrate;
        public int mWidth;
        public int mHeight;
    }

    public IjkStreamMeta mVideoStream;
    public IjkStreamMeta mAudioStream;
    /** 1 when the media was read from the player's cache. */
    public long isCached;

    final Map<String, Long> values = new HashMap<>();

    public int getInt(String key) {
        Long value = values.get(key);
        return value == null ? 0 : value.intValue();
    }

    /** What getMediaInfo answers: the metadata of the open media. */
    public static class MediaInfo {
        public IjkMediaMeta mMeta;
    }
}
