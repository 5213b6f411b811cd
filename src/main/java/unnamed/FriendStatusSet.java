package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Online states of friends: one change (DEFAULT) or the answer to an online request (ONLINE_REQ). */
public final class FriendStatusSet extends WireMessage {

    public enum Mode {
        DEFAULT, ONLINE_REQ;

        static Mode forNumber(int number) {
            Mode[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private Mode type = Mode.values()[0];
    private List<OnlineStatus> statusList = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static FriendStatusSet parseFrom(byte[] data) throws IOException {
        return readFrom(new FriendStatusSet(), data);
    }

    public Mode getType() {
        return type;
    }

    public List<OnlineStatus> getStatusList() {
        return Collections.unmodifiableList(statusList);
    }

    public int getStatusCount() {
        return statusList.size();
    }

    public OnlineStatus getStatus(int index) {
        return statusList.get(index);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (type.ordinal() != 0) out.writeEnum(1, type.ordinal());
        for (OnlineStatus item : statusList) {
            writeNested(out, 2, item);
        }
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                type = Mode.forNumber(in.readEnum());
                return true;
            case 2:
                statusList.add(readNested(new OnlineStatus(), in));
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final FriendStatusSet value = new FriendStatusSet();

        public Builder setType(Mode type) {
            value.type = type;
            return this;
        }

        public Builder addStatus(OnlineStatus item) {
            value.statusList.add(item);
            return this;
        }

        public FriendStatusSet build() {
            FriendStatusSet copy = value.copy();
            copy.statusList = new ArrayList<>(value.statusList);
            return copy;
        }
    }
}
