/*
 * Builds the search header row for a Cement list. Binding gives the search container a fixed
 * bottom margin and fills the EditText hint from the bean, using its default hint when the hint is
 * empty. The holder looks up its views lazily on first access. setData only replaces the bean, so
 * the change appears on the next bind. Both comparison methods return false, so this model never
 * reports a match with another item.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.UIUtils
import com.talvetra.wowox.R

class PFriendSearchHeaderModel(var mBean: SearchHeaderBean) : CementModel<PFriendSearchHeaderModel.SearchHolder>() {
    fun setData(bean: SearchHeaderBean) {
        this.mBean = bean
    }

    override fun bindData(holder: SearchHolder) {
        // The cast assumes the container's parent supplies margin params. Assigning them back
        // afterwards makes the new margin take effect.
        val layoutParams = holder.mSearchLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = holder.MARGIN
        holder.mSearchLayout.layoutParams = layoutParams
        // Fall back to the default hint when no specific hint is set
        if (TextUtils.isEmpty(mBean.hint)) holder.mSearchView.hint = mBean.defaultHint
        else holder.mSearchView.hint=mBean.hint
        // The hex literal is a Long because it exceeds the Int range. toInt() keeps its low 32
        // bits as the colour int.
        holder.mSearchView.setHintTextColor(0xffebebeb.toInt())
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SearchHolder> {
        return CementAdapter.IViewHolderCreator { SearchHolder(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_p_search_header
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return false
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return false
    }

    class SearchHolder(var view: View) : CementViewHolder(view) {
          /**
           * Converted from 15dp for each holder, so the margin follows screen density.
           */
          val MARGIN = UIUtils.dpToPx(15f)
        val mSearchLayout: View by lazy {
            UIUtils.findView(itemView, R.id.search_layout)
        }
        val mSearchView: EditText by lazy {
            UIUtils.findView(itemView, R.id.search_view) as EditText
        }
    }
}
