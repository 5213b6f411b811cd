package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.SchoolCardBean
import com.talvetra.wwutil.ViewUtils

/**
 * Home card asking for the user's school. The complete button is enabled once a school is picked.
 */
class FeedCardSchoolModel(bean: SchoolCardBean, parent: ViewGroup) :
    AbsFeedHomeModel<SchoolCardBean, FeedCardSchoolModel.SchoolCardHolder>(bean, parent) {

    override fun initHolder(view: View): SchoolCardHolder = SchoolCardHolder(view)

    override fun getLayout(): Int = R.layout.item_card_school

    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        return model is FeedCardSchoolModel && model.mData === mData
    }

    override fun getReportKeyType(): String = "card"

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        val schoolBean = mData.schoolBean
        getHolder().editNameView.text = schoolBean?.schoolName ?: ""
        getHolder().editCompleteView.isEnabled = schoolBean != null
    }

    class SchoolCardHolder(view: View) : AbsHomeFeedHolder(view) {
        val editNameView = ViewUtils.findView<TextView>(view, R.id.schoolCardEditName)
        val editCompleteView = ViewUtils.findView<View>(view, R.id.schoolCardEditComplete)
        val ignoreView: View? = ViewUtils.findView<View>(view, R.id.schoolCardIgnore)
    }
}
