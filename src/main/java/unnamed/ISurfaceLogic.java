package unnamed;

/**
 * What CameraCapture.setPreviewLogic takes. The first commit names no member of it and nothing
 * implements it, so it has none.
 */
public interface ISurfaceLogic {
}
