/*
 * Stand-in for the ijk media streamer, which no registry serves: the base of the conference
 * streamer, with the error callback the face time helper sets.
 */
package tv.danmaku.ijk.media.streamer;

public class ijkMediaStreamer {
    public interface OnErrorListener {
        void onError(ijkMediaStreamer mediaStreamer, int what, int extra);
    }

    protected OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
