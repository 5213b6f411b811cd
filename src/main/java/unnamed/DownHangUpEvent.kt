package unnamed

/**
 *  挂断
 */
class DownHangUpEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
