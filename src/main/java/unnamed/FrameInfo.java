package unnamed;

/**
 * Per-frame detection info that the camera path decodes from raw preview data and hands on to its listeners.
 */
public class FrameInfo {
}
