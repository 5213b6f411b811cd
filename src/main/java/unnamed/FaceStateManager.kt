package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the state of the shared-screen call (FaceState) for the whole app: FaceTimeManager and
 * FaceTimeHelper set it, the camera, publish and chat screens read it. While the video runs it
 * counts the call's time on the main thread and tells the listeners and delegates each second.
 */
class FaceStateManager private constructor() {

    private val listeners = CopyOnWriteArrayList<FaceStateListener>()
    private val delegates = CopyOnWriteArrayList<IFaceTimeDelegate>()

    fun addListener(listener: FaceStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: FaceStateListener) {
        listeners.remove(listener)
    }

    fun addDelegate(delegate: IFaceTimeDelegate) {
        if (!delegates.contains(delegate)) delegates.add(delegate)
    }

    fun removeDelegate(delegate: IFaceTimeDelegate) {
        delegates.remove(delegate)
    }

    companion object {
        /** Ticks the call's time each second. */
        private const val MSG_TICK = 100000

        /** Sent back by the floating-window permission screen: the state is told again. */
        private const val MSG_REFRESH = 100001

        private const val TICK = 1000L

        private val ins = FaceStateManager()

        @get:JvmName("currentState")
        @set:JvmName("changeState")
        var state: FaceState = FaceState.IDEL
            private set

        private var roomId: String? = null

        /** When the video started (elapsedRealtime), 0 while none runs. */
        private var startTime = 0L

        val handler: Handler by lazy {
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        MSG_TICK -> tick()
                        MSG_REFRESH -> notifyChanged()
                    }
                }
            }
        }

        fun getInstance(): FaceStateManager = ins

        fun getState(): FaceState = state

        /** Sets the state; the time starts with the video and stops when the state goes back to IDEL. */
        fun setState(faceState: FaceState) {
            state = faceState
            if (isRunning() && startTime == 0L) {
                startTime = SystemClock.elapsedRealtime()
                handler.removeMessages(MSG_TICK)
                handler.sendEmptyMessageDelayed(MSG_TICK, TICK)
                ins.delegates.forEach { it.onFaceTimeStart() }
            } else if (faceState == FaceState.IDEL) {
                handler.removeMessages(MSG_TICK)
                startTime = 0L
            }
        }

        fun updateState(faceState: FaceState) {
            setState(faceState)
            notifyChanged()
        }

        fun notifyChanged() {
            ins.delegates.forEach { it.updateFaceTime() }
        }

        fun setRoomId(roomId: String?) {
            this.roomId = roomId
        }

        /** The call's time so far in ms, 0 when no video runs. */
        fun getTime(): Long = if (startTime == 0L) 0L else SystemClock.elapsedRealtime() - startTime

        /** Anything but IDEL: a call is being asked for, rung, joined or shown. */
        fun isActive(): Boolean = state != FaceState.IDEL

        /** The video runs (or switches sides): a screen is being shared. */
        fun isRunning(): Boolean = state == FaceState.AUTHOR_VIDEO || state == FaceState.AUDIENCE_VIDEO
                || state == FaceState.AUTHOR_VIDEO_SWITCHING || state == FaceState.AUDIENCE_VIDEO_SWITCHING

        /** This side shares its screen (AUTHOR_*, INCOMING_AUTHOR_*). */
        val isAuthorRole: Boolean
            get() = state.name.contains("AUTHOR")

        /** This side watches the other's screen (AUDIENCE_*, INCOMING_AUDIENCE_*). */
        val isAudienceRole: Boolean
            get() = state.name.contains("AUDIENCE")

        val isMine: Boolean
            get() = isAuthorRole

        fun isMyScreen(): Boolean = isAuthorRole

        /** A call with this user is under way (asked for, ringing or running). */
        fun isSessionActive(wowoxId: String?): Boolean = FaceTimeManager.instance.isConnecting(wowoxId)

        /** Ends the running call's time: the listeners and delegates get the total, then the state resets. */
        fun stop() {
            val total = getTime()
            handler.removeMessages(MSG_TICK)
            ins.listeners.forEach { it.onTimeFinished(total) }
            ins.delegates.forEach { it.updateCutdownFinish(total) }
            reset()
        }

        /** Back to IDEL with no room and no time; the listeners are told. */
        fun reset() {
            setState(FaceState.IDEL)
            roomId = null
            ins.listeners.forEach { it.onStateReset() }
        }

        private fun tick() {
            if (!isRunning()) return
            val time = getTime()
            ins.listeners.forEach { it.onTimeUpdated(time) }
            ins.delegates.forEach { it.updateCutdownTime(time) }
            handler.sendEmptyMessageDelayed(MSG_TICK, TICK)
        }
    }
}
