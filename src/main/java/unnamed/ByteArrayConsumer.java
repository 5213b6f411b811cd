/*
 * Callback that receives a buffer given as an array of byte arrays.
 */
package unnamed;

public interface ByteArrayConsumer {
    void accept(byte[][] buffer);
}
