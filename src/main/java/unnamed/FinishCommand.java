package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Ends a sync with the levels stored. */
public final class FinishCommand extends WireMessage {

    private FinishMessage finish;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static FinishCommand parseFrom(byte[] data) throws IOException {
        return readFrom(new FinishCommand(), data);
    }

    public FinishMessage getFinish() {
        return finish;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeNested(out, 1, finish);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                finish = readNested(new FinishMessage(), in);
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final FinishCommand value = new FinishCommand();

        public Builder setFinish(FinishMessage finish) {
            value.finish = finish;
            return this;
        }

        public FinishCommand build() {
            return value.copy();
        }
    }
}
