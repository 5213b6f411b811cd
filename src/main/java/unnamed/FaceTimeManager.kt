/*
 * Runs one-to-one screen-sharing video calls as a state machine on the main thread. Outgoing steps
 * (apply, invite, agree, ack, keep-alive, switch, hang up) are sent as tasks through the app's
 * sendTask. Incoming ControlPacket messages enter through dispatchFaceTimeMessage, are queued on
 * the main-looper handler, and parseFaceTimeMessage routes them to the down* handlers. Call phase
 * is stored in FaceStateManager, while this class holds the session id, own role, current
 * FaceTimeModel, switch flags and the hang-up and switch maps. Repeating heartbeats run as handler
 * messages, and one-shot timeouts run as MainThreadExecutor tags. Each step also rewrites one
 * IMTwoManChat row and its IMSession in ObjectBox so the chat list mirrors the call.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.galravan.mdlog.MDLog
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.wwutil.IdUtils
import com.talvetra.wwutil.DateUtil
import com.lanrerix.basedataobjectbox.IMDataBaseConfig
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.basedataobjectbox.im.IMSession_
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import unnamed.ControlPacket.AckType
import unnamed.ControlPacket.HangupReason as HangUpType
import unnamed.ControlPacket.MessageType
import unnamed.ControlPacket.Role as RoleType

/**
 * 1v1 视频通话
 */
class FaceTimeManager private constructor() {
    /**
     * The TAG values serve two roles. TAG_AGREE, TAG_KEEP_ALIVE, TAG_INVITATION, TAG_MESSAGE and
     * TAG_SWITCH are handler `what` codes. TAG_APPLY_TIMEOUT, TAG_SWITCH_TIME_OUT and
     * TAG_SWITCH_REJECT_TIME_OUT are used only as MainThreadExecutor tags, so they can be
     * cancelled with removeByTag.
     */
    companion object {
        /**
         * 申请超时
         */
        const val TAG_APPLY_TIMEOUT = 10001

        /**
         * 呼叫心跳
         */
        const val TAG_INVITATION = 10002

        /**
         * 通话保活心跳
         */
        const val TAG_KEEP_ALIVE = 10003

        /**
         * 切换心跳
         */
        const val TAG_SWITCH = 10004

        /**
         * 同意接听心跳
         */
        const val TAG_AGREE = 10005

        /**
         * FaceTime 消息
         */
        const val TAG_MESSAGE = 10006

        /**
         * 切换超时
         */
        const val TAG_SWITCH_TIME_OUT = 10007

        /**
         * 切换拒绝超时
         */
        const val TAG_SWITCH_REJECT_TIME_OUT = 10008

        /**
         * 申请超时
         */
        const val APPLY_TIME_OUT = 5000L

        /**
         * 同意接听轮询间隔
         */
        const val AGREE_LOOP_TIME = 2000L

        /**
         * 呼叫轮询间隔
         */
        const val INVITATION_LOOP_TIME = 2000L

        /**
         * 切换超时
         */
        const val SWITCH_TIME_OUT = 30 * 1000L

        /**
         * 切换轮训
         */
        const val SWITCH_LOOP_TIME = 2000L
        /**
         * Bundle key under which dispatchFaceTimeMessage stores the serialized packet bytes;
         * handleMessage reads them back with the same key.
         */
        const val KEY_FACETIME_MESSAGE = "face.time.message"
        /**
         * Exposed as a static field for Java callers. It is the single holder instance, so every
         * caller shares the same call state.
         */
        @JvmField
        val instance: FaceTimeManager = SingletonHolder.holder
    }

    /**
     * poll超时
     */
    private var pollTimeout: Int = 0

    /**
     * 轮训时间间隔
     */
    private var pollInterval: Int = 0

    /**
     * 保活间隔
     */
    private var keepAliveTime = 2000L

    /**
     * 自己的角色
     */
    private var myRoleType = RoleType.VIEWER

    /**
     * 申请时上行通话请求的消息ID
     */
    private var applyingMessageId = ""

    /**
     * 通话session(woxid)
     */
    private var sessionId = ""

    /**
     * 上一次下行切换的ID
     */
    private var lastDownSwitchId = ""

    /**
     * 挂断列表
     */
    val hangUpMap = HashMap<String, HangUpType>()

    /**
     * 切换列表
     */
    val switchEventMap = HashMap<String, Boolean>()

    /**
     * true表示本地用户被呼入
     */
    var isInvited = false

    /**
     * 会话Id
     */
    var chatSessionId: String? = null

    /**
     * 当前通话模型
     */
    private var faceTimeModel: FaceTimeModel? = null

