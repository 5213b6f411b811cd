package unnamed;

/**
 * Controls a timed stream: seekTo takes milliseconds, setTimestamp sets the time getPlayedTime
 * reports.
 */
public interface RemoteUserControl extends MediaControl {
    void setListener(TimedPipeline.Listener listener);

    void setTimestamp(long startTimestamp);

    void seekTo(long newPosMs);

    long getPlayedTime();
}
