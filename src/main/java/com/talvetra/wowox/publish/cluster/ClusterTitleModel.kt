package com.talvetra.wowox.publish.cluster

import android.view.View
import android.widget.TextView
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wowox.R

/** The title row above the person cells. */
class ClusterTitleModel(id: Long, private val title: String) : CementModel<ClusterTitleModel.TitleHolder>(id) {
    class TitleHolder(view: View) : CementViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun bindData(holder: TitleHolder) {
        holder.title.text = title
    }

    override fun getLayoutRes(): Int = R.layout.item_cluster_title

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<TitleHolder> =
        CementAdapter.IViewHolderCreator { TitleHolder(it) }
}