    /**
     * Main-looper handler that drives every heartbeat loop and all incoming packets, so state
     * changes happen on one thread in arrival order. Each loop case first removes its own pending
     * copies, does one step, then schedules the next one. Extra sendEmptyMessage calls therefore
     * never multiply a loop. A loop stops only through removeMessages(tag), resetState, or, for
     * TAG_SWITCH, a null switchTask.
     */
    val handler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg?.what) {
                    // Agree loop, started by onInComingAgree. It resends the agree every 2000 ms
                    // until downAck receives RECV_INVITATION_AGREED or onJoinRoomSuccess removes
                    // it. upAgree itself sends nothing once the sequence is in hangUpMap.
                    TAG_AGREE -> {
                        MDLog.i("wowo_face", "up agree loop")
                        removeMessages(TAG_AGREE)
                        upAgree()
                        handler.sendEmptyMessageDelayed(TAG_AGREE, AGREE_LOOP_TIME)
                    }

                    // Keep-alive loop, started at once by downAgree and after keepAliveTime by
                    // onJoinRoomSuccess. If both are pending, the first tick's removeMessages
                    // drops the other, so only one loop survives.
                    TAG_KEEP_ALIVE -> {
                        MDLog.i("face", "keep alive...")
                        removeMessages(TAG_KEEP_ALIVE)
                        upKeepAlive()
                        // The next tick is scheduled only after upKeepAlive. upKeepAlive removes
                        // pending TAG_KEEP_ALIVE messages, and scheduling earlier would let it
                        // cancel the loop.
                        handler.sendEmptyMessageDelayed(TAG_KEEP_ALIVE, keepAliveTime)
                    }

                    // Invitation loop, started by downApplyReturn. It sends every 2000 ms until
                    // downAgree or onJoinRoomSuccess removes it. Each tick also resets the call
                    // state and reposts UpInvitationEvent.
                    TAG_INVITATION -> {
                        MDLog.i("wowo_face", "invitation loop")
                        removeMessages(TAG_INVITATION)
                        upInvitation()
                        handler.sendEmptyMessageDelayed(TAG_INVITATION, INVITATION_LOOP_TIME)
                    }

                    TAG_MESSAGE -> {
                        // obj must be the command id string set by dispatchFaceTimeMessage; it is
                        // compared against applyingMessageId for apply replies.
                        val data = msg?.obj as String
                        val faceTimeMessage =
                            ControlPacket.parseFrom(msg?.data?.getByteArray(KEY_FACETIME_MESSAGE))
                        parseFaceTimeMessage(faceTimeMessage, data)
                    }

                    // Resends the same pending switchTask every 2000 ms. After onSwitchSuccess
                    // sets switchTask to null, the let block is skipped, no new tick is scheduled,
                    // and the loop ends.
                    TAG_SWITCH -> {
                        MDLog.i("wowo_face", "up switch loop")
                        removeMessages(TAG_SWITCH)
                        switchTask?.let {
                            upSwitch(it)
                            handler.sendEmptyMessageDelayed(TAG_SWITCH, SWITCH_LOOP_TIME)
                        }
                    }

                }
            }
        }
    }

    /**
     * Kotlin object initialization runs once per class load, giving the single FaceTimeManager
     * that instance points to.
     */
    private object SingletonHolder {
        val holder = FaceTimeManager()
    }

    /**
     * Set by any downAck and cleared by resetState. downHangUp reads it to decide whether an
     * INVITATION_WAIT_TIMEOUT is reported as not received.
     */
    private var hasAck = false

    /**
     * Switch request repeated by the TAG_SWITCH loop. It is set by onSwitchClicked and upSwitch
     * and cleared only by onSwitchSuccess; resetState leaves it in place.
     */
    private var switchTask: UpSwitchTask? = null

    /**
     * The one chat row that represents the current call. The update* methods rewrite it in place
     * and re-put it. removeFaceTimeMessage deletes it, so the next update starts a new row.
     */
    var lastTwoManChat: IMTwoManChat? = null

    /**
     * Cached session row. getSession reuses it only while its sessionId equals the manager's
     * sessionId.
     */
    var imSession: IMSession? = null

    /**
     * 上一次切换的时间
     */
    var lastSwitchTime = 0L

    /**
     * Blocks a second switch while one is pending. It is set by onSwitchClicked, upSwitch and
     * downSwitch. It is cleared by onSwitchSuccess, onAgreeSwitch, onRefuseSwitch, the switch-type
     * hang-ups and resetState.
     */
    var isSwitching = false

    /**
     * 通话连接时间
     */
    private var currentConnectTime = 0L

    /**
     * Call phase lives in FaceStateManager rather than a field here; these three wrappers are how
     * this class reads, writes and clears it.
     */
    private fun getState(): FaceState {
        return FaceStateManager.getState()
    }

    private fun updateState(faceState: FaceState) {
        FaceStateManager.setState(faceState)
    }

    private fun reset() {
        FaceStateManager.reset()
    }

    /**
     * Returns to an idle call while keeping sessionId, myRoleType, switchTask, currentConnectTime,
     * hangUpMap and switchEventMap. The two maps must survive so that late packets for an ended
     * sequence or decided switch are still recognized. MainThreadExecutor timeouts are not
     * cancelled here.
     */
    private fun resetState() {
        // Drops every pending handler message. That includes all heartbeat loops and any incoming
        // packets queued by dispatchFaceTimeMessage but not yet parsed.
        handler.removeCallbacksAndMessages(null)
        lastDownSwitchId = ""
        lastTwoManChat = null
        isInvited = false
        isSwitching = false
        faceTimeModel = null
        imSession = null
        hasAck = false
        reset()
    }

    /**
     * Starts an outgoing call only from IDEL; a null id, a session already active, or any non-idle
     * state does nothing beyond the toast. The sent task's messageId is remembered so that
     * parseFaceTimeMessage accepts only the DOWN_APPLY_RET carrying that id.
     */
    fun upApplyToServer(wowoxId: String?, myRoleType: RoleType) {
        if (wowoxId == null) {
            return
        }
        if (FaceStateManager.isSessionActive(wowoxId)) {
            ToastManager.show("无需重复发起通话")
            return
        }
        if (getState() == FaceState.IDEL) {
            this@FaceTimeManager.myRoleType = myRoleType
            this@FaceTimeManager.sessionId = wowoxId
            val upApplyTask = UpApplyTask(wowoxId)
            WowoAppHelper.getWowoApp().sendTask(upApplyTask)
            applyingMessageId = upApplyTask.messageId
            updateState(FaceState.APPLYING)
            // If no matching reply arrives within 5000 ms, the id is cleared and the call is
            // reset. A later reply then no longer equals applyingMessageId and is dropped. A
            // matching reply cancels this tag.
            MainThreadExecutor.postDelayed(TAG_APPLY_TIMEOUT, Runnable {
                applyingMessageId = ""
                // 申请超时后恢复到初始状态
                resetState()
            }, APPLY_TIME_OUT)
        }
    }

    /**
     * Swaps VIEWER and ANCHOR; any other role shows a debug toast and is returned unchanged. For
     * example, upInvitation with myRoleType ANCHOR sends the peer VIEWER.
     */
    fun toggleRoleType(givenRoleType: RoleType): RoleType {
        return when (givenRoleType) {
            RoleType.VIEWER -> {
                RoleType.ANCHOR
            }

            RoleType.ANCHOR -> {
                RoleType.VIEWER
            }

            else -> {
                ToastManager.showDebug("共享画面类型错误")
                givenRoleType
            }
        }
    }

    /**
     * Does nothing until downApplyReturn has built faceTimeModel. Because the invitation loop
     * calls it every 2 s, every step runs each tick: send, state *_CALL by own role, event,
     * clearing isInvited and currentConnectTime, and the analytics event.
     */
    fun upInvitation() {
        val model = faceTimeModel ?: return
        val upInvitationTask = UpInvitationTask(model, toggleRoleType(myRoleType))
        WowoAppHelper.getWowoApp().sendTask(upInvitationTask)
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_CALL)
        } else {
            updateState(FaceState.AUDIENCE_CALL)
        }
        EventBus.post(UpInvitationEvent(faceTimeModel ?: return))
        isInvited = false
        currentConnectTime = 0L
        GrowingIO.getInstance().track(
            "sendFtInvitation",
            JsonBuilder()
                .put("type", if (FaceStateManager.isMyScreen()) "shareMine" else "shareHis")
                .toJson()
        )
    }

    /**
     * 上行同意接听（会话未挂断时）
     */
    private fun upAgree() {
        // Stops sending agrees for a sequence already recorded as hung up.
        val model = faceTimeModel ?: return
        if (hangUpMap.containsKey(model.sequence)) {
            return
        }
        val upAgreeTask = UpAgreeTask(model)
        WowoAppHelper.getWowoApp().sendTask(upAgreeTask)
    }

    /**
     * Ignored when there is no model or the sequence is already in hangUpMap, so repeated hang-ups
     * send one packet. The chat row is updated first, while isInvited still reflects the call,
     * then the state changes run, then analytics.
     */
    fun upHangUp(hangUpType: HangUpType) {
        val model = faceTimeModel ?: return
        if (hangUpMap.containsKey(model.sequence)) {
            return
        }

        // display message
        displayMyHangupMessage(hangUpType)
        MDLog.i("wowo_face", "upHangUp===$hangUpType")
        when (hangUpType) {

            // Switch-type reasons cancel only the pending switch and keep the call. The sequence
            // is not added to hangUpMap, the state returns to video by role, and the switch loop
            // and both switch timeouts are cancelled.
            HangUpType.SWITCH_WAIT_TIMEOUT,
            HangUpType.SWITCH_TURN_OFF,
            HangUpType.SWITCH_REJECT_BUSY,
            HangUpType.SWITCH_REJECT_WAIT_TIMEOUT,
            HangUpType.SWITCH_REJECT_DISAGREE -> {
                val upHangUpTask = UpHangUpTask(model, hangUpType)
                WowoAppHelper.getWowoApp().sendTask(upHangUpTask)
                isSwitching = false
                removeFaceTimeMessage()
                EventBus.post(StopFaceTimeEvent())
                if (myRoleType == RoleType.ANCHOR) {
                    updateState(FaceState.AUTHOR_VIDEO)
                } else {
                    updateState(FaceState.AUDIENCE_VIDEO)
                }

                handler.removeMessages(TAG_SWITCH)
                MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
                MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
            }

            else -> {
                // Ends the call. The hangUpMap entry makes later upAgree and upHangUp calls no-ops
                // and makes downInvitation answer repeats with this reason. The event is posted
                // before resetState clears faceTimeModel.
                val upHangUpTask = UpHangUpTask(model, hangUpType)
                WowoAppHelper.getWowoApp().sendTask(upHangUpTask)
                hangUpMap[model.sequence] = hangUpType
                MainThreadExecutor.post(ResetTaskRunnable)
                EventBus.post(UpHangUpEvent(faceTimeModel ?: return))
                resetState()
            }
        }

        when (hangUpType) {
            HangUpType.INVITATION_TURN_OFF -> {
                GrowingIO.getInstance()
                    .track(
                        "onRefuseFtInvitation",
                        JsonBuilder().put("type", "cancel").toJson()
                    )
            }

            HangUpType.INVITATION_REJECT_BUSY -> {
                GrowingIO.getInstance()
                    .track(
                        "onRefuseFtInvitation",
                        JsonBuilder().put("type", "busy").toJson()
                    )
            }

            HangUpType.INVITATION_REJECT_DISAGREE -> {
                GrowingIO.getInstance()
                    .track(
                        "onRefuseFtInvitation",
                        JsonBuilder().put("type", "refused").toJson()
                    )
            }

            HangUpType.INVITATION_REJECT_WAIT_TIMEOUT -> {
                GrowingIO.getInstance()
                    .track(
                        "onRefuseFtInvitation",
                        JsonBuilder().put("type", "receivedTimeout").toJson()
                    )
            }

            HangUpType.COMMUNICATING_TURN_OFF -> {
                GrowingIO.getInstance()
                    .track("onHangUP", JsonBuilder().put("type", "hangup").toJson())
            }

            else -> {

            }
        }
    }

    /**
     * Invitation, offline and unrecognized reasons rewrite the chat row as end text. Switch
     * reasons only post a transient ShowMessageEvent and leave the row alone.
     * COMMUNICATING_TURN_OFF writes the end message with the call duration. Other reasons show
     * nothing.
     */
    private fun displayMyHangupMessage(hangUpType: HangUpType) {
        when (hangUpType) {
            HangUpType.INVITATION_WAIT_TIMEOUT -> {
                updateToHangUpTextMessage("对方无应答")
            }

            HangUpType.INVITATION_TURN_OFF -> {
                updateToHangUpTextMessage("已取消")
            }

            HangUpType.INVITATION_REJECT_BUSY -> {
                updateToHangUpTextMessage("对方取消")
            }

            HangUpType.INVITATION_REJECT_DISAGREE -> {
                updateToHangUpTextMessage("已拒绝")
            }

            HangUpType.SWITCH_WAIT_TIMEOUT -> {
                EventBus.post(ShowMessageEvent("对方取消"))
            }

            HangUpType.SWITCH_TURN_OFF -> {
                EventBus.post(ShowMessageEvent("已取消"))
            }

            HangUpType.SWITCH_REJECT_BUSY -> {
                EventBus.post(ShowMessageEvent("对方取消"))
            }

            HangUpType.SWITCH_REJECT_DISAGREE -> {
                EventBus.post(ShowMessageEvent("已拒绝"))
            }

            HangUpType.SWITCH_REJECT_WAIT_TIMEOUT -> {
                EventBus.post(ShowMessageEvent("对方取消"))
            }

            HangUpType.COMMUNICATING_TURN_OFF -> {
                updateToEndMessage("共享时长")
            }

            HangUpType.OFFLINE -> {
                updateToHangUpTextMessage("已离线")
            }

            HangUpType.UNRECOGNIZED -> {
                updateToHangUpTextMessage("已断线")
            }

            else -> {

            }
        }
    }

    /**
     * Sends one keep-alive and removes any pending TAG_KEEP_ALIVE tick. A call from outside the
     * handler loop therefore stops the loop until something schedules it again.
     */
    fun upKeepAlive(delay: Long = 5000L) {
        val model = faceTimeModel ?: return
        val upKeepAliveTask = UpKeepAliveTask(model)
        WowoAppHelper.getWowoApp().sendTask(upKeepAliveTask)
        handler.removeMessages(TAG_KEEP_ALIVE)
    }

    /**
     * Called by each TAG_SWITCH tick. UpSwitchEvent is posted only when isSwitching was false.
     * onSwitchClicked already sets isSwitching before the first tick, so from that path the event
     * is not posted again.
     */
    fun upSwitch(switchTask: UpSwitchTask) {
        faceTimeModel ?: return
        this.switchTask = switchTask
        WowoAppHelper.getWowoApp().sendTask(switchTask)
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_VIDEO_SWITCHING)
        } else {
            updateState(FaceState.AUDIENCE_VIDEO_SWITCHING)
        }
        if (!isSwitching) {
            EventBus.post(UpSwitchEvent(faceTimeModel ?: return))
        }
        isSwitching = true

    }

    /**
     * Acks reference the current model; with no model nothing is sent.
     */
    private fun upAck(ackType: AckType) {
        val model = faceTimeModel ?: return
        val upAckTask = UpAckTask(model, ackType)
        WowoAppHelper.getWowoApp().sendTask(upAckTask)
    }


    /**
     * Serializes the packet into a Bundle and posts it with the command id. Parsing and all
     * resulting state changes then run on the main looper, in order, behind any pending
     * heartbeats.
     */
    fun dispatchFaceTimeMessage(faceTimeMessage: ControlPacket, cmdId: String) {
        val bundle = Bundle()
        bundle.putByteArray(KEY_FACETIME_MESSAGE, faceTimeMessage.toByteArray())
        val message = Message()
        message.what = TAG_MESSAGE
        message.obj = cmdId
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * DOWN_APPLY_RET is accepted only when cmdId equals the pending applyingMessageId. A match
     * clears the id and cancels the apply timeout before handling. UNRECOGNIZED is ignored, and
     * any other unlisted type shows a debug toast.
     */
    fun parseFaceTimeMessage(faceTimeMessage: ControlPacket, cmdId: String) {
        when (faceTimeMessage.getType()) {
            MessageType.DOWN_APPLY_RET -> {
                if (TextUtils.equals(applyingMessageId, cmdId)) {
                    applyingMessageId = ""
                    MainThreadExecutor.removeByTag(TAG_APPLY_TIMEOUT)
                    downApplyReturn(faceTimeMessage)
                }
                return
            }

            MessageType.DOWN_INVITATION -> {
                downInvitation(faceTimeMessage)
            }

            MessageType.DOWN_ACK -> {
                downAck(faceTimeMessage)
            }

            MessageType.DOWN_AGREE -> {
                downAgree(faceTimeMessage)
            }

            MessageType.DOWN_HANG_UP -> {
                downHangUp(faceTimeMessage)
            }

            MessageType.DOWN_KEEP_ALIVE -> {
                downKeepAlive()
            }

            MessageType.DOWN_SWITCH -> {
                downSwitch(faceTimeMessage)
            }

            MessageType.UNRECOGNIZED -> {

            }

            else -> {
                ToastManager.showDebug("消息类型有误")
            }
        }
    }


    /**
     * 服务器下行申请消息
     *
     */
    private fun downApplyReturn(command: ControlPacket) {
        // On success, builds the call model whose sequence is the packet timestamp as text
        // (timestamp 42 gives "42"). Every later down packet must carry the same sequence. It then
        // starts the invitation loop at once and writes the apply chat row. On refusal, it shows
        // the packet name and resets.
        MDLog.i("wowo_face", "Get downApplyReturn")
        val applyInternal = command.applyRet ?: return
        if (applyInternal.enabled) {
            faceTimeModel = FaceTimeModel(
                sessionId,
                command.getTimestamp().toString(),
                applyInternal.title,
                applyInternal.level
            )
            handler.sendEmptyMessage(TAG_INVITATION)
            instance.insertApplyMessage()
            FaceStateManager.notifyChanged()
        } else {
            ToastManager.show(command.name)
            // 申请失败恢复到初始状态
            resetState()
        }
    }

    /**
     * 服务器下行呼叫
     *
     */
    private fun downInvitation(faceTimeMessage: ControlPacket) {
        // Checks run in order: a sequence already hung up here, a repeat from the current peer, a
        // call from someone else while busy, and finally a new incoming call.
        MDLog.i("wowo_face", "Get downInvitation")
        // 挂断列表中存在该会话时，重新挂断
        if (hangUpMap.containsKey(faceTimeMessage.getTimestamp().toString())) {
            // Each repeated invitation for a sequence ended here is answered again with the
            // recorded reason. The model is built from the packet because the local one has
            // already been cleared.
            val hangUpType = hangUpMap[faceTimeMessage.getTimestamp().toString()]
            hangUpType?.run {
                faceTimeMessage.getInvitationPacket()?.let {
                    val upHangUpTask = UpHangUpTask(
                        FaceTimeModel(
                            faceTimeMessage.token,
                            faceTimeMessage.getTimestamp().toString(),
                            it.label,
                            it.index
                        ), this
                    )
                    WowoAppHelper.getWowoApp().sendTask(upHangUpTask)
                }
            }

            return
        }

        // 已经在和当前呼入的人通话了，啥也不干
        if (isTheSameSession(faceTimeMessage.token)
            && getState() != FaceState.IDEL
        ) {
            return
        }
        // 正在和另一个人通话，应该回复忙线
        if (!isTheSameSession(faceTimeMessage.token)
            && getState() != FaceState.IDEL
        ) {
            // block其他人
            faceTimeMessage.getInvitationPacket()?.let {
                // The busy reply is built only from the packet's own token, timestamp, label and
                // index, so the current call's model and state stay untouched.
                val upBusyTask = UpHangUpTask(
                    FaceTimeModel(
                        faceTimeMessage.token,
                        faceTimeMessage.getTimestamp().toString(),
                        it.label,
                        it.index
                    ), HangUpType.INVITATION_REJECT_BUSY
                )
                WowoAppHelper.getWowoApp().sendTask(upBusyTask)
            }
            return
        }
        // 尚未处于呼入状态
        if (getState() != FaceState.INCOMING_AUTHOR_CALL
            && getState() != FaceState.INCOMING_AUDIENCE_CALL
        ) {
            // Handled once per call, since the state then becomes INCOMING_*. The role in the
            // packet becomes the local role, and RECV_INVITATION is acked at once. Both branches
            // write the invitation row; the incoming page opens only when the caller is not the
            // chat currently shown.
            faceTimeMessage.getInvitationPacket()?.run {
                myRoleType = role
                isInvited = true
                currentConnectTime = 0L
                sessionId = faceTimeMessage.token
                faceTimeModel = FaceTimeModel(
                    sessionId,
                    faceTimeMessage.getTimestamp().toString(),
                    label,
                    index
                )
                upAck(AckType.RECV_INVITATION)
                if (myRoleType == RoleType.ANCHOR) {
                    updateState(FaceState.INCOMING_AUTHOR_CALL)
                } else {
                    updateState(FaceState.INCOMING_AUDIENCE_CALL)
                }
                // 与当前正在聊天的人相同时不打开呼入页面
                if (TextUtils.equals(sessionId, chatSessionId)) {
                    insertInvitationMessage()
                } else {
                    insertInvitationMessage()
                    Router.getInstance().build("/app/incoming").navigation()
                }
                FaceStateManager.notifyChanged()
            }

            EventBus.post(DownInvitationEvent(faceTimeModel ?: return))
        }
    }

    private fun downAck(faceTimeMessage: ControlPacket) {
        MDLog.i("wowo_face", "Get downAck == type ${faceTimeMessage.getAckType()}")
        // Set before any filter, so an ack of any type or sequence marks hasAck.
        hasAck = true
        // RECV_INVITATION acks only set hasAck and skip the sequence check below.
        if (faceTimeMessage.getAckType() == AckType.RECV_INVITATION) {
            return
        }
        if (!TextUtils.equals(
                faceTimeMessage.getTimestamp().toString(),
                faceTimeModel?.sequence
            )
        ) {
            return
        }
        // 已经进入倒计时了就不应该再处理
        if (getState() == FaceState.INCOMING_AUTHOR_AGREE_WAITING
            || getState() == FaceState.INCOMING_AUDIENCE_AGREE_WAITING
        ) {
            return
        }
        // An agreed-ack moves to INCOMING_*_AGREE_WAITING and stops the agree loop. Later
        // agreed-acks are dropped by the waiting-state check above.
        if (faceTimeMessage.getAckType() == AckType.RECV_INVITATION_AGREED) {
            if (myRoleType == RoleType.ANCHOR) {
                updateState(FaceState.INCOMING_AUTHOR_AGREE_WAITING)
            } else {
                updateState(FaceState.INCOMING_AUDIENCE_AGREE_WAITING)
            }
            handler.removeMessages(TAG_AGREE)

            EventBus.post(DownAckEvent(faceTimeModel ?: return))
        }
    }

    /**
     * 服务器下行同意接听
     *
     */
    private fun downAgree(faceTimeMessage: ControlPacket) {
        // Does not check the sequence. It always stops the invitation loop first. The first agree
        // writes the waiting row, starts keep-alive, sets *_CALL_WAITING and acks agreed. Repeats
        // while waiting re-ack RECV_INVITATION, and repeats during video re-ack agreed.
        MDLog.i("wowo_face", "Get downAgree")
        handler.removeMessages(TAG_INVITATION)

        if (getState() == FaceState.AUTHOR_CALL_WAITING
            || getState() == FaceState.AUDIENCE_CALL_WAITING
        ) {

            // 直接发送上行ACK RECV INVITATION
            upAck(AckType.RECV_INVITATION)
            return
        }

        // 通话中视频状态，只回复ACK
        if (getState() == FaceState.AUTHOR_VIDEO
            || getState() == FaceState.AUDIENCE_VIDEO
        ) {
            upAck(AckType.RECV_INVITATION_AGREED)
            return
        }
        updateToAgreedWaiting()
        handler.sendEmptyMessage(TAG_KEEP_ALIVE)
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_CALL_WAITING)
        } else {
            updateState(FaceState.AUDIENCE_CALL_WAITING)
        }
        upAck(AckType.RECV_INVITATION_AGREED)

        EventBus.post(DownAgreeEvent(faceTimeModel ?: return))
    }

    /**
     * Filters run in order: empty switch name, hung-up sequence, already decided switch name,
     * wrong sequence, same id as the last handled one, local switch in progress. Only a new switch
     * passes. It then enters *_VIDEO_SWITCHING and writes the switch row. If not answered within
     * 30 s, it hangs up with SWITCH_REJECT_WAIT_TIMEOUT.
     */
    private fun downSwitch(faceTimeMessage: ControlPacket) {
        MDLog.i("wowo_face", "Get downSwitch")
        val switchPacket = faceTimeMessage.switchPacket
        if (TextUtils.isEmpty(switchPacket.name)) {
            return
        }
        // 挂断列表中存在该会话时，不理会
        if (hangUpMap.containsKey(faceTimeMessage.getTimestamp().toString())) {
            return
        }
        // 存在拒绝了的切换，应该拒绝
        if (switchEventMap.containsKey(faceTimeMessage.switchPacket.name)) {
            // A false entry means this switch was refused, so the refusal is sent again. A true
            // entry, meaning it was agreed, is ignored.
            switchEventMap[faceTimeMessage.switchPacket.name]?.run {
                if (!this) {
                    upHangUp(HangUpType.SWITCH_REJECT_DISAGREE)
                }
            }

            return
        }

        // ignore invalid sequence
        if (!TextUtils.equals(
                faceTimeMessage.getTimestamp().toString(),
                faceTimeModel?.sequence
            )
        ) {
            return
        }

        if (TextUtils.equals(
                lastDownSwitchId,
                faceTimeMessage.switchPacket.name
            )
        ) {
            return
        }
        if (isSwitching) {
            return
        }

        lastDownSwitchId = faceTimeMessage.switchPacket.name
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_VIDEO_SWITCHING)
        } else {
            updateState(FaceState.AUDIENCE_VIDEO_SWITCHING)
        }
        updateToSwitchInvitationMessage()
        isSwitching = true
        MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
        MainThreadExecutor.postDelayed(TAG_SWITCH_REJECT_TIME_OUT, Runnable {
            upHangUp(HangUpType.SWITCH_REJECT_WAIT_TIMEOUT)
        }, SWITCH_TIME_OUT)

        EventBus.post(DownSwitchEvent(faceTimeModel ?: return))
    }

    /**
     * Only packets for the current model's sequence that are not yet in hangUpMap are handled.
     * Because the sequence matched, faceTimeModel is non-null throughout.
     */
    private fun downHangUp(faceTimeMessage: ControlPacket) {
        MDLog.i("wowo_face", "Get downHangUp===${faceTimeMessage.getHangupType()}")
        // ignore invalid sequence
        if (!TextUtils.equals(
                faceTimeMessage.getTimestamp().toString(),
                faceTimeModel?.sequence
            )
        ) {
            return
        }
        // 挂断列表中存在该会话时，不理会
        if (hangUpMap.containsKey(faceTimeMessage.getTimestamp().toString())) {
            return
        }

        faceTimeMessage.getHangupType()?.run {
            // Captured before the non-switch branch runs resetState, which sets hasAck to false.
            val ackReceived = hasAck
            displayDownHangupMessage(this, faceTimeMessage.name)
            when (this) {
                // Switch reasons from the peer cancel only the switch, mirroring upHangUp, and
                // leave the call in video.
                HangUpType.SWITCH_WAIT_TIMEOUT,
                HangUpType.SWITCH_TURN_OFF,
                HangUpType.SWITCH_REJECT_BUSY,
                HangUpType.SWITCH_REJECT_DISAGREE,
                HangUpType.SWITCH_REJECT_WAIT_TIMEOUT -> {
                    isSwitching = false
                    removeFaceTimeMessage()
                    EventBus.post(StopFaceTimeEvent())
                    if (myRoleType == RoleType.ANCHOR) {
                        updateState(FaceState.AUTHOR_VIDEO)
                    } else {
                        updateState(FaceState.AUDIENCE_VIDEO)
                    }

                    handler.removeMessages(TAG_SWITCH)
                    MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
                    MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
                }

                else -> {
                    // Recording the sequence makes later hang-ups, switches and invitations for it
                    // be dropped or re-answered. The switch is marked ended before the reset.
                    hangUpMap[faceTimeMessage.getTimestamp().toString()] = this
                    FaceTimeHelper.getInstance().setSwitchEnded(true)
                    EventBus.post(DownHangUpEvent(faceTimeModel ?: return))
                    resetState()
                }
            }
            when (this) {
                HangUpType.INVITATION_WAIT_TIMEOUT -> {
                    if (ackReceived) {
                        // Because run is inline, this return leaves downHangUp. A timeout after
                        // any ack is not reported as notReceivedTimeout.
                        return
                    }
                    GrowingIO.getInstance()
                        .track(
                            "onRefuseFtInvitation",
                            JsonBuilder().put(
                                "type",
                                "notReceivedTimeout"
                            ).toJson()
                        )
                }

                HangUpType.OFFLINE -> {
                    GrowingIO.getInstance()
                        .track(
                            "onRefuseFtInvitation",
                            JsonBuilder().put("type", "disconnect").toJson()
                        )
                }

                else -> {

                }
            }
        }
    }

    /**
     * Mirrors displayMyHangupMessage with wording for the peer's action. INVITATION_WAIT_TIMEOUT
     * and INVITATION_TURN_OFF delete the call row instead of rewriting it.
     */
    private fun displayDownHangupMessage(hangUpType: HangUpType, message: String) {
        when (hangUpType) {
            HangUpType.INVITATION_WAIT_TIMEOUT -> {
                removeFaceTimeMessage()
            }

            HangUpType.INVITATION_TURN_OFF -> {
                removeFaceTimeMessage()
            }

            HangUpType.INVITATION_REJECT_BUSY -> {
                updateToHangUpTextMessage("对方占线")
            }

            HangUpType.INVITATION_REJECT_DISAGREE -> {
                updateToHangUpTextMessage("对方拒绝")
            }

            HangUpType.INVITATION_REJECT_WAIT_TIMEOUT -> {
                updateToHangUpTextMessage("对方无应答")
            }

            HangUpType.SWITCH_WAIT_TIMEOUT -> {
                EventBus.post(ShowMessageEvent("对方无应答"))
            }

            HangUpType.SWITCH_TURN_OFF -> {
                EventBus.post(ShowMessageEvent("对方取消"))
            }

            HangUpType.SWITCH_REJECT_BUSY -> {
                EventBus.post(ShowMessageEvent("对方占线"))
            }

            HangUpType.SWITCH_REJECT_DISAGREE -> {
                EventBus.post(ShowMessageEvent("对方拒绝"))
            }

            HangUpType.SWITCH_REJECT_WAIT_TIMEOUT -> {
                EventBus.post(ShowMessageEvent("对方拒绝"))
            }

            HangUpType.COMMUNICATING_TURN_OFF -> {
                updateToEndMessage("共享时长")
            }

            HangUpType.OFFLINE -> {
                updateToHangUpTextMessage("对方已离线")
            }

            HangUpType.UNRECOGNIZED -> {
                updateToHangUpTextMessage("对方已断线")
            }

            else -> {

            }
        }
    }

    /**
     * Only logs; no timer watches for missing keep-alives from the peer.
     */
    private fun downKeepAlive() {
        MDLog.i("face", "Get downKeepAlive")
    }

    /**
     * 被叫（请求）时同意呼叫（接听）
     *
     */
    fun onInComingAgree() {
        // Does not change the call state. It writes the waiting row and starts the agree loop at
        // once. The loop runs until downAck or onJoinRoomSuccess stops it. Without a model, the
        // event and analytics are skipped.
        MDLog.i("wowo_face", "onInComingAgree")
        updateToAgreedWaiting()
        handler.sendEmptyMessage(TAG_AGREE)


        EventBus.post(UpAgreeEvent(faceTimeModel ?: return))
        GrowingIO.getInstance()
            .track(
                "agreeFtInvitation",
                JsonBuilder().put(
                    "type",
                    if (FaceStateManager.isMyScreen())
                        "shareMine"
                    else
                        "shareHis"
                ).toJson()
            )
    }

    /**
     * 被叫（请求）时拒绝通话（挂断）
     */
    fun onInComingRefuse() {
        // resetState runs even when upHangUp skipped sending because there was no model or the
        // sequence was already hung up.
        upHangUp(HangUpType.INVITATION_REJECT_DISAGREE)

        resetState()
    }

    /**
     * 如果切换的时间小于指定时间算作频繁切换
     */
    fun isSwitchFrequently(): Boolean {
        // True when less than FACE_TIME_SWITCH_INTERVAL ms have passed since lastSwitchTime, which
        // is set on click, success and agreement.
        return System.currentTimeMillis() - lastSwitchTime < FaceTimeHelper.FACE_TIME_SWITCH_INTERVAL
    }

    /**
     * 申请切换通话（发送本次申请）
     */
    fun onSwitchClicked() {
        // The identity carries the current role and a fresh id as its name; the peer uses that
        // name as the switch id. isSwitching is set before the loop's first tick so that upSwitch
        // does not post UpSwitchEvent twice. Without an answer in 30 s, SWITCH_WAIT_TIMEOUT is
        // sent.
        if (isSwitching) {
            EventBus.post(ShowMessageEvent("正在切换中，请勿重复点击切换"))
            return
        }
        val model = faceTimeModel ?: return
        val packet = ControlPacket.Identity.newBuilder().setRole(myRoleType)
            .setName(IdUtils.nextId())
            .build()
        switchTask = UpSwitchTask(model, packet)
        isSwitching = true
        EventBus.post(UpSwitchEvent(model))
        lastSwitchTime = System.currentTimeMillis()
        updateToApplySwitchMessage()
        handler.sendEmptyMessage(TAG_SWITCH)
        MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
        MainThreadExecutor.postDelayed(TAG_SWITCH_TIME_OUT, Runnable {
            upHangUp(HangUpType.SWITCH_WAIT_TIMEOUT)
        }, SWITCH_TIME_OUT)
    }

    /**
     * rtc room连接成功
     */
    fun onJoinRoomSuccess(roomId: String?) {
        // Enters video by role and stops the agree and invitation loops and both switch timeouts.
        // The keep-alive starts after keepAliveTime, and the call row is removed on a later
        // main-thread turn.
        MDLog.i("wowo_face", "onJoinRoomSuccess")
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_VIDEO)
        } else {
            updateState(FaceState.AUDIENCE_VIDEO)
        }
        handler.removeMessages(TAG_AGREE)
        handler.removeMessages(TAG_INVITATION)
        MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
        MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
        handler.sendEmptyMessageDelayed(TAG_KEEP_ALIVE, keepAliveTime)
        // 连接成功，移除通话消息
        MainThreadExecutor.post(Runnable {
            removeFaceTimeMessage()
        })
    }

    /**
     * 切换成功
     */
    fun onSwitchSuccess() {
        // Clearing switchTask ends the TAG_SWITCH loop on its next tick. The role then flips; for
        // example, VIEWER becomes ANCHOR, giving AUTHOR_VIDEO.
        MDLog.i("wowo_face", "onSwitchSuccess")
        switchTask = null
        removeFaceTimeMessage()
        handler.removeMessages(TAG_SWITCH)
        MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
        MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
        myRoleType = toggleRoleType(myRoleType)
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_VIDEO)
        } else {
            updateState(FaceState.AUDIENCE_VIDEO)
        }
        isSwitching = false
        lastSwitchTime = System.currentTimeMillis()

        EventBus.post(SwitchSuccessEvent(faceTimeModel ?: return))
    }

    /**
     * 同意对方的切换请求
     */
    fun onAgreeSwitch() {
        // The role flips only when FaceTimeHelper.canSwitch allows it; otherwise the state stays
        // as downSwitch set it. The switch id is recorded as agreed, so repeats of it are ignored.
        if (FaceTimeHelper.getInstance().canSwitch(isViewer())) {
            myRoleType = toggleRoleType(myRoleType)
            if (myRoleType == RoleType.ANCHOR) {
                updateState(FaceState.AUTHOR_VIDEO)
            } else {
                updateState(FaceState.AUDIENCE_VIDEO)
            }
        }
        isSwitching = false
        lastSwitchTime = System.currentTimeMillis()
        switchEventMap[lastDownSwitchId] = true
        removeFaceTimeMessage()

        // 取消切换计时
        handler.removeMessages(TAG_SWITCH)
        MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
        MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
    }

    /**
     * isSwitching is cleared before upHangUp, which also restores video and cancels timers when it
     * runs. Recording false makes downSwitch re-send the refusal for repeats of this switch id.
     */
    fun onRefuseSwitch() {
        isSwitching = false
        upHangUp(HangUpType.SWITCH_REJECT_DISAGREE)
        switchEventMap[lastDownSwitchId] = false
        removeFaceTimeMessage()
        if (myRoleType == RoleType.ANCHOR) {
            updateState(FaceState.AUTHOR_VIDEO)
        } else {
            updateState(FaceState.AUDIENCE_VIDEO)
        }

        // 拒绝切换，取消切换计时
        handler.removeMessages(TAG_SWITCH)
        MainThreadExecutor.removeByTag(TAG_SWITCH_TIME_OUT)
        MainThreadExecutor.removeByTag(TAG_SWITCH_REJECT_TIME_OUT)
    }

    fun getCurrentModel() = faceTimeModel

    /**
     * Does nothing when no call model exists.
     */
    fun setRoomId(roomId: String?) {
        faceTimeModel?.roomId = roomId
    }
    fun isAnchor() = myRoleType == RoleType.ANCHOR
    fun isViewer() = myRoleType == RoleType.VIEWER

    fun isLivingOrSwitching(session: String?): Boolean {
        return isTheSameSession(session)
                && (getState() == FaceState.AUTHOR_VIDEO
                || getState() == FaceState.AUDIENCE_VIDEO
                || getState() == FaceState.AUTHOR_VIDEO_SWITCHING
                || getState() == FaceState.AUDIENCE_VIDEO_SWITCHING)
    }

    fun isLiving(session: String?): Boolean {
        return isTheSameSession(session)
                && (getState() == FaceState.AUTHOR_VIDEO
                || getState() == FaceState.AUDIENCE_VIDEO)
    }

    /**
     * A null or empty argument never matches.
     */
    fun isTheSameSession(session: String?): Boolean {
        return !TextUtils.isEmpty(session) && TextUtils.equals(session, sessionId)
    }

    /**
     * sessionId survives resetState, so this relies on the state being non-idle.
     */
    fun isConnecting(session: String?): Boolean {
        return isTheSameSession(session) && getState() != FaceState.IDEL
    }

    /**
     * Compares the decimal roomId with the call sequence: roomId 42 matches sequence "42". Zero,
     * negative ids and a missing model never match.
     */
    fun isRoomConnecting(roomId: Long): Boolean {
        return faceTimeModel != null
                && getState() != FaceState.IDEL
                && roomId > 0L
                && !TextUtils.isEmpty(faceTimeModel?.sequence)
                && TextUtils.equals(faceTimeModel?.sequence, "$roomId")
    }

    /**
     * Reuses the row object if one exists but gives it a new messageId. The row is owned by the
     * local user only when this side placed the call. lastResendtimeStamp holds the numeric
     * sequence.
     */
    fun insertInvitationMessage() {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }

        lastTwoManChat?.run {
            messageId = IdUtils.nextId()
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            isMessageOwner = !isInvited
            isMessageRead = false
            isFakeMessage = false
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION
            if (isAnchor()) {
                messageContent = "申请看你的画面"
            } else {
                messageContent = "正在分享画面给你"
            }
            id = updateChatAndSession(this)
        }
    }

    /**
     * Written right after a successful apply. The local user is sender and owner, and the peer's
     * id is the receiver.
     */
    fun insertApplyMessage() {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }

        lastTwoManChat?.run {
            messageId = IdUtils.nextId()
            sessionId = this@FaceTimeManager.sessionId
            senderId = WowoAppHelper.getWowoxId()
            receiverId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            isMessageOwner = true
            isMessageRead = false
            isFakeMessage = false
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY
            messageContent = "等待接受"

            id = updateChatAndSession(this)
        }
    }

    /**
     * Updates only the caller's row, only while in *_CALL, and only if the row exists. For
     * example, waitTime 7 appends " 7s" to the waiting text.
     */
    fun updateApplyMessage(waitTime: Int) {
        if (isInvited) {
            return
        }
        if (getState() != FaceState.AUTHOR_CALL
            && getState() != FaceState.AUDIENCE_CALL
        ) {
            return
        }
        if (lastTwoManChat == null) {
            return
        }
        lastTwoManChat?.run {
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY
            messageContent = "等待接受" + " " + waitTime + "s"
            isMessageOwner = !isInvited
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            id = updateChatAndSession(this)
        }
    }

    fun updateToAgreedWaiting() {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }
        lastTwoManChat?.run {
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_AGREE_WAITING
            messageContent = "进入中..."
            isMessageOwner = !isInvited
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            id = updateChatAndSession(this)
        }
    }

    /**
     * Incoming switch request, so the row is not owned by the local user;
     * updateToApplySwitchMessage writes the owned counterpart.
     */
    fun updateToSwitchInvitationMessage() {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }
        lastTwoManChat?.run {
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION_SWITCH
            messageContent = "申请切换画面"
            isMessageOwner = false
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            id = updateChatAndSession(this)
        }
    }

    fun updateToApplySwitchMessage() {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }

        lastTwoManChat?.run {
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY_SWITCH
            messageContent = "申请切换画面"
            isMessageOwner = true
            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }

            id = updateChatAndSession(this)
        }
    }

    /**
     * The duration runs from 0 to currentConnectTime, which only updateConnectTime raises and
     * upInvitation or downInvitation reset to 0.
     */
    fun updateToEndMessage(message: String) {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }
        lastTwoManChat?.run {
            sessionId = this@FaceTimeManager.sessionId
            timeStamp = System.currentTimeMillis()
            isMessageRead = true
            isMessageOwner = !isInvited

            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END
            messageContent =
                message + " " + DateUtil.formatDuration(0L, currentConnectTime)
            id = updateChatAndSession(this)
        }
    }

    /**
     * End text row marked read; the call state is not changed.
     */
    fun updateToHangUpTextMessage(text: String) {
        if (lastTwoManChat == null) {
            lastTwoManChat = IMTwoManChat()
        }

        lastTwoManChat?.run {
            timeStamp = System.currentTimeMillis()
            sessionId = this@FaceTimeManager.sessionId
            isMessageRead = true
            isMessageOwner = !isInvited

            faceTimeModel?.sequence?.run {
                lastResendtimeStamp = this.toLong()
            }
            messageType = IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END
            messageContent = text
            id = updateChatAndSession(this)
        }
    }

    /**
     * Deleting and nulling the row means the next update* starts a fresh IMTwoManChat with id 0,
     * which ObjectBox inserts as a new record.
     */
    fun removeFaceTimeMessage() {
        lastTwoManChat?.run {
            WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMTwoManChat::class.java)
                .remove(this)
            lastTwoManChat = null
        }
    }

    /**
     * Refreshes the session preview and latest message type, then puts the chat. It returns the id
     * ObjectBox assigns. The update* methods store that id back on the row, so later puts
     * overwrite the same record.
     */
    fun updateChatAndSession(chat: IMTwoManChat): Long {
        getSession().run {
            timeStamp = System.currentTimeMillis()
            latestMessageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED
            latestMessageType = chat.messageType
            latestMessage = "[共享画面]"
            WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMSession::class.java).put(this)
            imSession = this
        }

        return WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMTwoManChat::class.java)
            .put(chat)
    }

    /**
     * Lookup order is the cached session, then the stored sessions matching sessionId (reduced by
     * ObjectBoxUtils.makeSureOnly), then a new unsaved session. updateChatAndSession saves it.
     * Title, avatar and pinyin are filled only when the stored user has a head photo.
     */
    private fun getSession(): IMSession {
        imSession?.run {
            if (TextUtils.equals(this.sessionId, this@FaceTimeManager.sessionId)) {
                return this
            }
        }
        val sessions = WowoAppHelper.getWowoApp().userBoxStore
            .boxFor(IMSession::class.java).query()
            .equal(IMSession_.sessionId, sessionId)
            .build().find()

        ObjectBoxUtils.makeSureOnly(
            sessions,
            WowoAppHelper.getWowoApp().userBoxStore.boxFor(IMSession::class.java)
        )?.run {
            imSession = this
            return this
        }
        val session = IMSession().apply {
            this.sessionId = this@FaceTimeManager.sessionId
            this.lastShowTime = 0L
            this.sessionTitle = ""
            this.avatorUrl = ""
            this.unreadCount = 0
            val info: DBUserInfo? = UserInfoStore.loadUser(this@FaceTimeManager.sessionId)

            if (!TextUtils.isEmpty(info?.headPhoto)) {
                this.sessionTitle = info?.remarkNameOrNickname
                this.avatorUrl = info?.headPhoto
                this.pinyinNickName =
                    PinyinUtils.toPinyin(info?.originalNickName + info?.remarkName)
            }
        }
        imSession = session
        return session
    }

    /**
     * Keeps only increasing values: after 30000, a report of 20000 is ignored.
     */
    fun updateConnectTime(time: Long) {
        if (time >= currentConnectTime) {
            currentConnectTime = time
        }
    }

    /**
     * Ends the call with COMMUNICATING_TURN_OFF only if a non-idle call is with this id.
     */
    fun onDelete(wowoxId: String) {
        if (TextUtils.isEmpty(wowoxId)) {
            return
        }
        if (isConnecting(wowoxId)) {
            upHangUp(HangUpType.COMMUNICATING_TURN_OFF)
        }
    }


}
