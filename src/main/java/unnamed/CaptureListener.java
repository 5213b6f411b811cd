package unnamed;

/**
 * What the record button reports: a tap takes a picture, a long press records until released or
 * the time is up.
 */
public interface CaptureListener {
    void takePicture();

    void onStartRecord(long duration);

    void onPressCancel();

    void onRecordEnd(long recordedTime);

    void onRecordProgress(long recordedTime);
}
