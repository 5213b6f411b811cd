package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A query to the server. */
public final class Command extends WireMessage {

    public enum Type {
        FRIEND_ONLINE_REQ, FRIEND_STATUS;

        static Type forNumber(int number) {
            Type[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private Type type = Type.values()[0];
    private FriendSearch friendSearch;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Command parseFrom(byte[] data) throws IOException {
        return readFrom(new Command(), data);
    }

    public Type getType() {
        return type;
    }

    public FriendSearch getFriendSearch() {
        return friendSearch;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (type.ordinal() != 0) out.writeEnum(1, type.ordinal());
        writeNested(out, 2, friendSearch);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                type = Type.forNumber(in.readEnum());
                return true;
            case 2:
                friendSearch = readNested(new FriendSearch(), in);
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final Command value = new Command();

        public Builder setType(Type type) {
            value.type = type;
            return this;
        }

        public Builder setFriendSearch(FriendSearch friendSearch) {
            value.friendSearch = friendSearch;
            return this;
        }

        public Command build() {
            return value.copy();
        }
    }
}
