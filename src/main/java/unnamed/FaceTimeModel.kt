package unnamed

/**
 * One FaceTime call: the other user's wowo id, the call's sequence (the server's timestamp of it,
 * as a decimal string), the room name and the level the server gave.
 */
class FaceTimeModel(val wowoId: String, val sequence: String, val name: String, val level: Int) {
    /** The RTC room: the call's room name until the streamer joins a channel under another id. */
    var roomId: String? = name
    /** The room key the streamer joins with: the call's sequence. */
    val token: String get() = sequence
    /** The other user of the call. */
    val bWowoxId: String get() = wowoId
    /** This user's uid in the room (0 until set). */
    var userId: Int = 0

    /** The users the call's floating window shows: the other user. */
    fun getItems(): List<String> = listOf(wowoId)
}
