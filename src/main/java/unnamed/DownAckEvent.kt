package unnamed

/**
 * 对方回复
 */
class DownAckEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
