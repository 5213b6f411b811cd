/*
 * Adapts a list of FeedModel pages to an androidx PagerAdapter and passes navigator scroll events
 * on to them. setData stores the list and treats its last item as the load-more model.
 * instantiateItem attaches and binds each model, gives the last one a load state, and asks the
 * listener for more data when more is expected. setPrimaryItem keeps a single model shown by
 * hiding the previous one. The setLoadMore methods rebind the load-more model with a numeric state
 * after a load starts, completes or fails.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvetra.framework.view.viewpager.helper.NavigatorHelper

/**
 * Pages are the FeedModel objects themselves, so instantiateItem returns the model and
 * isViewFromObject asks the model whether it owns the view.
 */
class FeedPagerAdapter : PagerAdapter(), NavigatorHelper.OnNavigatorScrollListener {

  private var mData: List<FeedModel<out BaseFeedHolder>> = emptyList()
  private var mLoadMoreFeedModel: FeedModel<out BaseFeedHolder>? = null
  private var mCurrentFeedModel: FeedModel<out BaseFeedHolder>? = null
  private var mLoadMoreListener: LoadMoreListener? = null
  private var mHasMore = false
  /**
   * Holds the size seen on the last getCount call, so changes made to the list without setData can
   * be detected.
   */
  private var mLastRealCount: Int = 0
  /**
   * Starts at -1, so the first selection has no earlier model to unselect.
   */
  private var mLastSelectedIndex = -1

  fun getLoadMoreModel(): FeedModel<BaseFeedHolder>? {
    return mLoadMoreFeedModel
  }

  private val mHookHelper by lazy { FeedEventHookHelper() }

  fun setHasMore(hasMore: Boolean) {
    mHasMore = hasMore
  }

  /**
   * Completion uses state 1 and failure (below) uses state 2, and each rebinds with an empty
   * Bundle.
   */
  fun setLoadMoreComplete() {
    mLoadMoreFeedModel?.setPosition(1)
    mLoadMoreFeedModel?.bindView(Bundle())
  }

  fun setLoadMoreFailed() {
    mLoadMoreFeedModel?.setPosition(2)
    mLoadMoreFeedModel?.bindView(Bundle())
  }

  fun setLoadMoreStart() {
    // 3 while more data is expected, 4 when there is none; only for the last item
    val position = if (mHasMore) {
      // For example, with mHasMore true and the load-more model still the list's last item, the
      // state is 3. If another item has become last, the state is 0.
      if (mLoadMoreFeedModel != null && mLoadMoreFeedModel == mData.lastOrNull()) {
        3
      } else {
        0
      }
    } else {
      if (mLoadMoreFeedModel != null && mLoadMoreFeedModel == mData.lastOrNull()) {
        4
      } else {
        0
      }
    }
    mLoadMoreFeedModel?.setPosition(position)
    mLoadMoreFeedModel?.bindView(Bundle())
  }


  fun setLoadMoreListener(listener: LoadMoreListener) {
    mLoadMoreListener = listener
  }

  fun getData(): List<FeedModel<BaseFeedHolder>> {
    return mData
  }

  fun setData(data: List<FeedModel<out BaseFeedHolder>>?) {
    mData = data ?: emptyList()
    // The last item doubles as the load-more model, and an empty or null list leaves it null.
    mLoadMoreFeedModel = mData.lastOrNull()
    notifyDataSetChanged()
  }

  fun <BFH : BaseFeedHolder, FM : FeedModel<out BFH>> addEventHook(hook: FeedEventHook<BFH, FM>) {
    // The cast widens the hook's generic types so every hook fits one helper, and those types are
    // not checked here.
    @Suppress("UNCHECKED_CAST")
    mHookHelper.add(hook as FeedEventHook<BaseFeedHolder, FeedModel<BaseFeedHolder>>)
  }


  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    // An object that is not a FeedModel never matches a view.
    return (`object` as? FeedModel<*>)?.isViewFromObject(view) ?: false
  }

  override fun getCount(): Int {
    // mLastRealCount is updated before notifying, so a getCount call made while that notification
    // is handled sees equal sizes and does not notify again.
    if (mLastRealCount != mData.size) {
      mLastRealCount = mData.size
      notifyDataSetChanged()
    }
    return mData.size
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    (`object` as? FeedModel<*>)?.detachView(container)
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val model = mData[position]
    model.attachView(container)

    // The load state is passed to setPosition and the index to setLoadState, and then the first
    // bind runs with a null Bundle.
    val state = getLoadState(position)
    model.setPosition(state)
    model.setLoadState(position)
    model.bindView(null)

    mHookHelper.attachToView(model)

    // Every page except the current primary one starts hidden, and setPrimaryItem shows a page
    // later.
    if (model != mCurrentFeedModel) {
      model.hide()
    }
    // Instantiating the last page while more data is expected starts a load. For example, with 10
    // items and mHasMore true, position 9 gives state 1 and loadMore runs.
    if (state == 1) {
      mLoadMoreListener?.loadMore()
    }
    return model
  }

  // 1 for the last item while more data is expected, 4 for the last item when there is none, 0 otherwise
  private fun getLoadState(position: Int): Int {
    return if (mHasMore) {
      // count goes through getCount, so this comparison can itself trigger a data-set change
      // notification.
      if (position == count - 1) {
        1
      } else {
        0
      }
    } else {
      if (position == count - 1) {
        4
      } else {
        0
      }
    }
  }

  override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    mData.getOrNull(index)?.let {
      it.onEnter(index, totalCount, enterPercent, leftToRight)
    }
  }

  override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    mData.getOrNull(index)?.let {
      it.onLeave(index, totalCount, leavePercent, leftToRight)
    }
  }

  override fun onSelected(index: Int, totalCount: Int) {
    // The previously selected model gets onUnSelected first. getOrNull skips it when the index is
    // -1 or is past the end of a list that has shrunk.
    mData.getOrNull(mLastSelectedIndex)?.let {
      it.onUnSelected(mLastSelectedIndex, totalCount)
    }
    mData.getOrNull(index)?.let {
      it.onSelected(index, totalCount)
    }
    mLastSelectedIndex = index
  }

  override fun onDeselected(index: Int, totalCount: Int) {
    mData.getOrNull(index)?.let {
      it.onDeselected(index, totalCount)
    }
  }

  override fun getItemPosition(`object`: Any): Int {
    if (`object` !is FeedModel<*>) {
      return POSITION_NONE
    }
    // Returns the index of the first model that isEquals the object, so the pager keeps that page.
    // POSITION_NONE makes the pager drop the page.
    mData.forEachIndexed { index, each ->
      if (each.isEquals(`object`)) {
        return index
      }
    }

    return POSITION_NONE
  }

  override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
    // The identity check means repeated calls for the same page do nothing.
    if (`object` is FeedModel<*> && mCurrentFeedModel !== `object`) {
      mCurrentFeedModel?.hide()
      `object`.show()
      mCurrentFeedModel = `object`
    }
  }
}
