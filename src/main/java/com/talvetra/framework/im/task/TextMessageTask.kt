/*
 * Builds a text chat message addressed to wowoId and sends it as a MSG command packet. The init
 * block calls buildMessage to fill the inherited commandMessage. process then serializes it into a
 * WowoimPacket for asynchronous sending, and success and failed log the text with messageId.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.ChatMessage
import unnamed.CommandMessage
import unnamed.TextContent

class TextMessageTask(val text: String, val wowoId: String, val messageId: String = DataUtil.randomWowoUUID()) : BaseSendTask(0, messageId) {

    override fun buildMessage() {
        val contentBuilder = ChatMessage.newBuilder()
        val textBuilder = TextContent.newBuilder()
        textBuilder.setText(text)
        // The timestamp is taken when the task is constructed, not when process sends it, because
        // buildMessage runs from init.
        val msgBuilder = contentBuilder
                .setTextContent(textBuilder.build())
                .setTimeStamp(System.currentTimeMillis())
                .setReceiverId(wowoId).setSenderId(WowoAppHelper.getWowoxId())

        msgBuilder.setContentType(ChatMessage.Type.TEXT)
        // The messageId passed to BaseSendTask is also written into the command.
        val commandBuilder = commandMessageBuilder.setChatMessage(contentBuilder.build()).setMessageId(messageId)
        commandBuilder.setType(CommandMessage.Type.MSG)
        commandMessage = commandMessageBuilder.build()
    }

    init {
        buildMessage()
    }

    override fun failed() {
        MDLog.i("wowo_im", "Send text message == $text fail == $messageId")
    }

    override fun success() {
        MDLog.i("wowo_im", "Send text message ==  $text success == $messageId")
    }

    override fun process(sender: TaskSender?): Boolean {
        val packet =
            WowoimPacket()

        packet.setBody(commandMessage?.toByteArray())
        sender?.sendPacketAsync(packet)
        // Returns false, unlike the two sync tasks, even after the packet is handed to a sender.
        return false
    }
}
