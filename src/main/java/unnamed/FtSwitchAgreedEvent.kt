package unnamed

/**
 * 同意切换画面
 */
class FtSwitchAgreedEvent
