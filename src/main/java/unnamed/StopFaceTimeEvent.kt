package unnamed

/**
 * The call is over: the FaceTime screen closes.
 */
class StopFaceTimeEvent : BaseFaceTimeEvent()
