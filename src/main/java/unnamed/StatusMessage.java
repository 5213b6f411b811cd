package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The push server's answer to a registration: an error code (0 for success), the token of the
 * channel and a note.
 * Protobuf wire format; the field numbers follow the constructor's parameters.
 */
public final class StatusMessage {
    private final String packageName;
    private final int errorCode;
    private final String token;
    private final String message;

    public StatusMessage(String packageName, int errorCode, String token, String message) {
        this.packageName = packageName;
        this.errorCode = errorCode;
        this.token = token;
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    void writeTo(CodedOutputStream out) throws IOException {
        if (packageName != null) out.writeString(1, packageName);
        out.writeInt32(2, errorCode);
        if (token != null) out.writeString(3, token);
        if (message != null) out.writeString(4, message);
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

    public static StatusMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        String packageName = "";
        int errorCode = 0;
        String token = "";
        String message = "";
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag >>> 3) {
                    case 1:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 1 has wire type " + (tag & 7));
                        packageName = in.readString();
                        break;
                    case 2:
                        if ((tag & 7) != 0) throw new InvalidProtocolBufferException("field 2 has wire type " + (tag & 7));
                        errorCode = in.readInt32();
                        break;
                    case 3:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 3 has wire type " + (tag & 7));
                        token = in.readString();
                        break;
                    case 4:
                        if ((tag & 7) != 2) throw new InvalidProtocolBufferException("field 4 has wire type " + (tag & 7));
                        message = in.readString();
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
        return new StatusMessage(packageName, errorCode, token, message);
    }
}
