/*
 * Defines the guide card model for the home feed on top of AbsFeedHomeModel. It supplies the
 * layout id, builds the card's holder from an inflated view, and gives "homeFeed" as its report
 * key type. After the base class's binding runs, it fills the title and subtitle.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.GuidCardBean
import com.talvetra.wwutil.ViewUtil

class FeedCardGuidModel(val bean: GuidCardBean, parent: ViewGroup) :
    AbsFeedHomeModel<GuidCardBean, FeedCardGuidModel.GuidCardHolder>(bean, parent) {

    override fun initHolder(view: View): GuidCardHolder {
        return GuidCardHolder(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_card_guid
    }

    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        // Equality depends on bean identity, not bean contents.
        return model is FeedCardGuidModel && model.bean === bean
    }

    override fun bindView(payloads: Bundle?) {
        // The base binding runs first, and then the card's own text fields are set.
        super.bindView(payloads)
        if (TextUtils.isEmpty(bean.title)) {
            // An empty or null title hides the view, while a non-empty one sets it visible again,
            // because an earlier bind may have left it GONE.
            getHolder().cardTitle.visibility = View.GONE
        } else {
            getHolder().cardTitle.visibility = View.VISIBLE
            getHolder().cardTitle.text = bean.title
        }
        if (TextUtils.isEmpty(bean.subTitle)) {
            // The subtitle follows the same rule, independently of the title.
            getHolder().cardSubTitle.visibility = View.GONE
        } else {
            getHolder().cardSubTitle.visibility = View.VISIBLE
            getHolder().cardSubTitle.text = bean.subTitle
        }
    }

    override fun getReportKeyType(): String {
        return "homeFeed"
    }

    class GuidCardHolder(view: View) : AbsHomeFeedHolder(view) {
        val cardTitle = ViewUtil.find<TextView>(view, R.id.cardTitle)
        val cardSubTitle = ViewUtil.find<TextView>(view, R.id.cardSubTitle)

    }
}
