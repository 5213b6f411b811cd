package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The time of the newest feed the user has not seen. */
public final class FeedUnread extends WireMessage {

    private long time = 0L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static FeedUnread parseFrom(byte[] data) throws IOException {
        return readFrom(new FeedUnread(), data);
    }

    public long getTime() {
        return time;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (time != 0L) out.writeInt64(1, time);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                time = in.readInt64();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final FeedUnread value = new FeedUnread();

        public Builder setTime(long time) {
            value.time = time;
            return this;
        }

        public FeedUnread build() {
            return value.copy();
        }
    }
}
