package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A notification from the server: its content, the action it opens, its time, and whether it replaces the stored one. */
public final class NotifyCommand extends WireMessage {

    private NotifyContent content;
    private String action = "";
    private long timestamp = 0L;
    private boolean replace = false;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static NotifyCommand parseFrom(byte[] data) throws IOException {
        return readFrom(new NotifyCommand(), data);
    }

    public NotifyContent getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getReplace() {
        return replace;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeNested(out, 1, content);
        writeString(out, 2, action);
        if (timestamp != 0L) out.writeInt64(3, timestamp);
        if (replace) out.writeBool(4, true);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                content = readNested(new NotifyContent(), in);
                return true;
            case 2:
                action = in.readString();
                return true;
            case 3:
                timestamp = in.readInt64();
                return true;
            case 4:
                replace = in.readBool();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final NotifyCommand value = new NotifyCommand();

        public Builder setContent(NotifyContent content) {
            value.content = content;
            return this;
        }

        public Builder setAction(String action) {
            value.action = action == null ? "" : action;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            value.timestamp = timestamp;
            return this;
        }

        public Builder setReplace(boolean replace) {
            value.replace = replace;
            return this;
        }

        public NotifyCommand build() {
            return value.copy();
        }
    }
}
