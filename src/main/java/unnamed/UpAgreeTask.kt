/*
 * Sends an RTC command wrapping an UP_AGREE control packet built from the call model's wowoId,
 * name and sequence. The message is built once in init, so later changes to model are not sent.
 * The success and failure callbacks only write log lines.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * messageId also serves as the task id, tying log lines to this task.
 */
class UpAgreeTask(val model: FaceTimeModel, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {

    init {
        buildMessage()
    }

    override fun buildMessage() {
        // The timestamp field carries model.sequence widened to Long, not a clock time.
        val packetBuilder =
            ControlPacket.newBuilder().setToken(model.wowoId).setName(model.name).setTimestamp(model.sequence.toLong()).setType(ControlPacket.MessageType.UP_AGREE)
        commandMessageBuilder.setRtcCommand(packetBuilder.build())
        commandMessageBuilder.setType(CommandMessage.Type.RTC)
        commandMessage = commandMessageBuilder.build()
    }


    /**
     * Reports true whenever called, even with a null sender and no packet sent.
     */
    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpAgreeTask == " + model.name + " fail == " + messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpAgreeTask == " + model.name + " success == " + messageId)
    }
}
