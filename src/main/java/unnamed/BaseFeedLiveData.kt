/*
 * Publishes feed change events to observers and keeps a local ObjectBox store of feed beans in
 * step with them, matching beans by fid rather than by id. notifyDbDataChanged reads a mode
 * constant and routes the list to removal, id-reusing writes or updates of rows already stored,
 * and these paths share the fid query helper. The class also holds one comment Draft whose entries
 * are keyed by reply target.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.FeedChangeEventData
import com.talvetra.framework.utils.CommentInputPopup
import com.lanrerix.basedataobjectbox.feed.DbFeedBean
import com.lanrerix.basedataobjectbox.feed.DbFeedBean_
import io.objectbox.Box

open class BaseFeedLiveData : LiveData<FeedChangeEventData>() {
	/**
	 * Resolved once from the app's user BoxStore when the LiveData is constructed, and shared with
	 * subclasses for their own queries.
	 */
	protected val mDataBox: Box<DbFeedBean> = WowoAppHelper.getWowoApp().userBoxStore.boxFor(DbFeedBean::class.java)
	
	val mGifManager: FeedGifManager by lazy {
		FeedGifManager()
	}
	
	private var mDraft: Draft? = null
	
	open fun setDraft(draft: Draft?) {
		mDraft = draft
	}
	
	open fun getDraft(): Draft? {
		return mDraft
	}
	
	class Draft {
		val inputInfos: HashMap<String, CommentInputPopup.CommentDraft> by lazy {
			
			HashMap<String, CommentInputPopup.CommentDraft>()
		}
		
		var currKey: String = ""
		
		fun save(info: CommentInputPopup.CommentDraft, key: String? = null) {
			// With no explicit key, the key comes from the reply name and comment id, e.g.
			// generateKey(" 12 ", "7") gives "12&$&7", and a later save with the same pair
			// replaces the stored entry.
			currKey = key ?: generateKey(info.replyToName, info.replyTarget?.commentId)
			inputInfos[currKey] = info
		}
		
		// key format: "<trimmed fid>&$&<trimmed commentId>"
		fun generateKey(fid: String?, commentId: String? = ""): String {
			// Null parts become empty strings, so generateKey(null, null) yields just the
			// separator.
			return StringBuilder().append(fid?.trim() ?: "").append("&$&").append(commentId?.trim() ?: "").toString()
		}
		
		fun getDefaultKey(): String {
			// Uses this Draft's hashCode, so the key differs between Draft instances.
			return hashCode().toString()
		}
	}
	
	open fun notifyViewDataChanged(data: FeedChangeEventData?) {
		// setValue is the LiveData main-thread setter, so callers must be on the main thread.
		setValue(data)
	}
	
	open fun notifyDbDataChanged(mode: Int, list: List<DbFeedBean>?) {
		// A mode outside the five constants leaves the box unchanged.
		when (mode) {
			MODE_REMOVE_ALL -> {
				mDataBox.removeAll()
			}
			MODE_REMOVE_UPDATE -> {
				// After removeAll the box is empty, so updateBeans finds no stored fid and every
				// bean is written with the id it already carries.
				mDataBox.removeAll()
				updateBeans(list)
			}
			MODE_REMOVE -> {
				remove(list)
			}
			MODE_UPDATE_JUST -> {
				updateBeans(list)
			}
			MODE_UPDATE -> {
				updateExisting(list)
			}
		}
	}
	
	private fun remove(beans: List<DbFeedBean>?) {
		val dels = beans ?: emptyList()
		// The single-bean path removes only the first row with that fid, while the list path
		// removes every row whose fid matches; an empty list takes the list path and removes
		// nothing.
		if (dels.size == 1) {
			val bean = query(dels[0].fid)
			if (bean != null) {
				mDataBox.remove(bean)
			}
		} else {
			val list = mutableListOf<DbFeedBean>()
			for (old in mDataBox.all) {
				for (news in dels) {
					if (TextUtils.equals(news.fid, old.fid)) {
						list.add(old)
						break
					}
				}
			}
			mDataBox.remove(list)
		}
	}
	
	// stores all beans, reusing the ids of beans already stored with the same fid
	private fun updateBeans(beans: List<DbFeedBean>?) {
		val news = beans ?: emptyList()
		if (news.size == 1) {
			val bean = news[0]
			val old = query(bean.fid)
			if (old != null) {
				// Copying the stored id makes the following put overwrite that row instead of
				// adding a second bean with the same fid.
				bean.id = old.id
			}
		} else {
			val dels = mDataBox.all
			for (news in news) {
				for (old in dels) {
					if (TextUtils.equals(news.fid, old.fid)) {
						news.id = old.id
						break
					}
				}
			}
		}
		mDataBox.put(news)
	}
	
	// only stores beans whose fid is already stored
	private fun updateExisting(beans: List<DbFeedBean>?) {
		val news = beans ?: emptyList()
		if (news.size == 1) {
			val bean = news[0]
			val old = query(bean.fid)
			if (old != null) {
				bean.id = old.id
				mDataBox.put(news)
			}
		} else {
			val olds = mDataBox.all
			val dels = mutableListOf<DbFeedBean>()
			for (news in news) {
				for (old in olds) {
					if (TextUtils.equals(news.fid, old.fid)) {
						news.id = old.id
						dels.add(news)
						break
					}
				}
			}
			mDataBox.put(dels)
		}
	}
	
	/**
	 * A null fid is queried as an empty string, and findFirst returns one match even when several
	 * rows share the fid.
	 */
	private fun query(fid: String?): DbFeedBean? {
		return mDataBox.query()
			.equal(DbFeedBean_.fid, fid ?: "")
			.build()
			.findFirst()
	}
	
	companion object {
		const val MODE_REMOVE_ALL = 0
		const val MODE_REMOVE_UPDATE = 1
		const val MODE_REMOVE = 2
		const val MODE_UPDATE_JUST = 3
		const val MODE_UPDATE = 4
	}
	
}
