/*
 * Builds a FIN command carrying three level values once, when the task is constructed, and later
 * sends it as one packet. The init block calls buildMessage to fill the inherited commandMessage.
 * process serializes that message into a WowoimPacket and hands it to the sender asynchronously,
 * while success and failed only log messageId.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.CommandMessage
import unnamed.FinishCommand
import unnamed.FinishMessage

/**
 * 发送 FinishCommand（FIN 类型的命令消息），携带 lv、notifyLV、setLV 三个值
 */
class SyncFinishMessageTask(
    val lv: Long,
    val notifyLV: Long,
    val setLV: Long,
    val messageId: String = DataUtil.randomWowoUUID()
    ) : BaseSendTask(0, messageId) {

    override fun buildMessage() {
        val commandBuilder = FinishCommand.newBuilder()
        val finishMsgBuilder = FinishMessage.newBuilder()
        val messageBuilder = finishMsgBuilder
            .setNotifyLv(notifyLV)
            .setSetLv(setLV).setMsgLv(lv)
        commandBuilder.setFinish(finishMsgBuilder.build())
        val msgBuilder = commandMessageBuilder
            .setFinishCommand(commandBuilder.build())
        msgBuilder.setType(CommandMessage.Type.FIN)
        commandMessage = commandMessageBuilder.build()
    }

    init {
        // Runs after the superclass constructor and the constructor properties, so lv, notifyLV
        // and setLV already hold their values here.
        buildMessage()
    }

    override fun failed() {
        MDLog.i("wowo_im", "Send sync message ==  fail == $messageId")
    }

    override fun success() {
        MDLog.i("wowo_im", "Send sync message ==  success == $messageId")
    }

    override fun process(sender: TaskSender?): Boolean {
        val packet =
            WowoimPacket()

        packet.setBody(commandMessage?.toByteArray())

        // With a null sender nothing is sent, yet true is still returned.
        sender?.sendPacketAsync(packet)
        return true
    }
}
