/*
 * Builds a FeedChangeEventData from notify's arguments and posts it on EventBus inside a
 * FeedChangeEvent; the private constructor leaves notify as the only creator.
 */
package unnamed

import com.talvetra.framework.bean.FeedChangeEventData
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo

class FeedChangeEvent private constructor(
    val mWrapData: FeedChangeEventData,
) : BaseEvent() {
    companion object {
        /**
         * Java callers get overloads; omitted values default to TARGET_ALL, false, null, null and
         * 0.
         */
        @JvmOverloads
        fun notify(
            action: Int,
            target: Int = FeedChangeEventData.TARGET_ALL,
            scrollToTop: Boolean = false,
            updateBean: MutableList<DbFeedBean>? = null,
            updateUserInfo: DBUserInfo? = null,
            relationStatus: Int = 0
        ) {
            val data = FeedChangeEventData(
                target,
                action,
                scrollToTop,
                updateBean,
                updateUserInfo,
                relationStatus
            )
            EventBus.post(FeedChangeEvent(data))
        }
    }
}
