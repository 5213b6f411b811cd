package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A pass-through message the push server forwards to one app, handed to its receiver as is.
 * Protobuf wire format; the field numbers follow the constructor's parameters.
 */
public final class ForwardMessage {
    private final String msgId;
    private final String packageName;
    private final String content;

    public ForwardMessage(String msgId, String packageName, String content) {
        this.msgId = msgId;
        this.packageName = packageName;
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getContent() {
        return content;
    }

    void writeTo(CodedOutputStream out) throws IOException {
        if (msgId != null) out.writeString(1, msgId);
        if (packageName != null) out.writeString(2, packageName);
        if (content != null) out.writeString(3, content);
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ForwardMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        String msgId = "";
        String packageName = "";
        String content = "";
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag >>> 3) {
                    case 1:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 1 has wire type " + (tag & 7));
                        msgId = in.readString();
                        break;
                    case 2:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 2 has wire type " + (tag & 7));
                        packageName = in.readString();
                        break;
                    case 3:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 3 has wire type " + (tag & 7));
                        content = in.readString();
                        break;
                    default:
                        in.skipField(tag);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return new ForwardMessage(msgId, packageName, content);
    }
}
