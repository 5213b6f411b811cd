/*
 * Shows the header row of a cluster list: one ClusterBean's cover image and photo count. bindData
 * fills a HeaderHolder through setData only when that holder has not yet shown this exact bean.
 * setData chooses between the whole image and a four-value face region, then writes the count with
 * a smaller last character. Any two header models count as the same item with the same content.
 */
package com.talvetra.wowox.publish.cluster

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.ClusterBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil

class ClusterHeaderModel(val bean: ClusterBean?) : CementModel<ClusterHeaderModel.HeaderHolder>(-1) {
    class HeaderHolder(var view: View) : CementViewHolder(view) {
        /**
         * Compared by reference in bindData to decide whether the views need filling again.
         */
        var shownBean: ClusterBean? = null
        val size = DisplayUtil.findView<TextView>(view, R.id.size)
        val cover = DisplayUtil.findView<ImageView>(view, R.id.cover)

        fun setData(clusterBean: ClusterBean?) {
            // A null bean skips the block, so the views keep what they showed before.
            clusterBean?.run {
                // Four values become the Rect's left, top, right and bottom, and only that region
                // loads; any other count shows the whole image.
                if (faceNode.faceRect == null || faceNode.faceRect?.size != 4) {
                    ImageLoader.displayWithPlaceholder(WowoAppHelper.getContext(), cover, faceNode.path, R.color.wowo_color_ffebebeb)
                } else {
                    val rect = Rect(faceNode.faceRect[0].toInt(), faceNode.faceRect[1].toInt(), faceNode.faceRect[2].toInt(), faceNode.faceRect[3].toInt())
                    ImageLoader.loadRegion(cover, faceNode.path, rect, faceNode.inSampleSize, faceNode.rotationDegree, R.color.wowo_color_ffebebeb)
                }
                // Here size is the bean's count, since run makes the bean the receiver; a count of
                // 12 gives 12张, and the span covers index 2 to 3, which is the last character
                // only.
                val sizeText = String.format("%d张", size)
                val spannableString = SpannableString(sizeText)
                // Shrink the trailing unit character
                spannableString.setSpan(AbsoluteSizeSpan(DisplayUtil.spToPx(10f)), sizeText.length - 1, sizeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Qualified to reach the holder's TextView, which the bean's own size shadows
                // inside run.
                this@HeaderHolder.size.text = spannableString
            }
        }
    }

    override fun bindData(holder: HeaderHolder) {
        // The header is bound once per holder
        if (!haveSet || holder.shownBean !== bean) {
            // The holder remembers the bean it shows, so a later bind of the same holder
            // leaves the view as it is, while a new or recycled holder is filled again.
            haveSet = true
            holder.shownBean = bean
            holder.setData(bean)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_cluster_header
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<HeaderHolder> {
        return object : CementAdapter.IViewHolderCreator<HeaderHolder> {
            override fun create(view: View): HeaderHolder {
                return HeaderHolder(view)
            }
        }
    }

    /**
     * Set on the first bind and never cleared.
     */
    private var haveSet = false

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return true
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        // Other model types fall back to the base check.
        return item is ClusterHeaderModel || super.isItemTheSame(item)
    }
}
