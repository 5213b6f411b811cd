/*
 * Keeps the three sync positions (message, notify and set LVs) and runs the sync exchange with the
 * server. The LVs are loaded from ObjectBoxUtils when the singleton is built and on each initLV
 * call. sendSync sends them in a SyncMessageTask. receiveACK takes newer LVs from the server,
 * sends another sync when remain is set or a SyncFinishMessageTask when it is not, and then
 * persists the LVs. A push only starts a sync, and the three public entry points are synchronized
 * on the instance so LV changes and sends do not interleave.
 */
package com.talvetra.framework.im.main

import com.galravan.mdlog.MDLog
import com.talvetra.framework.im.task.SyncFinishMessageTask
import com.talvetra.framework.im.task.SyncMessageTask
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import unnamed.AckCommand
import unnamed.PshCommand

class SyncManager private constructor() {
    @Volatile
    private var syncing: Boolean = false
    private var remained: Boolean = false
    /**
     * In-memory LVs; they match the stored values after initLV or after updateLV.
     */
    private var messageLV: Long = 0
    private var notifyLV: Long = 0
    private var setLV: Long = 0

    companion object {
        @JvmField
        val instance: SyncManager = SyncManagerHolder.holder
    }

    /**
     * Holds the single instance; its init block loads the LVs from storage as soon as it is
     * created.
     */
    private object SyncManagerHolder {
        val holder = SyncManager()
    }

    init {
        initLV()
    }

    fun initLV() {
        syncing = false
        remained = false
        messageLV = ObjectBoxUtils.getMessageLV()
        notifyLV = ObjectBoxUtils.getNotifyLV()
        setLV = ObjectBoxUtils.getSetLV()
    }

    /**
     * The fields are set before storage, so a later initLV reads back exactly what was last
     * acknowledged.
     */
    private fun updateLV(lv: Long, notifyLV: Long, setLV: Long) {
        this.messageLV = lv
        this.notifyLV = notifyLV
        this.setLV = setLV
        ObjectBoxUtils.updateMsgLV(lv)
        ObjectBoxUtils.updateNotifyLV(notifyLV)
        ObjectBoxUtils.updateSetLV(setLV)
    }

    // 同步指令
    @Synchronized
    fun receiveACK(ackCommand: AckCommand): Boolean {
        MDLog.i("wowo_im", "Synchronizer receive ACK")
        // The ACK is ignored unless at least one LV is ahead of the local value. With local
        // 10/5/3, an ACK of 10/5/3 returns here. An ACK of 11/4/3 goes on, and all three fields
        // are overwritten, so notifyLV becomes 4.
        if (messageLV >= ackCommand.lv && notifyLV >= ackCommand.notifyLv && setLV >= ackCommand.setLv) {
            MDLog.i("wowo_im", "SyncManager is syncing already")
            return true
        }
        messageLV = ackCommand.lv
        notifyLV = ackCommand.notifyLv
        setLV = ackCommand.setLv
        remained = ackCommand.remain
        // This ACK answers the sync in flight, so the next one may be sent.
        syncing = false
        // With remain set, the next sync is sent and the new LVs are persisted.
        if (remained) {
            MDLog.i("wowo_im", "Synchronizer receive ACK have remain. $remained")
            // sendSync reads the fields just assigned, so the next request carries the LVs from
            // this ACK.
            sendSync()
            // 本地存储LV
            updateLV(messageLV, notifyLV, setLV)
        } else {
            sendSyncFin(messageLV, notifyLV, setLV)
            // 本地存储LV
            updateLV(messageLV, notifyLV, setLV)
        }
        return true
    }

    @Synchronized
    fun sendSync() {
        // Without a network nothing is sent; a later push or a connect event calls sendSync again.
        if (NetworkUtils.isNetworkAvailable()) {

            syncing = true
            WowoImManager.instance.sendMessage(SyncMessageTask(messageLV, notifyLV, setLV))
            MDLog.i("wowo_im", "${hashCode()}first=sync===send==lv = ${messageLV}notify=lv = ${notifyLV}set=lv = $setLV")
        } else {
            MDLog.i("wowo_im", "Network is not Available")
        }
    }
    /**
     * This is not synchronized itself; its only caller is receiveACK, which already holds the
     * lock.
     */
    private fun sendSyncFin(lv: Long, notifyLV: Long, setLV: Long) {
        WowoImManager.instance.sendMessage(SyncFinishMessageTask(lv, notifyLV, setLV))
        syncing = false
        MDLog.i("wowo_im", "${hashCode()}Synchronizer receive SyncFIN. lv = ${lv}notify LV = ${notifyLV}set LV = $setLV")
    }

    // push消息通知
    @Synchronized
    fun receivePUSH(pshCommand: PshCommand): Boolean {
        MDLog.i("wowo_im", "get push message")
        // A push carries no LVs, so the sync starts from the local LVs and the ACK that answers it
        // moves them forward.
        sendSync()
        return true
    }


}
