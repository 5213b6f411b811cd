package unnamed

/**
 * Posted when something needs a signed-in user and there is none; from names the sender.
 */
class NotLoginEvent(val from: String)
