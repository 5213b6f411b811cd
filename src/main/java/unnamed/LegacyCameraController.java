package unnamed;

/**
 * The old camera API with a config of its own: what CameraSource falls back to when the caller
 * asks for the legacy path.
 */
public class LegacyCameraController extends Camera1Controller {

    public LegacyCameraController() {
        super(new CameraConfig());
    }
}
