package unnamed;

/**
 * What CameraCapture.setPreviewLogic takes. Nothing calls a member of it and nothing implements
 * it, so it has none.
 */
public interface ISurfaceLogic {
}
