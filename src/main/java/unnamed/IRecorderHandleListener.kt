package unnamed

/**
 * What the record button asks of its page.
 */
interface IRecorderHandleListener {
    fun startRecording()

    fun takePhoto()

    /** needGoto: the recording is long enough to go on to its preview. */
    fun stopRecording(needGoto: Boolean)
}
