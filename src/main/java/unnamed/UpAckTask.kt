package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * messageId is also the task id; the ack type defaults to RECV_INVITATION.
 */
class UpAckTask(val model: FaceTimeModel, val ackType: RTCCommand.AckType = RTCCommand.AckType.RECV_INVITATION, val messageId: String = DataUtil.randomWowoUUID()) :
    BaseFaceTimeTask(0, messageId) {

    /**
     * The command is built once here, so later changes to the model's fields are not sent.
     */
    init {
        buildMessage()
    }

    override fun buildMessage() {
        val packetBuilder =
            RTCCommand.newBuilder().setChannelId(model.channelId).setSessionId(model.sessionId).setRemoteId(model.remoteId.toLong()).setAckType(ackType).setType(RTCCommand.Type.UP_ACK)
        commandMessageBuilder.setRtcCommand(packetBuilder.build())
        commandMessageBuilder.setType(CommandMessage.Type.RTC)
        commandMessage = commandMessageBuilder.build()
    }

    /**
     * Returns true once the send is queued; a null sender silently sends nothing.
     */
    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpAckTask == " + model.channelId + " fail == " + messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpAckTask == " + model.channelId + " success == " + messageId)
    }
}
