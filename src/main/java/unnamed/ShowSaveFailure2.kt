package unnamed

internal object ShowSaveFailure2 : Runnable {
    override fun run() {
        ToastManager.show("保存失败")
    }
}
