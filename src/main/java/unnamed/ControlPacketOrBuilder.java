package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by ControlPacket and its Builder.
 */
public interface ControlPacketOrBuilder extends
        MessageLiteOrBuilder {

    int getTypeValue();

    ControlPacket.MessageType getType();

    long getTimestamp();

    int getSequence();

    String getToken();

    ByteString getTokenBytes();

    String getName();

    ByteString getNameBytes();

    int getKeepAliveInterval();

    ControlPacket.Options getApplyRet();

    int getGivenRoleTypeValue();

    ControlPacket.Role getGivenRoleType();

    ControlPacket.ConnectionInfo getInvitationPacket();

    int getAckTypeValue();

    ControlPacket.AckType getAckType();

    int getHangupTypeValue();

    ControlPacket.HangupReason getHangupType();

    ControlPacket.Identity getSwitchPacket();

    ControlPacket.PayloadCase getPayloadCase();
}
