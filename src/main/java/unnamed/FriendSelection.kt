package unnamed

import com.lanrerix.basedataobjectbox.DBContact
import com.lanrerix.basedataobjectbox.friend.FriendBean

/**
 * One user a feed is shown to: a friend, or a phone contact.
 */
class FriendSelection {
    var isFriend: Boolean = false
    var friend: FriendBean? = null
    var contact: DBContact? = null
}
