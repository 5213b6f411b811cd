package unnamed;

/**
 * The handler a recorder filter takes byte-buffer frames through; a filter fed through its input
 * Surface has none.
 */
public interface EncoderHandler {
}
