package unnamed;

import com.talvetra.baseutil.SavedFrames;

/**
 * Background music as a push filter mixes it into the mic: the filter configures it for its
 * block size, sample rate and channels, sets its volume, and passes each mic frame through
 * process(). With no music loaded a frame passes unchanged. reset() drops the listeners.
 */
public class ExtAudioWrapper implements ISurroundMusic {
    private AudioPlayer.StateListener stateListener;
    private AudioPlayer.ProgressListener progressListener;
    private AudioPlayer.CompletionListener completionListener;
    private PlayListener playListener;
    private int sourceType;
    private float volume = 1.0F;
    private int blockSize;
    private int sampleRate;
    private int channels;
    private String owner;

    /** Hears the headset come and go while the music plays. */
    public interface HeadsetListener {
        void onHeadsetChanged(boolean headsetOn);

        void onStart();

        void onMessage(String message);

        int getPriority();
    }

    private AudioPlayer.EventListener eventListener;
    private AudioPlayer.DataListener dataListener;
    private HeadsetListener headsetListener;
    private boolean headsetOn;
    private int outputMode;

    public interface PlayListener {
        void onStart();

        void onError(String message);

        void onStop(boolean finished);

        int getType();
    }

    public void reset() {
        playListener = null;
        stateListener = null;
        progressListener = null;
        completionListener = null;
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void configure(int blockSize, int sampleRate, int channels, String owner) {
        this.blockSize = blockSize;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.owner = owner;
    }

    public SavedFrames process(SavedFrames frames) {
        return frames;
    }

    public AudioPlayer.StateListener getStateListener() {
        return stateListener;
    }

    @Override
    public void setStateListener(AudioPlayer.StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setProgressListener(AudioPlayer.ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setCompletionListener(AudioPlayer.CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setEventListener(AudioPlayer.EventListener listener) {
        eventListener = listener;
    }

    public AudioPlayer.EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void setDataListener(AudioPlayer.DataListener listener) {
        dataListener = listener;
    }

    public void setHeadsetListener(HeadsetListener listener) {
        headsetListener = listener;
    }

    public boolean isHeadsetOn() {
        return headsetOn;
    }

    /** 1: the music is mixed for the push only (the player hears it through the room). */
    public void setOutputMode(int mode) {
        outputMode = mode;
    }
}
