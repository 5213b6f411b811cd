/*
 * Supplies the footer row of a feed detail list built on the Cement adapter and picks its
 * background from isText. Both bindData overloads end in the payload version, which sets one of
 * two ripple drawables on the item view.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import com.talvetra.business_feed.R
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.DisplayUtil

class FeedDetailFooterModel(var isText: Boolean) : CementModel<FeedDetailFooterModel.DetailFooterHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_feed_detail_footer
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<DetailFooterHolder> {
        return CementAdapter.IViewHolderCreator { DetailFooterHolder(it) }
    }

    override fun bindData(holder: DetailFooterHolder) {
        this.bindData(holder, null)
    }

    /**
     * isText is read on every bind, so changing it and binding again swaps the background.
     */
    override fun bindData(holder: DetailFooterHolder, payloads: MutableList<Any>?) {
        if (isText) {
            holder.itemView.background = shadowDrawable
        } else {
            holder.itemView.background = translDrawable
        }
    }

    /**
     * Each drawable is loaded on the first bind that picks it and is kept for this model's
     * lifetime, so a drawable that is never picked is never loaded.
     */
    private val translDrawable: Drawable by lazy {
        DisplayUtil.getDrawable(R.drawable.ripple_selector_style1)
    }

    private val shadowDrawable: Drawable by lazy {
        DisplayUtil.getDrawable(R.drawable.ripple_selector_05000000)
    }

    class DetailFooterHolder(view: View) : CementViewHolder(view)
}
