package unnamed;

/**
 * Carries a pushed stream to its output address.
 */
public interface StreamTransport {
}
