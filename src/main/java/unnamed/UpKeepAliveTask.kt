/*
 * Builds an UP_KEEP_ALIVE RTC control command carrying the model's wowoId, name and sequence, and
 * sends it as a WowoimPacket body. process sends the command built at construction, which holds
 * model.sequence as it was read then, and success and failed only log.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * 保持通话连接
 */
class UpKeepAliveTask(val model: FaceTimeModel, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {

    init {
        buildMessage()
    }

    override fun buildMessage() {
        commandMessageBuilder.rtcCommand = ControlPacket.newBuilder()
            .setToken(model.wowoId)
            .setName(model.name)
            .setTimestamp(model.sequence.toLong())
            .setType(ControlPacket.MessageType.UP_KEEP_ALIVE).build()
        commandMessageBuilder.type = CommandMessage.Type.RTC
        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val wowoimPacket = WowoimPacket()
        wowoimPacket.body = commandMessage?.toByteArray()
        sender?.sendPacketAsync(wowoimPacket)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpKeepAliveTask == "+model.wowoId+" failed == "+messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpKeepAliveTask == "+model.wowoId+" success == "+messageId)
    }

}
