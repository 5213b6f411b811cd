/*
 * Defines a search-field header row for a Cement list. The adapter builds each holder through the
 * single SearchHolderCreator object and uses the item_search_header layout. bindData then sets the
 * field's hint.
 */
package com.talvetra.wowox.feeds.friend

import android.view.View
import android.widget.EditText
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil

class SearchHeaderModel : CementModel<SearchHeaderModel.SearchHolder>() {

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SearchHolder> {
        return SearchHolderCreator
    }

    override fun bindData(holder: SearchHolder) {
        holder.mSearchView.hint = "搜索好友"
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_search_header
    }

    class SearchHolder(var view: View) : CementViewHolder(view) {
        /**
         * The EditText is looked up on first access and then cached, so binding the same holder
         * again does not search the view tree again.
         */
        val mSearchView: EditText by lazy {
            DisplayUtil.findView<EditText>(itemView, R.id.et_content) as EditText
        }
    }

    private object SearchHolderCreator : CementAdapter.IViewHolderCreator<SearchHolder> {
        override fun create(view: View): SearchHolder {
            return SearchHolder(view)
        }
    }
}
