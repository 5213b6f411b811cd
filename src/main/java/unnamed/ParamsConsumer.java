/*
 * Takes filter parameters together with a receiver for byte-array buffers.
 */
package unnamed;

public interface ParamsConsumer {
    void consume(FilterParams filterParams, ByteArrayConsumer byteArrayReceiver);
}
