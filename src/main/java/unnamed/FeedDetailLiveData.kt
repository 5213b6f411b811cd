/*
 * Reads every stored feed bean with a given fid, returning an empty mutable list when the fid is
 * null or empty.
 */
package unnamed

import android.text.TextUtils
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean_

class FeedDetailLiveData : BaseFeedLiveData() {
	fun getData(fid: String?): MutableList<DbFeedBean> {
		return if (TextUtils.isEmpty(fid)) {
			mutableListOf()
		} else {
			mDataBox.query()
				.equal(DbFeedBean_.fid, fid!!)
				.build()
				.find()
		}
	}
}
