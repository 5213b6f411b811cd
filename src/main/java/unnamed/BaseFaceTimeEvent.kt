package unnamed

/**
 * Base of the events that FaceTimeManager posts on the event bus.
 */
open class BaseFaceTimeEvent
