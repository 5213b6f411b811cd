package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A friend who removed the user. */
public final class DeleteFriendSet extends WireMessage {

    private String wowoxId = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static DeleteFriendSet parseFrom(byte[] data) throws IOException {
        return readFrom(new DeleteFriendSet(), data);
    }

    public String getWowoxId() {
        return wowoxId;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, wowoxId);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                wowoxId = in.readString();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final DeleteFriendSet value = new DeleteFriendSet();

        public Builder setWowoxId(String wowoxId) {
            value.wowoxId = wowoxId == null ? "" : wowoxId;
            return this;
        }

        public DeleteFriendSet build() {
            return value.copy();
        }
    }
}
