/*
 * Owns the IM connection. init builds a WowoimConnectionManager, registers with EventBus and sets
 * the server address. connect fills in the auth info, installs an address provider and an event
 * listener, routes packets to ReceiveMatcher and starts the connection. connectStatus is -1 when
 * idle and 0 once connect starts, and after that it takes each event code from the listener. On
 * event 1 the reconnect task is cancelled and SyncManager reloads its LVs and sends a sync.
 * Otherwise the task posted 20 seconds after each connect attempt resets the status and calls
 * connect again. init must run before the other methods, because they use lateinit fields.
 */
package com.talvetra.framework.im.main

import android.content.Context
import android.content.Intent
import com.galravan.mdlog.MDLog
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.im.activity.KickOffActivity
import com.talvetra.wowo.im.Address
import com.talvetra.wowo.im.AppEvent
import com.talvetra.wowo.im.AuthInfo
import com.talvetra.wowo.im.SendTask
import com.talvetra.wowo.im.WowoimConnectionAddressProvider
import com.talvetra.wowo.im.WowoimConnectionManager
import com.talvetra.wowo.im.WowoimEventListener
import com.talvetra.wwutil.AppUtils
import com.talvetra.wwutil.IdUtils
import unnamed.KickEvent
import unnamed.ServerAddress
import unnamed.TaskScheduler
import unnamed.ToastManager

class WowoImManager private constructor() {
    private lateinit var wowoimConnectionManager: WowoimConnectionManager
    /**
     * This tag also keys the reconnect task in TaskScheduler.
     */
    private val TAG = "WowoImTest"

    private var mAddress: Address = Address()

    private var mAuthInfo: AuthInfo = AuthInfo()
    private lateinit var context: Context
    /**
     * -1 means no attempt is active; disconnet and the reconnect task set it back to -1.
     */
    @Volatile
    private var connectStatus: Int = -1

    companion object {
        @JvmField
        val instance: WowoImManager = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = WowoImManager()
    }

    fun init(context: Context) {
        // Only the application context is kept because the singleton outlives any Activity, which
        // is why FLAG_ACTIVITY_NEW_TASK is added when KickOffActivity starts.
        this.context = context.applicationContext
        // The manager of an earlier init ends, so its connection does not keep opening beside the new one.
        if (this::wowoimConnectionManager.isInitialized) {
            wowoimConnectionManager.release()
        }
        wowoimConnectionManager = WowoimConnectionManager(context)
        // EventBus throws if the same subscriber registers twice, so repeated init calls need this
        // check.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this)
        }

        // 连接地址
        mAddress = Address()
        mAddress.setHost(ServerAddress.HOST)
        mAddress.setPort(ServerAddress.PORT)

        // 账号鉴权信息
        mAuthInfo = AuthInfo()
    }

    fun connect() {
        // isOnline is false while the status is 0 or 1, so connect returns while an attempt is
        // running or the link is up. It goes on from -1 or from any other event code.
        if (!isOnline()) {
            return
        }
        val wowoXId = WowoAppHelper.getWowoxId()
        val sessionId2 = WowoAppHelper.getSessionId2()
        if (wowoXId.isNullOrEmpty()) {
            ToastManager.showDebug("取不到 wowoId")
            return
        }
        if (sessionId2.isNullOrEmpty()) {
            ToastManager.showDebug("取不到 sessionId")
            return
        }
        // This is set before starting, so a second connect call made in the meantime stops at the
        // isOnline check.
        connectStatus = 0
        // 账号鉴权信息
        mAuthInfo.setWowoid(IdUtils.toWowoId(wowoXId))
        mAuthInfo.setUid(WowoAppHelper.getDeviceId())
        mAuthInfo.setSid(WowoAppHelper.getSessionId2())
        mAuthInfo.setU("3")

        mAuthInfo.setV(5)
        mAuthInfo.setCflag(WowoAppHelper.getDeviceId())
        mAuthInfo.setClientType(2)
        mAuthInfo.setClientVersion(AppUtils.getClientVersion())
        //鉴权信息
        wowoimConnectionManager.setAuthInfo(mAuthInfo)

        //服务器地址
        wowoimConnectionManager.setAddressProvider(object : WowoimConnectionAddressProvider {
            override fun connectSuccess(address: Address?) {
                ToastManager.showDebug("IM 连接成功")
                MDLog.i("wowo_im_WowoImManager", "IM 连接成功")
            }

            override fun getAddress(): Address {
                return mAddress
            }

            override fun connectFailed(address: Address?) {
                ToastManager.showDebug("IM 连接失败")
                MDLog.i("wowo_im_WowoImManager", "IM 连接失败")
            }

            override fun saveDirectAddress(address: Address?) {
                MDLog.i("wowo_im_WowoImManager", "重定向==${address?.getHost()}")
            }

            override fun saveDirectAddressList(list: MutableList<Address>?) {
                MDLog.i("wowo_im_WowoImManager", "重定向列表==${list?.size}")
            }


        })

        wowoimConnectionManager.setWowoimEventListener(object : WowoimEventListener {
            override fun onEvent(event: Int, msg: String?) {
                // The status is stored before the switch, so isOnline and needConnect also see
                // codes that have no branch.
                connectStatus = event
                when (event) {
                    //链接中
                    0 -> {

                    }
                    //连接成功
                    1 -> {
                        // 取消超时重连任务
                        TaskScheduler.cancel(TAG)
                        // The LVs are reloaded from storage before the first sync, so it begins at
                        // the last persisted positions.
                        SyncManager.instance.initLV()
                        SyncManager.instance.sendSync()
                    }
                    2 -> {

                    }
                    3 -> {

                    }
                    4 -> {

                    }
                    else -> {
                        ToastManager.showDebug("暂不支持的 event")
                    }
                }
                MDLog.i("wowo_im_WowoImManager", "event == $event msg == $msg")
            }
        })

        // Packets for the "*" action key go to ReceiveMatcher.
        wowoimConnectionManager.registerActionHandler("*", ReceiveMatcher)
        SyncManager.instance.initLV()
        wowoimConnectionManager.startWowoim()

        // Cancelling first leaves at most one reconnect task under TAG. If event 1 does not cancel
        // it within 20000 ms, the status drops to -1 so the isOnline check passes and connect
        // tries again.
        TaskScheduler.cancel(TAG)
        TaskScheduler.postDelayed(TAG, Runnable {
            connectStatus = -1
            connect()
        }, 20000)
    }

    /**
     * The server ended this session (the account logged in elsewhere): the connection stops and
     * KickOffActivity tells the user.
     */
    fun onEventMainThread(event: KickEvent) {
        // disconnet resets the status to -1, so a later connect call is not blocked.
        disconnet()
        context.startActivity(Intent(context, KickOffActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Tasks go straight to the connection manager with no status check.
     */
    fun sendMessage(task: SendTask) {
        wowoimConnectionManager.send(task)
    }

    fun disconnet() {
        wowoimConnectionManager.stopWowoim()
        connectStatus = -1
    }

    /**
     * Unlike disconnet, this leaves connectStatus unchanged.
     */
    fun release() {
        wowoimConnectionManager.release()
    }

    /**
     * App state changes are forwarded only while the status is 1, meaning connected.
     */
    fun onForeground() {
        if (needConnect()) {
            AppEvent.onForeground()
        }
    }

    fun onBackground() {
        if (needConnect()) {
            AppEvent.onBackground()
        }
    }

    @Synchronized
    fun isOnline(): Boolean {
        return connectStatus != 0 && connectStatus != 1
    }

    fun needConnect(): Boolean {
        return connectStatus == 1
    }
}
