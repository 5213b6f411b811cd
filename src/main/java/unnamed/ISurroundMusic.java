package unnamed;

/**
 * Background music mixed into a pushed stream, and the listeners it reports to.
 */
public interface ISurroundMusic {
    void setStateListener(AudioPlayer.StateListener listener);

    void setProgressListener(AudioPlayer.ProgressListener listener);

    void setCompletionListener(AudioPlayer.CompletionListener listener);

    void setEventListener(AudioPlayer.EventListener listener);

    void setDataListener(AudioPlayer.DataListener listener);

    void setVolume(float volume);
}
