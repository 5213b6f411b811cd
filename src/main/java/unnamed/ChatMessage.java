package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** A message between two users, with one content that contentType names. */
public final class ChatMessage extends WireMessage {

    public enum Type {
        TEXT, IMG, GIF, PROXY, VIDEO;

        static Type forNumber(int number) {
            Type[] values = values();
            return number >= 0 && number < values.length ? values[number] : values[0];
        }
    }

    private String senderId = "";
    private String receiverId = "";
    private long timeStamp = 0L;
    private Type contentType = Type.values()[0];
    private TextContent textContent;
    private ImageContent imageContent;
    private MediaContent mediaContent;
    private long msgLV = 0L;
    private ProxyMessage proxyMessage;
    private boolean read;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ChatMessage parseFrom(byte[] data) throws IOException {
        return readFrom(new ChatMessage(), data);
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Type getContentType() {
        return contentType;
    }

    public TextContent getTextContent() {
        return textContent;
    }

    public ImageContent getImageContent() {
        return imageContent;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public long getMsgLV() {
        return msgLV;
    }

    public ProxyMessage getProxyMessage() {
        return proxyMessage;
    }

    /** Whether the receiver has already read the message (set on messages synced back). */
    public boolean isRead() {
        return read;
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeString(out, 1, senderId);
        writeString(out, 2, receiverId);
        if (timeStamp != 0L) out.writeInt64(3, timeStamp);
        if (contentType.ordinal() != 0) out.writeEnum(4, contentType.ordinal());
        writeNested(out, 5, textContent);
        writeNested(out, 6, imageContent);
        writeNested(out, 7, mediaContent);
        if (msgLV != 0L) out.writeInt64(8, msgLV);
        writeNested(out, 9, proxyMessage);
        if (read) out.writeBool(10, read);
    }

    @Override
    protected boolean mergeField(int tag, CodedInputStream in) throws IOException {
        switch (field(tag)) {
            case 1:
                senderId = in.readString();
                return true;
            case 2:
                receiverId = in.readString();
                return true;
            case 3:
                timeStamp = in.readInt64();
                return true;
            case 4:
                contentType = Type.forNumber(in.readEnum());
                return true;
            case 5:
                textContent = readNested(new TextContent(), in);
                return true;
            case 6:
                imageContent = readNested(new ImageContent(), in);
                return true;
            case 7:
                mediaContent = readNested(new MediaContent(), in);
                return true;
            case 8:
                msgLV = in.readInt64();
                return true;
            case 9:
                proxyMessage = readNested(new ProxyMessage(), in);
                return true;
            case 10:
                read = in.readBool();
                return true;
            default:
                return false;
        }
    }

    public static final class Builder {
        private final ChatMessage value = new ChatMessage();

        public Builder setSenderId(String senderId) {
            value.senderId = senderId == null ? "" : senderId;
            return this;
        }

        public Builder setReceiverId(String receiverId) {
            value.receiverId = receiverId == null ? "" : receiverId;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            value.timeStamp = timeStamp;
            return this;
        }

        public Builder setContentType(Type contentType) {
            value.contentType = contentType;
            return this;
        }

        public Builder setTextContent(TextContent textContent) {
            value.textContent = textContent;
            return this;
        }

        public Builder setImageContent(ImageContent imageContent) {
            value.imageContent = imageContent;
            return this;
        }

        public Builder setMediaContent(MediaContent mediaContent) {
            value.mediaContent = mediaContent;
            return this;
        }

        public Builder setMsgLV(long msgLV) {
            value.msgLV = msgLV;
            return this;
        }

        public Builder setProxyMessage(ProxyMessage proxyMessage) {
            value.proxyMessage = proxyMessage;
            return this;
        }

        public ChatMessage build() {
            return value.copy();
        }
    }
}
