package unnamed;

/**
 * Told of a camera's focus requests; passed to the focus and permission calls.
 */
public interface FocusListener {
}
