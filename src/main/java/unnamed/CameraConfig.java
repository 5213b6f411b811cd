package unnamed;

/**
 * Camera settings a preview or camera source is built from; RecordConfig adds the recording ones.
 */
public class CameraConfig {

    public int audioSampleRate = 44100;

    public int audioChannelCount = 1;

    public int audioSampleBits = 16;

    /** Camera2 rather than the old camera API, from API 21 up. */
    public boolean useCamera2;

    /** The preview size the camera was opened with, set by its controller. */
    public int cameraWidth;

    public int cameraHeight;
}
