package unnamed;

/**
 * Handed along with a navigation request (NavigationRequest, Navigator) to the screen or alert
 * that the request opens.
 */
public interface NavigationCallback {
}
