/*
 * A BaseEvent subclass that carries a single mutable wowoxId string.
 */
package unnamed

class DeleteFriendEvent(var wowoxId: String) : BaseEvent()
