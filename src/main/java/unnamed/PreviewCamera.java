package unnamed;

/**
 * Camera control that also takes FilterParams through ParamsConsumer.
 */
public interface PreviewCamera extends CameraNode, ParamsConsumer {

    Size2 createPreview(int width, int height);

    void finish();
}
