package unnamed

/**
 * Posted when the IM server says a friend request came in.
 */
class FriendRequestEvent : BaseEvent()
