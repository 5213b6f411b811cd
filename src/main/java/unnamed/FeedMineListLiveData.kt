/*
 * Lists every stored feed bean whose author id equals the given id; a null id is queried as an
 * empty string.
 */
package unnamed

import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean_

class FeedMineListLiveData : BaseFeedLiveData() {
	fun getData(authorWowoId: String?): MutableList<DbFeedBean> {
		return mDataBox.query()
			.equal(DbFeedBean_.authorWowoxId, authorWowoId ?: "")
			.build()
			.find()
	}
}
