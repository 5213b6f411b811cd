/*
 * Base for send tasks that share one command builder: it gets the task id as message id first,
 * then each subclass fills and builds it in buildMessage.
 */
package com.talvetra.framework.im.task

import com.talvetra.wowo.im.SendTask
import com.talvetra.wwutil.DataUtil
import unnamed.CommandMessage

abstract class BaseSendTask(type: Int = 0,taskId: String = DataUtil.randomWowoUUID()) :
    SendTask(type, taskId) {
    var commandMessageBuilder: CommandMessage.Builder = CommandMessage.newBuilder()
    var commandMessage: CommandMessage? = null

    init {
        commandMessageBuilder.setMessageId(taskId)
    }

    abstract fun buildMessage()
}
