/*
 * Sends a GIF chat message to one receiver. The constructor builds the caller's MediaContent
 * builder into a ChatMessage. That message carries the current time, toWowoId as receiver and
 * WowoAppHelper.getWowoxId() as sender. It is wrapped in a MSG command and built once. process
 * serializes the command into a packet for asynchronous sending, and the callbacks only log.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.ChatMessage
import unnamed.CommandMessage
import unnamed.MediaContent

class GifMessageTask(
    val builder: MediaContent.Builder,
    val toWowoId: String,
    val messageId: String = DataUtil.randomWowoUUID()
) : BaseSendTask(0, messageId) {


    init {
        buildMessage()
    }

    override fun buildMessage() {
        val chatBuilder = ChatMessage.newBuilder()
        chatBuilder
            .setMediaContent(builder
                .build())
            .setTimeStamp(System.currentTimeMillis())
            .setReceiverId(toWowoId)
            .setSenderId(WowoAppHelper.getWowoxId())
            .setContentType(ChatMessage.Type.GIF)


        commandMessageBuilder.setChatMessage(chatBuilder.build())
            .setType(CommandMessage.Type.MSG)

        commandMessage = commandMessageBuilder.build()
    }

    override fun process(sender: TaskSender?): Boolean {
        val packet = WowoimPacket()
        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        return true
    }

    override fun failed() {
        MDLog.i("wowo_im", "Send gif message == " + " fail == " + messageId)
    }

    override fun success() {
        MDLog.i("wowo_im", "Send gif message ==   success == $messageId")
    }
}
