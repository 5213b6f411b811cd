/*
 * Renders one list row holding a four-column grid of recent photos, plus a "more" view. setData
 * stores the photo list, and bindData hands it to the holder. The holder uses that list only to
 * choose visibility: the whole row is hidden when the list is empty, and "more" appears at eight
 * or more photos. The grid's cells come from the SimpleCementAdapter passed to the constructor,
 * which the holder attaches to the inner RecyclerView once when it is created.
 */
package com.talvetra.wowox.publish.cluster

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.talvetra.framework.album.view.widget.GridSpacingItemDecoration
import com.talvetra.wowox.R
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

class ClusterRecentModel(var context: Context?, var adapter: SimpleCementAdapter) :
    CementModel<ClusterRecentModel.RecentHolder>(-2) {
    var photos: MutableList<Photo>? = null
    fun setData(photos: MutableList<Photo>?) {
        this.photos = photos
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        // Any other ClusterRecentModel counts as the same item, whatever photos each holds.
        return if (item is ClusterRecentModel) true else super.isItemTheSame(item)
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return true
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecentHolder> {
        return object : CementAdapter.IViewHolderCreator<RecentHolder> {
            override fun create(view: View): RecentHolder {
                // Every holder gets the adapter this model was built with, so the inner grid
                // always shows that adapter's contents.
                return RecentHolder(context, view, adapter)
            }
        }
    }

    override fun bindData(holder: RecentHolder) {
        holder.setData(photos)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_cluster_recent
    }

    class RecentHolder(
        var context: Context?,
        var view: View,
        val adapter: SimpleCementAdapter
    ) : CementViewHolder(view) {
        val more: View
        val recyclerView: RecyclerView
        fun setData(photos: MutableList<Photo>?) {
            // A null list counts as zero photos. For example, 8 photos show "more", and 7 hide it.
            more.visibility = if ((photos?.size ?: 0) >= 8) View.VISIBLE else View.GONE
            // This hides the holder's root view, collapsing the entire row rather than just the
            // grid.
            view.visibility = if (CollectionUtils.isEmpty(photos)) View.GONE else View.VISIBLE
        }

        init {
            // This is the fallback spacing used when no context is available. Otherwise the
            // dimension resource below replaces it.
            var hSpace = DisplayUtil.dpToPx(1.5f)
            val resources = context?.resources
            if (resources != null) {
                hSpace = resources.getDimensionPixelOffset(R.dimen.album_list_item_space_half)
            }
            more = DisplayUtil.findView(view, R.id.more)
            recyclerView = DisplayUtil.findView(view, R.id.rv_recent) as RecyclerView
            // Removing the animator stops item change animations from playing inside the nested
            // grid.
            recyclerView.itemAnimator = null
            // The span of 4 must match the GridLayoutManager span count below, or the spacing will
            // not line up with the columns.
            recyclerView.addItemDecoration(GridSpacingItemDecoration(4, hSpace, 0))
            recyclerView.adapter = adapter
            val layoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
        }
    }
}
