package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The server's levels after a sync; remain tells that more is waiting. */
public final class AckCommand extends WireMessage {

    private long lv = 0L;
    private long notifyLv = 0L;
    private long setLv = 0L;
    private boolean remain = false;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static AckCommand parseFrom(byte[] data) throws IOException {
        return readFrom(new AckCommand(), data);
    }

    public long getLv() {
        return lv;
    }

    public long getNotifyLv() {
        return notifyLv;
    }

    public long getSetLv() {
        return setLv;
    }

    public boolean getRemain() {
        return remain;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (lv != 0L) out.writeInt64(1, lv);
        if (notifyLv != 0L) out.writeInt64(2, notifyLv);
        if (setLv != 0L) out.writeInt64(3, setLv);
        if (remain) out.writeBool(4, true);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                lv = in.readInt64();
                return true;
            case 2:
                notifyLv = in.readInt64();
                return true;
            case 3:
                setLv = in.readInt64();
                return true;
            case 4:
                remain = in.readBool();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final AckCommand value = new AckCommand();

        public Builder setLv(long lv) {
            value.lv = lv;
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

        public Builder setRemain(boolean remain) {
            value.remain = remain;
            return this;
        }

        public AckCommand build() {
            return value.copy();
        }
    }
}
