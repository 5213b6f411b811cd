package unnamed;

/**
 * Told when a recording has stopped, with the recorded file's path ("" when nothing was
 * recorded).
 */
public interface RecordStopCallback {
    void onStopped(String path);
}
