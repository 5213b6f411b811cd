package unnamed

internal object ShowSaveFailure1 : Runnable {
    override fun run() {
        ToastManager.show("保存失败")
    }
}
