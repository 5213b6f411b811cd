package unnamed;

/**
 * Controls a single remote user's stream, chosen with setUid. setPlaybackPosition takes
 * milliseconds.
 */
public interface RemoteUserControl extends MediaControl {
    void setListener(TimedPipeline.Listener listener);

    void setUid(long uid);

    void setPlaybackPosition(long newPosMs);

    long getPlayedTime();
}
