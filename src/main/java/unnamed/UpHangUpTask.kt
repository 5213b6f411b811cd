/*
 * Builds an UP_HANG_UP RTC control command from a FaceTimeModel and a hang-up reason, and sends it
 * as a WowoimPacket body. init builds the command once, process serializes it and passes it to the
 * sender, and success and failed only log the wowoId and messageId.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * 发送主动结束视频
 */
class UpHangUpTask(val model: FaceTimeModel, val hangUpType: ControlPacket.HangupReason, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {
    init {
        buildMessage()
    }

    override fun buildMessage() {
        commandMessageBuilder.rtcCommand = ControlPacket.newBuilder()
            .setToken(model.wowoId)
            .setName(model.name)
            .setTimestamp(model.sequence.toLong())
            .setHangupType(hangUpType)
            .setType(ControlPacket.MessageType.UP_HANG_UP).build()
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
        MDLog.i("wowo_face", "Send UpHangUpTask == "+model.wowoId+" fail == "+messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpHangUpTask == "+model.wowoId+" success == "+messageId)
    }

}
