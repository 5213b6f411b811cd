package unnamed

/**
 * Posted on the EventBus once my profile was saved.
 */
class ProfileUpdateEvent
