package unnamed;

/**
 * Camera settings a preview or camera source is built from; RecordConfig adds the recording ones.
 */
public class CameraConfig {
}
