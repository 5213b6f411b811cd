/*
 * Builds an UP_SWITCH RTC control command that embeds the given ControlPacket.Identity as its
 * switch packet, alongside the model's wowoId, name and sequence, and sends it as a WowoimPacket
 * body. init builds it once, process serializes it and passes it to the sender, and success and
 * failed only log.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * 切换视频通话
 */
class UpSwitchTask(val model: FaceTimeModel, val switchPacket: ControlPacket.Identity, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {
    init {
        buildMessage()
    }

    override fun buildMessage() {
        commandMessageBuilder.rtcCommand = ControlPacket.newBuilder()
            .setToken(model.wowoId)
            .setName(model.name)
            .setTimestamp(model.sequence.toLong())
            .setSwitchPacket(switchPacket)
            .setType(ControlPacket.MessageType.UP_SWITCH).build()
        commandMessageBuilder.type = CommandMessage.Type.RTC
        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val wowoimPacket = WowoimPacket()
        wowoimPacket.body = commandMessage?.toByteArray()
        // The safe call skips sending when sender is null, and process still returns true.
        sender?.sendPacketAsync(wowoimPacket)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpSwitchTask == "+model.wowoId+" failed == "+messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpSwitchTask == "+model.wowoId+" success == "+messageId)
    }

}
