package unnamed;

/**
 * Camera settings a preview or camera source is built from; RecordConfig adds the recording ones.
 */
public class CameraConfig {

    public int audioSampleRate = 44100;

    public int audioChannelCount = 1;

    public int audioSampleBits = 16;
}
