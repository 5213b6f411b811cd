package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** One user's online state and when it was last online. */
public final class OnlineStatus extends WireMessage {

    private String userId = "";
    private boolean onlineStatus = false;
    private long lastOnlineTime = 0L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static OnlineStatus parseFrom(byte[] data) throws IOException {
        return readFrom(new OnlineStatus(), data);
    }

    public String getUserId() {
        return userId;
    }

    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, userId);
        if (onlineStatus) out.writeBool(2, true);
        if (lastOnlineTime != 0L) out.writeInt64(3, lastOnlineTime);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                userId = in.readString();
                return true;
            case 2:
                onlineStatus = in.readBool();
                return true;
            case 3:
                lastOnlineTime = in.readInt64();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final OnlineStatus value = new OnlineStatus();

        public Builder setUserId(String userId) {
            value.userId = userId == null ? "" : userId;
            return this;
        }

        public Builder setOnlineStatus(boolean onlineStatus) {
            value.onlineStatus = onlineStatus;
            return this;
        }

        public Builder setLastOnlineTime(long lastOnlineTime) {
            value.lastOnlineTime = lastOnlineTime;
            return this;
        }

        public OnlineStatus build() {
            return value.copy();
        }
    }
}
