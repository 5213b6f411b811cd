package unnamed;

/**
 * Told when a render view's surface becomes available and when it is destroyed.
 */
public interface SurfaceListener {
    void onSurfaceAvailable();

    void onSurfaceDestroyed();
}
