package unnamed;

/**
 * A camera or render frame as the CameraCallbacks preview, render and frame-ready callbacks receive it.
 */
public class Frame {
}
