package unnamed

/**
 * 切换式样
 */
class DownSwitchEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
