package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A notification the push server sends to one app: shown in the status bar, its tap goes to the
 * app's receiver.
 * Protobuf wire format; the field numbers follow the constructor's parameters.
 */
public final class NotificationMessage {
    private final String msgId;
    private final String packageName;
    private final String title;
    private final String content;
    private final String openBusiness;
    private final String extra;

    public NotificationMessage(String msgId, String packageName, String title, String content, String openBusiness, String extra) {
        this.msgId = msgId;
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.openBusiness = openBusiness;
        this.extra = extra;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOpenBusiness() {
        return openBusiness;
    }

    public String getExtra() {
        return extra;
    }

    void writeTo(CodedOutputStream out) throws IOException {
        if (msgId != null) out.writeString(1, msgId);
        if (packageName != null) out.writeString(2, packageName);
        if (title != null) out.writeString(3, title);
        if (content != null) out.writeString(4, content);
        if (openBusiness != null) out.writeString(5, openBusiness);
        if (extra != null) out.writeString(6, extra);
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

    public static NotificationMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        String msgId = "";
        String packageName = "";
        String title = "";
        String content = "";
        String openBusiness = "";
        String extra = "";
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
                        title = in.readString();
                        break;
                    case 4:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 4 has wire type " + (tag & 7));
                        content = in.readString();
                        break;
                    case 5:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 5 has wire type " + (tag & 7));
                        openBusiness = in.readString();
                        break;
                    case 6:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 6 has wire type " + (tag & 7));
                        extra = in.readString();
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
        return new NotificationMessage(msgId, packageName, title, content, openBusiness, extra);
    }
}
