/*
 * Shows a banner card in a list adapter by passing the bean's banner list to a wheel view pager
 * found in the card layout. Each new model takes the shared id counter's current value as its id
 * and lowers the counter by one. For diffing, any two banner cards are the same item, and they
 * have the same content only if their banner lists are equal.
 */
package unnamed

import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.BannerCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.view.viewpager.BannerWheelViewPager
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

class BannerCardModel(val bean: BannerCardBean) : CementModel<BannerCardModel.BannerCardHolder>(CementModel.idCounter--) {

    override fun getLayoutRes(): Int {
        return R.layout.item_card_new_banner
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<BannerCardHolder> {
        return BannerCardHolderCreator
    }

    /**
     * Two banner cards count as the same content only when their banner lists are equal, so a diff
     * rebinds one for a new banner list.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is BannerCardModel) {
            item.bean.banners == bean.banners
        } else {
            super.isContentTheSame(item)
        }
    }

    /**
     * Any BannerCardModel matches any other BannerCardModel as the same item, whatever beans they
     * hold.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is BannerCardModel) {
            true
        } else {
            super.isItemTheSame(item)
        }
    }

    override fun bindData(holder: BannerCardHolder) {
        super.bindData(holder)

        // When there are no banners, the pager is not touched and keeps whatever it was last
        // given.
        if (!CollectionUtils.isEmpty(bean.banners)) {
            holder.banner.setDataForPager(bean.banners!!)
            // Runs on every bind that sets banners, right after the new list is handed to the
            // pager.
            holder.banner.stopMove()
        }
    }

    object BannerCardHolderCreator : CementAdapter.IViewHolderCreator<BannerCardHolder> {
        override fun create(view: View): BannerCardHolder {
            return BannerCardHolder(view)
        }
    }

    class BannerCardHolder(view: View) : CementViewHolder(view) {
        val banner = DisplayUtil.findView<BannerWheelViewPager>(view, R.id.banner)
    }
}
