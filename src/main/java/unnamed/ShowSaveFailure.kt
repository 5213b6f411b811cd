/*
 * Stateless Runnable that shows a fixed save-failure toast each time it runs.
 */
package unnamed

internal object ShowSaveFailure : Runnable {
    override fun run() {
        ToastManager.show("保存失败")
    }
}
