package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** When a proxy message's status was set. */
public final class StatusInfo extends WireMessage {

    private long timeStamp = 0L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static StatusInfo parseFrom(byte[] data) throws IOException {
        return readFrom(new StatusInfo(), data);
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (timeStamp != 0L) out.writeInt64(1, timeStamp);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                timeStamp = in.readInt64();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final StatusInfo value = new StatusInfo();

        public Builder setTimeStamp(long timeStamp) {
            value.timeStamp = timeStamp;
            return this;
        }

        public StatusInfo build() {
            return value.copy();
        }
    }
}
