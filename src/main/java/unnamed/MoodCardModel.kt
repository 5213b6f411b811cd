/*
 * Shows a recommended-mood card: a title above a three-column grid of moods, with
 * MoodCardClickHook attached to the grid. Each holder keeps its own nested adapter, so a recycled
 * card reuses the grid and only swaps the data list.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.EmojiCradBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.ViewUtils
import com.lanrerix.basedataobjectbox.feed.FeedMoodBean

class MoodCardModel(val bean: EmojiCradBean) : CementModel<MoodCardModel.MoodCardHolder>() {
	private var flag = false

	override fun getLayoutRes(): Int {
		return R.layout.item_card_recommend_mood
	}

	override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<MoodCardHolder> {
		return MoodCardHolderCreator
	}


	/**
	 * Any other MoodCardModel counts as the same content, whatever its bean. Other model types
	 * fall back to the base comparison.
	 */
	override fun isContentTheSame(item: CementModel<*>): Boolean {
		return if (item is MoodCardModel) {
			true
		} else {
			super.isContentTheSame(item)
		}
	}

	/**
	 * Every MoodCardModel counts as the same item as any other, regardless of bean.
	 */
	override fun isItemTheSame(item: CementModel<*>): Boolean {
		return if (item is MoodCardModel) {
			true
		} else {
			super.isItemTheSame(item)
		}
	}


	override fun bindData(holder: MoodCardHolder) {
		super.bindData(holder)
		val title = holder.title
		title.text = bean.title

		// The grid is built only on a holder's first bind. Every bind fills it with this card's
		// moods, since a recycled holder may still show another card's.
		if (holder.adapter == null) {
			val adapter = SimpleCementAdapter()
			holder.adapter = adapter
			holder.moodList.layoutManager = GridLayoutManager(holder.itemView.context, 3)
			holder.moodList.adapter = adapter
			holder.adapter?.addEventHook(MoodCardClickHook(FeedMoodItemModel.MoodHolder::class.java))
		}

		// Only the first nine moods are shown in the 3-column grid
		val list = bean.emoji
		// With twelve emoji, min(9, 12) keeps indices 0 to 8. With four, all four are kept. A null
		// list passes null, which wrapModel turns into an empty list.
		holder.adapter?.updateDataList(wrapModel(list?.subList(0, Math.min(9, list.size))))
	}

	/**
	 * Wraps each bean in its own FeedMoodItemModel, keeping order. A null or empty input gives a
	 * new empty list.
	 */
	private fun wrapModel(list: List<FeedMoodBean>?): List<FeedMoodItemModel> = if (CollectionUtils.isEmpty(list)) {
		ArrayList()
	} else {
		val size = list!!.size
		val ret = ArrayList<FeedMoodItemModel>(size)
		for (i in 0 until size) {
			ret.add(FeedMoodItemModel(list[i]))
		}
		ret
	}

	class MoodCardHolder(itemView: View) : CementViewHolder(itemView) {
		/**
		 * Null until the first bind creates the grid adapter. It then stays with the holder across
		 * recycling.
		 */
		var adapter: SimpleCementAdapter? = null
		val title = ViewUtils.findView(itemView, R.id.moodCardTitle) as TextView
		val moodList = ViewUtils.findView(itemView, R.id.moodList) as RecyclerView
	}
}
