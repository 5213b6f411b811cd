/*
 * Runnable, posted to the main thread, that shows a save-success toast.
 */
package unnamed

internal object ShowSaveSuccess : Runnable {
    override fun run() {
        ToastManager.show("保存成功")
    }
}
