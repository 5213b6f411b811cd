package unnamed;

import java.nio.ByteBuffer;

/** A push that takes media from outside the pipeline: buffers written in, by type. */
public interface PushSource {
    boolean writeAudioBuffer(ByteBuffer byteBuffer, long timeUs);

    boolean writeBuffer(ByteBuffer byteBuffer);

    boolean writeVideoBuffer(ByteBuffer byteBuffer, long timestamp);

    boolean writeYuvBuffer(ByteBuffer byteBuffer);

    int getInputType();

    int getOutputType();

    void writeTextureBuffer(ByteBuffer byteBuffer, long timestamp);
}
