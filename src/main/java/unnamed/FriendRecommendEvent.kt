package unnamed

/**
 * Posted on the EventBus when the friend recommendation screen goes away.
 */
class FriendRecommendEvent
