/*
 * Camera node that consumes filter parameters and creates a preview of a requested size.
 */
package unnamed;

public interface PreviewCamera extends CameraNode, ParamsConsumer {

    PixelSize createPreview(int width, int height);

    void finish();
}
