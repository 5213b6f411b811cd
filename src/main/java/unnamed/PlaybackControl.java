/*
 * Player control on top of MediaControl: data source, decode mode, state callback, seeking in
 * milliseconds, pause and resume, rate, mute, and position and duration queries.
 */
package unnamed;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

public interface PlaybackControl extends MediaControl {
    void setDecodeMode(int mode);

    void setDataSource(DataSource dataSource);

    void setStateCallback(OnPlayerStateCallback callback);

    void setRegion(int startY, int endY, int max);

    void seekTo(long msec);

    void pause();

    void resume();

    void setPlaybackRate(float rate);

    void setMuted(boolean flag);

    long getCurrentPosition();

    long getDurationMs();
}
