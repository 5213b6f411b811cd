package unnamed;

/**
 * Told when a capture of the recorded picture has been saved.
 */
public interface RecordEventListener {
    void onCaptured(String path);
}
