/*
 * Builds a SYNC command with three level values at construction and sends it later as one packet.
 * The init block calls buildMessage so commandMessage is ready before process runs. process
 * serializes it into a WowoimPacket and passes it to the sender asynchronously, and success and
 * failed only log messageId.
 */
package com.talvetra.framework.im.task

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.TaskSender
import com.talvetra.wowo.im.WowoimPacket
import com.talvetra.wwutil.DataUtil
import unnamed.CommandMessage
import unnamed.SyncMessage

/**
 * 发送同步命令（SYNC 类型的命令消息），携带 lv、notifyLv、setLv 三个值
 */
class SyncMessageTask(
    val lv: Long,
    val notifyLV: Long,
    val setLV: Long,
    val messageId: String = DataUtil.randomWowoUUID()
) : BaseSendTask(0, messageId) {

    override fun buildMessage() {
        val commandBuilder = SyncMessage.newBuilder()
        val syncMsgBuilder = commandBuilder
            .setMsgLv(lv)
            .setSetLv(setLV)
        syncMsgBuilder.setNotifyLv(notifyLV)

        // Unlike the FIN task, the SyncMessage is set directly on the command message with no
        // wrapping command.
        val msgBuilder = commandMessageBuilder.setSyncCommand(commandBuilder.build())
        msgBuilder.setType(CommandMessage.Type.SYNC)
        commandMessage = commandMessageBuilder.build()
    }

    init {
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

        // A null sender sends nothing; true is returned either way.
        sender?.sendPacketAsync(packet)
        return true
    }
}
