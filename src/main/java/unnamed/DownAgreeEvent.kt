package unnamed

/**
 * 同意
 */
class DownAgreeEvent(var model: FaceTimeModel) : BaseFaceTimeEvent()
