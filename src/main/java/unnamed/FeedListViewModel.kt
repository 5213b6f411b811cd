package unnamed

import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean_

/** The main feed list's live data: the feeds kept in the local box, newest first. */
class FeedListViewModel : BaseFeedLiveData() {
    fun queryFeedsFromDb(): MutableList<DbFeedBean> {
        return mDataBox.query()
            .orderDesc(DbFeedBean_.createTime)
            .build()
            .find()
    }
}
