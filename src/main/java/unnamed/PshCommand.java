package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A push from the server: new data to sync, or the session kicked off. */
public final class PshCommand extends WireMessage {

    public enum Type {
        SYNC, KICK;

        static Type forNumber(int number) {
            Type[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private Type type = Type.values()[0];

    public static Builder newBuilder() {
        return new Builder();
    }

    public static PshCommand parseFrom(byte[] data) throws IOException {
        return readFrom(new PshCommand(), data);
    }

    public Type getType() {
        return type;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (type.ordinal() != 0) out.writeEnum(1, type.ordinal());
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                type = Type.forNumber(in.readEnum());
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final PshCommand value = new PshCommand();

        public Builder setType(Type type) {
            value.type = type;
            return this;
        }

        public PshCommand build() {
            return value.copy();
        }
    }
}
