package unnamed

import android.view.View
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

/** A tap on a commenter's avatar in a feed row opens the commenter's profile. */
class AvatarClickListener(private val user: DBUserInfo?) : View.OnClickListener {
    override fun onClick(v: View) {
        val wowoId = user?.wowoId ?: return
        Router.getInstance().build("/mine/profile")
            .withString("user.info.wowo.id", wowoId)
            .withString("profile.from", "feed")
            .navigation(v.context)
    }
}
