/*
 * Shows a list of BannerBean items in a wheel-style pager inside a list row, and hides the pager
 * when the list is empty. The model holds the list and binds it into a holder, which looks up the
 * pager view lazily on first use. setData only replaces the stored list, so the pager does not
 * change until the next bind.
 */
package unnamed

import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.BannerBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.view.viewpager.BannerWheelViewPager
import com.talvetra.wwutil.ViewUtil

class FeedBannerModel(private var mData: List<BannerBean>) : CementModel<FeedBannerModel.BannerHolder>() {

    fun getData(): List<BannerBean> {
        return mData
    }

    fun setData(data: List<BannerBean>) {
        mData = data
    }

    override fun bindData(holder: BannerHolder) {
        if (mData.isNotEmpty()) {
            holder.imageSwitcher.visibility = View.VISIBLE
            // Loading the data and starting the scroll are posted to the view's queue, so they run
            // after this bind returns, with the data set before the movement starts.
            holder.imageSwitcher.post {
                holder.imageSwitcher.setDataForPager(mData)
                holder.imageSwitcher.startMove()
            }
        } else {
            // For an empty list, the pager's movement is stopped before the view is removed from
            // layout.
            holder.imageSwitcher.stopMove()
            holder.imageSwitcher.visibility = View.GONE
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_main_banner
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<BannerHolder> {
        return CementAdapter.IViewHolderCreator { BannerHolder(it) }
    }

    class BannerHolder(view: View) : CementViewHolder(view) {
        val imageSwitcher by lazy {
            ViewUtil.findView<BannerWheelViewPager>(itemView, R.id.feedBannerImageSwitcher)
        }
    }
}
