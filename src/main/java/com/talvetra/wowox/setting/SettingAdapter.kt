/*
 * Feeds SettingItem rows to a RecyclerView in two layouts: items whose isTips() is true become a
 * TipsViewHolder that shows only the title, and all others become a SettingItemHolder. The click
 * listener is stored here and passed to each SettingItemHolder when it is bound, so it should be
 * set before rows are bound.
 */
package com.talvetra.wowox.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.utils.OnItemClickListener
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.UIUtils
import unnamed.BaseListAdapter
import unnamed.TipsViewHolder

class SettingAdapter(var context: Context):BaseListAdapter<SettingItem>() {

    private var listener: OnItemClickListener? = null
    companion object {
        const val NORMAL_TYPE = 0
        const val TIPS_TYPE = 1
    }

    var settingModel = 0

    /**
     * A null list or item gives NORMAL_TYPE, because the null-safe chain returns TIPS_TYPE only on
     * an explicit true.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items?.get(position)?.isTips() == true) TIPS_TYPE else NORMAL_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == NORMAL_TYPE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_setting, parent,false)
            SettingItemHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_setting_tips, parent,false)
            TipsViewHolder(view)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Tips rows read the item through the null-safe list and show its title. Other rows leave all
     * binding to SettingItemHolder.setData.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is SettingItemHolder) {
            holder.setData(CollectionUtils.get(items, position), position, listener)
        }else if(holder is TipsViewHolder) {
            val desctext = UIUtils.findView(holder.itemView, R.id.text) as TextView
            val data = items?.get(position)
            desctext.setText(data?.title())
        }
    }
}
