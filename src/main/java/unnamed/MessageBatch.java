package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The commands that one packet from the server carries. */
public final class MessageBatch extends WireMessage {

    private List<CommandMessage> messageList = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static MessageBatch parseFrom(byte[] data) throws IOException {
        return readFrom(new MessageBatch(), data);
    }

    public List<CommandMessage> getMessageList() {
        return Collections.unmodifiableList(messageList);
    }

    public int getMessageCount() {
        return messageList.size();
    }

    public CommandMessage getMessage(int index) {
        return messageList.get(index);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        for (CommandMessage item : messageList) {
            writeNested(out, 1, item);
        }
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                messageList.add(readNested(new CommandMessage(), in));
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final MessageBatch value = new MessageBatch();

        public Builder addMessage(CommandMessage item) {
            value.messageList.add(item);
            return this;
        }

        public MessageBatch build() {
            MessageBatch copy = value.copy();
            copy.messageList = new ArrayList<>(value.messageList);
            return copy;
        }
    }
}
