package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Opens the scanning screen for a result: the target activity class and the code formats it
 * should read (e.g. "QR_CODE") are set before start.
 */
class QrCodeScanner(private val activity: Activity) {

    private var targetClass: Class<*>? = null
    private var extras: Array<String> = arrayOf()

    fun setTargetClass(targetClass: Class<*>) {
        this.targetClass = targetClass
    }

    fun setExtras(extras: Array<String>) {
        this.extras = extras
    }

    fun start() {
        val intent = Intent(activity, targetClass)
        intent.putExtra(SCAN_FORMATS, extras.joinToString(","))
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val SCAN_FORMATS = "SCAN_FORMATS"
        const val REQUEST_CODE = 0x0000c0de
    }
}
