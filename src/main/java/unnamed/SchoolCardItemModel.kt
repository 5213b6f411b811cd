/*
 * Shows a card that asks the user to fill in school details. It has a title, a subtitle and a
 * button that opens the school editor through EditSchoolClickListener. Each model takes its id
 * from the shared counter when it is built. Diffing treats any two school cards as the same item
 * with equal content, whatever their beans hold.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.SchoolCardBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.wwutil.ViewUtils

// Takes the current value of the shared id counter as this model's id, then decrements the counter
class SchoolCardItemModel(val bean: SchoolCardBean) : CementModel<SchoolCardItemModel.SchoolCardHolder>(CementModel.idCounter.also {
    CementModel.idCounter--
}) {

    override fun getLayoutRes(): Int {
        return R.layout.item_card_new_school
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SchoolCardHolder> {
        return SchoolCardHolderCreator
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // Returns true for any other SchoolCardItemModel even when its bean differs, so a changed
        // bean alone is not reported as different content.
        return item is SchoolCardItemModel || super.isContentTheSame(item)
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return item is SchoolCardItemModel || super.isItemTheSame(item)
    }

    override fun bindData(holder: SchoolCardHolder) {
        super.bindData(holder)
        // An empty or null title or subtitle falls back to fixed built-in text.
        if (TextUtils.isEmpty(bean.title)) {
            holder.schoolCardTitle.text = "找到你的校友！"
        } else {
            holder.schoolCardTitle.text = bean.title
        }
        if (TextUtils.isEmpty(bean.subTitle)) {
            holder.schoolCardSubTitle.text = "完善学校信息"
        } else {
            holder.schoolCardSubTitle.text = bean.subTitle
        }
        // The listener is one shared object, so every card's button triggers the same navigation.
        holder.cardComplete.setOnClickListener(EditSchoolClickListener)
    }

    class SchoolCardHolder(view: View) : CementViewHolder(view) {
        val schoolCardTitle: TextView
        val schoolCardSubTitle: TextView
        val cardComplete: View

        init {
            cardComplete = ViewUtils.findView(view, R.id.input)
            schoolCardTitle = ViewUtils.findView(view, R.id.title) as TextView
            schoolCardSubTitle = ViewUtils.findView(view, R.id.subTitle) as TextView
        }
    }

}
