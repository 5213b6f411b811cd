/*
 * Builds an UP_APPLY RTC control command whose only payload is the wowoId token, and sends it as a
 * WowoimPacket body. The command is built once in init and reused by process, while success and
 * failed only log.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

class UpApplyTask(val wowoId: String, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {

    init {
        // Runs after wowoId and messageId are assigned, so the built command already holds the
        // token.
        buildMessage()
    }

    override fun buildMessage() {
        val controlPacket = ControlPacket.newBuilder()
            .setToken(wowoId)
            .setType(ControlPacket.MessageType.UP_APPLY)
            .build()
        commandMessageBuilder.rtcCommand = controlPacket
        commandMessageBuilder.type = CommandMessage.Type.RTC
        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val wowoimPacket = WowoimPacket()
        wowoimPacket.body = commandMessage?.toByteArray()
        sender?.sendPacketAsync(wowoimPacket)
        // The result is true even when sender is null and nothing was sent.
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send upApply == $wowoId fail == ${messageId}")
    }

    override fun success() {
        MDLog.i("wowo_face", "Send upApply == $wowoId success == $messageId")
    }
}
