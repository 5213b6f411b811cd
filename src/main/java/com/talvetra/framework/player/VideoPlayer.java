package com.talvetra.framework.player;

import android.net.Uri;

/**
 * Common playback contract: playing a Uri, controlling start, pause and seek, querying position
 * and duration, and registering render and play-state listeners.
 */
public interface VideoPlayer {

    /**
     * IjkVideoPlayer sets IDLE after stop or an error, PREPARED after preparation or the start of
     * buffering, PLAYING after buffering ends or the first frame appears, and COMPLETED at the end
     * of the media.
     */
    int STATE_IDLE = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_COMPLETED = 4;

    interface PlayStateListener {
        void onLoadingChanged(boolean loading);

        void onPlayStateChanged(boolean playWhenReady, int playState);
    }

    interface RenderListener {
        void onStateChanged(boolean playWhenReady, int state);

        /**
         * IjkVideoPlayer passes its sarNum and sarDen values here as widthSpec and heightSpec.
         */
        void onSizeChanged(int width, int height, int widthSpec, float heightSpec);
    }

    interface ErrorListener {
        void onError(int code, int errorCode);
    }

    void seekTo(long position);

    void playUri(Uri uri, boolean resetPosition);

    void addRenderListener(RenderListener listener);

    void stop();

    void removeRenderListener(RenderListener listener);

    void playDefault(Uri uri);

    void setPlaying(boolean play);

    void setMuted(boolean mute);

    void pause();

    void start();

    boolean isPlayWhenReady();

    long getCurrentPosition();

    long getDuration();

    int getPlayState();

    Uri getCurrentUri();
}
