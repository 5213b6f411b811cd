/*
 * Builds an UP_INVITATION RTC control command carrying the model's wowoId, name and sequence plus
 * the given role type, and sends it as a WowoimPacket body. The command is built once in init,
 * serialized in process and passed to the sender, while success and failed only log.
 */
package unnamed

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil

/**
 * 邀请上麦
 */
class UpInvitationTask(val model: FaceTimeModel, val giveRoleType: ControlPacket.Role, val messageId: String = DataUtil.randomWowoUUID()) : BaseFaceTimeTask(0, messageId) {
    init {
        buildMessage()
    }

    override fun buildMessage() {
        commandMessageBuilder.rtcCommand = ControlPacket.newBuilder()
            .setToken(model.wowoId)
            .setName(model.name)
            .setTimestamp(model.sequence.toLong())
            .setGivenRoleType(giveRoleType)
            .setType(ControlPacket.MessageType.UP_INVITATION).build()
        commandMessageBuilder.type = CommandMessage.Type.RTC
        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val wowoimPacket = WowoimPacket()
        // If commandMessage is null, the packet body is set to null.
        wowoimPacket.body = commandMessage?.toByteArray()
        sender?.sendPacketAsync(wowoimPacket)
        // Returns true once the send call returns, and a null sender skips the send.
        return true
    }

    override fun failed() {
        MDLog.i("wowo_face", "Send UpInvitationTask == "+model.wowoId+" fail == "+messageId)
    }

    override fun success() {
        MDLog.i("wowo_face", "Send UpInvitationTask == "+model.wowoId+" success == "+messageId)
    }

}
