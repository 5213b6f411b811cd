/*
 * Sends an RTC command carrying an UP_ACK control packet for a call model. The message is built
 * once in init, so later changes to model are not sent. The result callbacks only log.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * messageId also becomes the task id; ackType defaults to RECV_INVITATION.
 */
class UpAckTask(val model: FaceTimeModel, val ackType: ControlPacket.AckType = ControlPacket.AckType.RECV_INVITATION, val messageId: String = DataUtil.randomWowoUUID()) :
    BaseFaceTimeTask(0, messageId) {

    init {
        buildMessage()
    }

    override fun buildMessage() {
        // The packet's timestamp is model.sequence widened to Long, not a clock reading.
        val packetBuilder =
            ControlPacket.newBuilder().setToken(model.wowoId).setName(model.name).setTimestamp(model.sequence.toLong()).setAckType(ackType).setType(ControlPacket.MessageType.UP_ACK)
        commandMessageBuilder.setRtcCommand(packetBuilder.build())
        commandMessageBuilder.setType(CommandMessage.Type.RTC)
        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        // Sends the serialized command without waiting; the method returns true even when sender
        // is null and nothing goes out.
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpAckTask == " + model.name + " fail == " + messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpAckTask == " + model.name + " success == " + messageId)
    }
}
