package unnamed

internal object ShowSaveFailure3 : Runnable {
    override fun run() {
        ToastManager.show("保存失败")
    }
}
