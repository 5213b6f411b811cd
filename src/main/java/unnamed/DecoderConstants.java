/*
 * Holds a log tag string for decoder messages.
 */
package unnamed;

public class DecoderConstants {
    public static final String DECODER_TAG = "FFDEcoder";
}
