package unnamed

/** A feed scene change posted on the event bus; isApril turns the feed list upside down once. */
class FeedSceneEvent(val isApril: Boolean = false)
