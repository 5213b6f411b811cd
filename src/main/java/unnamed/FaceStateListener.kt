package unnamed

/**
 * Told by FaceStateManager about the running call: its time each second, its end (with the total
 * time) and a reset of the state.
 */
interface FaceStateListener {
    fun onTimeUpdated(elapsedTime: Long)
    fun onTimeFinished(totalTime: Long)
    fun onStateReset()
}
