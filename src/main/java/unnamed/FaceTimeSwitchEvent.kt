package unnamed

/**
 * 申请切换画面（切换面板上的点击）
 */
class FaceTimeSwitchEvent
