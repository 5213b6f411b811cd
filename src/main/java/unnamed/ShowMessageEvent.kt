package unnamed

/**
 * A text about the call for the FaceTime screen to show.
 */
class ShowMessageEvent(val message: String) : BaseFaceTimeEvent()
