// Stand-in for the video player SDK whose decoder is native code that no registry serves: the player
// interface and its listeners, as the app's player component calls them.
package tv.danmaku.ijk.media.momoplayer;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingStartListener {
        void onBufferingStart(long offset);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListenerWithInfo extends OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String extraPlayUrl);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListenerWithInfo extends OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra, String extraInfo);
    }
}
