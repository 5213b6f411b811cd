package unnamed;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * Plays a DataSource inside the decoder's graph: size, mute, speed, looping and position.
 */
public interface PlayerControl extends MediaControl {
    void setDimensions(int w, int h, int ratio);

    void setMuted(boolean mute);

    void setSource(DataSource dataSource);

    void setSpeed(float speed);

    void setLooping(int count);

    void setStateCallback(OnPlayerStateCallback callback);

    void pause();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDurationMs();
}
