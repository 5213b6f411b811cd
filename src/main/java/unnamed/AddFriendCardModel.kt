/*
 * Shows an add-friend card in the home feed. getLayout supplies the layout, initHolder wraps the
 * view in a FriendCardHolder, and bindView fills that holder from the bean after the base binding
 * runs. The title and subtitle rows collapse when their text is empty, and the ignore control is
 * hidden when the bean's newGuid flag is set.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.bean.feed.AddFriendCardBean
import com.talvetra.wwutil.ViewFinder

class AddFriendCardModel(val bean: AddFriendCardBean, parent: ViewGroup) :
    AbsFeedHomeModel<AddFriendCardBean, AddFriendCardModel.FriendCardHolder>(bean, parent) {
    override fun initHolder(view: View): FriendCardHolder {
        return FriendCardHolder(view)
    }

    override fun getLayout(): Int {
        return R.layout.item_card_addfriend
    }

    override fun bindView(payloads: Bundle?) {
        super.bindView(payloads)
        // TextUtils.isEmpty is true for both null and "", so a missing title collapses the row
        // with GONE instead of leaving an empty, space-taking row.
        if (TextUtils.isEmpty(bean.title)) {
            getHolder().cardTitle.visibility = View.GONE
        } else {
            // Both branches set visibility, so the result depends only on this bean, not on what
            // was set earlier on the same view.
            getHolder().cardTitle.visibility = View.VISIBLE
            getHolder().cardTitle.text = bean.title
        }

        if (TextUtils.isEmpty(bean.subTitle)) {
            getHolder().cardSubTitle.visibility = View.GONE
        } else {
            getHolder().cardSubTitle.visibility = View.VISIBLE
            getHolder().cardSubTitle.text = bean.subTitle
        }

        if (bean.newGuid) {
            getHolder().cardIgnore.visibility = View.GONE
        } else {
            getHolder().cardIgnore.visibility = View.VISIBLE
        }
    }

    override fun isEquals(model: FeedModel<BaseFeedHolder>): Boolean {
        // Compares beans by reference, so two models holding equal but distinct bean objects are
        // treated as different.
        return model is AddFriendCardModel && model.bean === this.bean
    }

    override fun getReportKeyType(): String {
        return "homeFeed"
    }

    class FriendCardHolder(view: View) : AbsHomeFeedHolder(view) {
        /**
         * Each view is looked up once, when the holder is built, and reused on every bind.
         */
        val cardTitle = ViewFinder.findView<TextView>(view, R.id.addFriendCardTitle)
        val cardSubTitle = ViewFinder.findView<TextView>(view, R.id.addFriendCardSubTitle)
        val cardIgnore = ViewFinder.findView<TextView>(view, R.id.addFriendIgnore)
        val shareToWeixin = ViewFinder.findView<TextView>(view, R.id.shareToWeixin)
        val shareToContact = ViewFinder.findView<TextView>(view, R.id.shareToContact)
    }
}
