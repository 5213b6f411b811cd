/*
 * Requests the list of online friends. The constructor builds a GET command of type
 * FRIEND_ONLINE_REQ with no other payload. process copies its bytes into a packet and passes it to
 * the sender without waiting. Both outcome callbacks only log the message id.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.Command
import unnamed.CommandMessage

class GetOnlineFriendTask @JvmOverloads constructor(val messageId: String = DataUtil.randomWowoUUID()) : BaseSendTask(0, messageId) {

    init {
        buildMessage()
    }

    override fun buildMessage() {
        val commandBuilder = Command.newBuilder()
        commandBuilder.setType(Command.Type.FRIEND_ONLINE_REQ)

        commandMessageBuilder.setCommand(commandBuilder.build())
            .setType(CommandMessage.Type.GET)
        // The message is frozen here, so later edits to commandMessageBuilder are not sent unless
        // buildMessage runs again.
        commandMessage = commandMessageBuilder.build()

    }

    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_im", "Send online friend message == fail == $messageId")
    }

    override fun success() {
        MDLog.i("wowo_im", "Send online friend message ==s success == $messageId")
    }
}
