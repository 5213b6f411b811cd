package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Asks the server for what came after the client's three levels (messages, notifies, sets). */
public final class SyncMessage extends WireMessage {

    private long msgLv = 0L;
    private long notifyLv = 0L;
    private long setLv = 0L;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static SyncMessage parseFrom(byte[] data) throws IOException {
        return readFrom(new SyncMessage(), data);
    }

    public long getMsgLv() {
        return msgLv;
    }

    public long getNotifyLv() {
        return notifyLv;
    }

    public long getSetLv() {
        return setLv;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (msgLv != 0L) out.writeInt64(1, msgLv);
        if (notifyLv != 0L) out.writeInt64(2, notifyLv);
        if (setLv != 0L) out.writeInt64(3, setLv);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                msgLv = in.readInt64();
                return true;
            case 2:
                notifyLv = in.readInt64();
                return true;
            case 3:
                setLv = in.readInt64();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final SyncMessage value = new SyncMessage();

        public Builder setMsgLv(long msgLv) {
            value.msgLv = msgLv;
            return this;
        }

        public Builder setNotifyLv(long notifyLv) {
            value.notifyLv = notifyLv;
            return this;
        }

        public Builder setSetLv(long setLv) {
            value.setLv = setLv;
            return this;
        }

        public SyncMessage build() {
            return value.copy();
        }
    }
}
