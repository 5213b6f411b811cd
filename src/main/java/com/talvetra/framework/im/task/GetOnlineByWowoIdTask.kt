/*
 * Asks for the online status of a single id. The constructor builds a GET command of type
 * FRIEND_STATUS whose FriendSearch holds only wowoId. process serializes that command into a
 * packet and hands it to the sender asynchronously. success and failed just log the id pair.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.Command
import unnamed.CommandMessage
import unnamed.FriendSearch

class GetOnlineByWowoIdTask @JvmOverloads constructor(val wowoId: String, val messageId: String = DataUtil.randomWowoUUID()) :
    BaseSendTask(0, messageId) {
    init {
        // The base init has already set the message id, so the built command carries messageId;
        // wowoId is assigned before this block runs.
        buildMessage()
    }

    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_im", "Send online friend search == " + wowoId + " fail == " + messageId)
    }

    override fun buildMessage() {

        val commandBuilder = Command.newBuilder()
        commandBuilder.setFriendSearch(FriendSearch.newBuilder().addWowoxId(wowoId).build())
            .setType(Command.Type.FRIEND_STATUS)


        commandMessageBuilder.setCommand(commandBuilder.build())
            .setType(CommandMessage.Type.GET)

        commandMessage = commandMessageBuilder.build()
    }

    override fun success() {
        MDLog.i("wowo_im", "Send online friend search ==  $wowoId success == $messageId")
    }
}
