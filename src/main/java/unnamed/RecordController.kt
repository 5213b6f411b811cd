package unnamed

import com.talvetra.framework.view.progress.RoundProgressBarWidthNumber
import com.talvetra.wowox.publish.view.widget.RecordButton

/**
 * Joins the record button and its progress ring to the page: a tap takes a photo, a long press
 * records; the ring runs once the recorder has really started.
 */
class RecordController(
    private val button: RecordButton,
    private val progressBar: RoundProgressBarWidthNumber,
    private val listener: IRecorderHandleListener
) : CaptureListener {

    fun init() {
        button.setProgressBar(progressBar)
        button.captureLisenter = this
    }

    override fun takePicture() {
        listener.takePhoto()
    }

    override fun onStartRecord(duration: Long) {
        listener.startRecording()
    }

    override fun onPressCancel() {
    }

    override fun onRecordEnd(recordedTime: Long) {
        // The button refuses recordings shorter than a second; those don't go on to the preview.
        listener.stopRecording(recordedTime >= 1000L)
    }

    override fun onRecordProgress(recordedTime: Long) {
    }

    /** The recorder started: the countdown and the ring begin. */
    fun onStart() {
        button.startProgress()
    }

    fun onStop() {
        button.stopAndReset()
    }

    fun onReset() {
        button.stopAndReset()
    }
}
