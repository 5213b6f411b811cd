package unnamed

/** What a user's name in a feed comment carries: the user's id and the name shown. */
class UserTouchData : ITouchData {
    var wowoid: String = ""
    var remarkName: String = ""
}
