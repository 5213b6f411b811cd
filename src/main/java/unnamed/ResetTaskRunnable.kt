/*
 * Shared Runnable that marks the FaceTimeHelper switch as ended.
 */
package unnamed

internal object ResetTaskRunnable : Runnable {
    override fun run() {
        FaceTimeHelper.getInstance().setSwitchEnded(true)
    }

}
