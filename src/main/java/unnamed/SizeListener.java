package unnamed;

/**
 * Told of a camera controller's preview size; set with setSizeListener.
 */
public interface SizeListener {
}
