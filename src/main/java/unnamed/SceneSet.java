package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The scene action to show in a session. */
public final class SceneSet extends WireMessage {

    private String sessionId = "";
    private String action = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static SceneSet parseFrom(byte[] data) throws IOException {
        return readFrom(new SceneSet(), data);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAction() {
        return action;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, sessionId);
        writeString(out, 2, action);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                sessionId = in.readString();
                return true;
            case 2:
                action = in.readString();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final SceneSet value = new SceneSet();

        public Builder setSessionId(String sessionId) {
            value.sessionId = sessionId == null ? "" : sessionId;
            return this;
        }

        public Builder setAction(String action) {
            value.action = action == null ? "" : action;
            return this;
        }

        public SceneSet build() {
            return value.copy();
        }
    }
}
