package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The text of a chat message. */
public final class TextContent extends WireMessage {

    private String text = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static TextContent parseFrom(byte[] data) throws IOException {
        return readFrom(new TextContent(), data);
    }

    public String getText() {
        return text;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, text);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                text = in.readString();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final TextContent value = new TextContent();

        public Builder setText(String text) {
            value.text = text == null ? "" : text;
            return this;
        }

        public TextContent build() {
            return value.copy();
        }
    }
}
