package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One packet from the push server: its type says which one of the messages it carries (or, for
 * TYPE_AUTH, the auth event code). Protobuf wire format: 1 type, 2 notification, 3 forward, 4 ack,
 * 5 status, 6 authCode.
 */
public final class PushResponse {
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_FORWARD = 2;
    public static final int TYPE_ACK = 3;
    public static final int TYPE_STATUS = 4;
    public static final int TYPE_AUTH = 5;

    private final int type;
    private final NotificationMessage notification;
    private final ForwardMessage forward;
    private final AckMessage ack;
    private final StatusMessage status;
    private final int authCode;

    private PushResponse(int type, NotificationMessage notification, ForwardMessage forward, AckMessage ack,
                         StatusMessage status, int authCode) {
        this.type = type;
        this.notification = notification;
        this.forward = forward;
        this.ack = ack;
        this.status = status;
        this.authCode = authCode;
    }

    public static PushResponse of(NotificationMessage notification) {
        return new PushResponse(TYPE_NOTIFICATION, notification, null, null, null, 0);
    }

    public static PushResponse of(ForwardMessage forward) {
        return new PushResponse(TYPE_FORWARD, null, forward, null, null, 0);
    }

    public static PushResponse of(AckMessage ack) {
        return new PushResponse(TYPE_ACK, null, null, ack, null, 0);
    }

    public static PushResponse of(StatusMessage status) {
        return new PushResponse(TYPE_STATUS, null, null, null, status, 0);
    }

    public static PushResponse auth(int authCode) {
        return new PushResponse(TYPE_AUTH, null, null, null, null, authCode);
    }

    public int getType() {
        return type;
    }

    /** The message of the type asked for, or an empty one when the packet carries another. */
    public NotificationMessage getNotification() {
        return notification != null ? notification : new NotificationMessage("", "", "", "", "", "");
    }

    public ForwardMessage getForward() {
        return forward != null ? forward : new ForwardMessage("", "", "");
    }

    public AckMessage getAck() {
        return ack != null ? ack : new AckMessage("", 0, 0, "");
    }

    public StatusMessage getStatus() {
        return status != null ? status : new StatusMessage("", 0, "", "");
    }

    public int getAuthCode() {
        return authCode;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt32(1, type);
            if (notification != null) out.writeBytes(2, ByteString.copyFrom(notification.toByteArray()));
            if (forward != null) out.writeBytes(3, ByteString.copyFrom(forward.toByteArray()));
            if (ack != null) out.writeBytes(4, ByteString.copyFrom(ack.toByteArray()));
            if (status != null) out.writeBytes(5, ByteString.copyFrom(status.toByteArray()));
            out.writeInt32(6, authCode);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PushResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        int type = 0;
        int authCode = 0;
        NotificationMessage notification = null;
        ForwardMessage forward = null;
        AckMessage ack = null;
        StatusMessage status = null;
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                int field = tag >>> 3;
                int wireType = tag & 7;
                if (field >= 1 && field <= 6 && wireType != (field == 1 || field == 6 ? 0 : 2)) {
                    throw new InvalidProtocolBufferException("field " + field + " has wire type " + wireType);
                }
                switch (field) {
                    case 1:
                        type = in.readInt32();
                        break;
                    case 2:
                        notification = NotificationMessage.parseFrom(in.readBytes().toByteArray());
                        break;
                    case 3:
                        forward = ForwardMessage.parseFrom(in.readBytes().toByteArray());
                        break;
                    case 4:
                        ack = AckMessage.parseFrom(in.readBytes().toByteArray());
                        break;
                    case 5:
                        status = StatusMessage.parseFrom(in.readBytes().toByteArray());
                        break;
                    case 6:
                        authCode = in.readInt32();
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
        return new PushResponse(type, notification, forward, ack, status, authCode);
    }
}
