/*
 * Shows a search header row in a Cement list. The model holds a SearchHeaderBean, and bindData
 * copies its hint into the EditText that the holder finds in item_p_search_header. setData only
 * swaps the bean, so the new hint shows after the next bind.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wowox.R
import com.talvetra.wwutil.ViewUtil

class SearchHeaderModel(var mBean: SearchHeaderBean) : CementModel<SearchHeaderModel
.SearchHolder>() {


    fun setData(bean: SearchHeaderBean) {
        mBean = bean
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SearchHolder> {
        return SearchHolderCreator
    }

    // Returning false means no other model is ever reported as the same item.
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return false
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_p_search_header
    }


    override fun bindData(holder: SearchHolder) {
        // A null or zero-length hint falls back to defaultHint.
        if (TextUtils.isEmpty(mBean.hint)) {
            holder.mSearchView.hint = mBean.defaultHint
        } else {
            holder.mSearchView.hint = mBean.hint
        }
    }

    class SearchHolder(var view: View) : CementViewHolder(view) {

        /**
         * The view is looked up once, on first access, and cached for this holder.
         */
        val mSearchView: EditText by lazy {
            ViewUtil.findView(itemView, R.id.search_view) as EditText
        }


    }

    object SearchHolderCreator : CementAdapter.IViewHolderCreator<SearchHolder> {
        override fun create(view: View): SearchHolder {
            return SearchHolder(view)
        }
    }
}
