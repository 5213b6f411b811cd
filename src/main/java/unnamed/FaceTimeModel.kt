package unnamed

/**
 * One FaceTime call: the other user's wowo id, the call's sequence (the server's timestamp of it,
 * as a decimal string), the room name and the level the server gave.
 */
class FaceTimeModel(val wowoId: String, val sequence: String, val name: String, val level: Int)
