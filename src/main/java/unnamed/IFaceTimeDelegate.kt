package unnamed

/**
 * A screen that shows the shared-screen call (the chat's input panel): FaceStateManager hands it
 * the call's time each second, the end of the call, the start of the video and each state change.
 */
interface IFaceTimeDelegate {
    fun updateCutdownTime(leftForCutDownTime: Long)
    fun updateCutdownFinish(finishTime: Long)
    fun onFaceTimeStart()
    fun updateFaceTime()
}
