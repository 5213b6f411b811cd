/*
 * Turns a SchoolNameBean into a list row for the Cement adapter. It names the item layout and
 * supplies a creator that wraps each inflated view in a SchoolNameHolder. When bound, it writes
 * the bean's name into that holder's text view.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.talvetra.business_mine.R
import com.talvetra.framework.bean.profile.school.SchoolNameBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.ViewFinder

/**
 * mData is mutable and bindData reads it at bind time, so replacing it shows the new name only on
 * the next bind.
 */
class SchoolNameModel(var mData: SchoolNameBean) :
    CementModel<SchoolNameModel.SchoolNameHolder>() {

    fun getSchoolNameData(): SchoolNameBean {
        return mData
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_item_model_school_name
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SchoolNameHolder> {
        return CementAdapter.IViewHolderCreator { SchoolNameHolder(it) }
    }

    override fun bindData(holder: SchoolNameHolder) {
        holder.schoolNameText.text = mData.name
    }

    class SchoolNameHolder(view: View) : CementViewHolder(view) {

        /**
         * The lookup runs lazily on first access and is then cached for the life of this holder.
         */
        val schoolNameText: TextView by lazy { ViewFinder.findView<TextView>(itemView, R.id.schoolName) }

    }
}
