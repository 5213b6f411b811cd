package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the IM protocol messages: each writes its fields in the protobuf wire format and reads
 * them back with {@link #mergeField}, skipping the tags it does not know.
 */
public abstract class WireMessage implements Cloneable {

    @SuppressWarnings("unchecked")
    protected <T extends WireMessage> T copy() {
        try {
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Reads one field of the given tag; returns false when the tag is not one of this message's. */
    protected abstract boolean mergeField(int tag, CodedInputStream in) throws IOException;

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends WireMessage> T readFrom(T message, byte[] data) throws IOException {
        if (data != null) {
            readFrom(message, CodedInputStream.newInstance(data));
        }
        return message;
    }

    private static void readFrom(WireMessage message, CodedInputStream in) throws IOException {
        int tag;
        while ((tag = in.readTag()) != 0) {
            if (!message.mergeField(tag, in) && !in.skipField(tag)) {
                break;
            }
        }
    }

    protected static <T extends WireMessage> T readNested(T message, CodedInputStream in) throws IOException {
        return readFrom(message, in.readByteArray());
    }

    protected static void writeNested(CodedOutputStream out, int field, WireMessage message) throws IOException {
        if (message != null) {
            out.writeByteArray(field, message.toByteArray());
        }
    }

    protected static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && !value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    protected static int field(int tag) {
        return tag >>> 3;
    }
}
