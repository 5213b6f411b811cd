package unnamed

/**
 * Base of the app's own events (DeleteFriendEvent, FeedChangeEvent) that go over the event bus.
 */
open class BaseEvent
