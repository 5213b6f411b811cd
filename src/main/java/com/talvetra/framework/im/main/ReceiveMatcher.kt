/*
 * Parses each packet body it is given as a MessageBatch and passes non-empty batches, with their
 * message count, to MessageDispatcher. It returns true when the batch is dispatched or empty, and
 * false after logging any exception thrown while parsing or dispatching.
 */
package com.talvetra.framework.im.main

import com.galravan.mdlog.MDLog
import com.talvetra.wowo.im.IMessageHandler
import com.talvetra.wowo.im.WowoimPacket
import unnamed.MessageBatch
import unnamed.MessageDispatcher

object ReceiveMatcher : IMessageHandler {
    override fun matchReceive(pkt: WowoimPacket?): Boolean {
        try {
            val batch = MessageBatch.parseFrom(pkt?.body)
            val cmdType = batch.messageCount
            // An empty batch counts as handled without being dispatched.
            if (cmdType == 0) {
                return true
            }
            MessageDispatcher.dispatchMessages(batch, cmdType)
        } catch (e: Exception) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e)
            return false
        }

        return true
    }

}
