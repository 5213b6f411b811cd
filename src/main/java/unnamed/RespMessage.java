package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The server's answer to a request: what it answers, whether it succeeded, and a text. */
public final class RespMessage extends WireMessage {

    public enum Type {
        MSG, SAUTH;

        static Type forNumber(int number) {
            Type[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    public enum Status {
        SUCCESS, FAIL;

        static Status forNumber(int number) {
            Status[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private Type type = Type.values()[0];
    private Status status = Status.values()[0];
    private String message = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static RespMessage parseFrom(byte[] data) throws IOException {
        return readFrom(new RespMessage(), data);
    }

    public Type getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        if (type.ordinal() != 0) out.writeEnum(1, type.ordinal());
        if (status.ordinal() != 0) out.writeEnum(2, status.ordinal());
        writeString(out, 3, message);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                type = Type.forNumber(in.readEnum());
                return true;
            case 2:
                status = Status.forNumber(in.readEnum());
                return true;
            case 3:
                message = in.readString();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final RespMessage value = new RespMessage();

        public Builder setType(Type type) {
            value.type = type;
            return this;
        }

        public Builder setStatus(Status status) {
            value.status = status;
            return this;
        }

        public Builder setMessage(String message) {
            value.message = message == null ? "" : message;
            return this;
        }

        public RespMessage build() {
            return value.copy();
        }
    }
}
