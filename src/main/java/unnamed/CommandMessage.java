package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** One IM command: its id, its type and the payload that goes with the type. */
public final class CommandMessage extends WireMessage {

    public enum Type {
        MSG, SYNC, FIN, ACK, PSH, PUSH, RESP, SET, NOTIFY, RTC, GET;

        static Type forNumber(int number) {
            Type[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private String messageId = "";
    private Type type = Type.values()[0];
    private ChatMessage chatMessage;
    private SyncMessage syncCommand;
    private FinishCommand finishCommand;
    private Command command;
    private AckCommand ack;
    private PshCommand psh;
    private RespMessage response;
    private ControlPacket rtcCommand;
    private NotifyCommand notify;
    private SocialUpdate setContent;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static CommandMessage parseFrom(byte[] data) throws IOException {
        return readFrom(new CommandMessage(), data);
    }

    public String getMessageId() {
        return messageId;
    }

    public Type getType() {
        return type;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public SyncMessage getSyncCommand() {
        return syncCommand;
    }

    public FinishCommand getFinishCommand() {
        return finishCommand;
    }

    public Command getCommand() {
        return command;
    }

    public AckCommand getAck() {
        return ack;
    }

    public PshCommand getPsh() {
        return psh;
    }

    public RespMessage getResponse() {
        return response;
    }

    public ControlPacket getRtcCommand() {
        return rtcCommand;
    }

    public NotifyCommand getNotify() {
        return notify;
    }

    public SocialUpdate getSetContent() {
        return setContent;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, messageId);
        if (type.ordinal() != 0) out.writeEnum(2, type.ordinal());
        writeNested(out, 3, chatMessage);
        writeNested(out, 4, syncCommand);
        writeNested(out, 5, finishCommand);
        writeNested(out, 6, command);
        writeNested(out, 7, ack);
        writeNested(out, 8, psh);
        writeNested(out, 9, response);
        if (rtcCommand != null) {
            out.writeByteArray(10, rtcCommand.toByteArray());
        }
        writeNested(out, 11, notify);
        writeNested(out, 12, setContent);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                messageId = in.readString();
                return true;
            case 2:
                type = Type.forNumber(in.readEnum());
                return true;
            case 3:
                chatMessage = readNested(new ChatMessage(), in);
                return true;
            case 4:
                syncCommand = readNested(new SyncMessage(), in);
                return true;
            case 5:
                finishCommand = readNested(new FinishCommand(), in);
                return true;
            case 6:
                command = readNested(new Command(), in);
                return true;
            case 7:
                ack = readNested(new AckCommand(), in);
                return true;
            case 8:
                psh = readNested(new PshCommand(), in);
                return true;
            case 9:
                response = readNested(new RespMessage(), in);
                return true;
            case 10:
                rtcCommand = ControlPacket.parseFrom(in.readByteArray());
                return true;
            case 11:
                notify = readNested(new NotifyCommand(), in);
                return true;
            case 12:
                setContent = readNested(new SocialUpdate(), in);
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final CommandMessage value = new CommandMessage();

        public Builder setMessageId(String messageId) {
            value.messageId = messageId == null ? "" : messageId;
            return this;
        }

        public Builder setType(Type type) {
            value.type = type;
            return this;
        }

        public Type getType() {
            return value.type;
        }

        public Builder setChatMessage(ChatMessage chatMessage) {
            value.chatMessage = chatMessage;
            return this;
        }

        public Builder setSyncCommand(SyncMessage syncCommand) {
            value.syncCommand = syncCommand;
            return this;
        }

        public Builder setFinishCommand(FinishCommand finishCommand) {
            value.finishCommand = finishCommand;
            return this;
        }

        public Builder setCommand(Command command) {
            value.command = command;
            return this;
        }

        public Builder setAck(AckCommand ack) {
            value.ack = ack;
            return this;
        }

        public Builder setPsh(PshCommand psh) {
            value.psh = psh;
            return this;
        }

        public Builder setResponse(RespMessage response) {
            value.response = response;
            return this;
        }

        public Builder setRtcCommand(ControlPacket rtcCommand) {
            value.rtcCommand = rtcCommand;
            return this;
        }

        public ControlPacket getRtcCommand() {
            return value.rtcCommand;
        }

        public Builder setNotify(NotifyCommand notify) {
            value.notify = notify;
            return this;
        }

        public Builder setSetContent(SocialUpdate setContent) {
            value.setContent = setContent;
            return this;
        }

        public CommandMessage build() {
            return value.copy();
        }
    }
}
