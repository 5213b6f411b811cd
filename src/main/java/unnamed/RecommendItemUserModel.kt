/*
 * Renders one recommended user from a WowoUserBean as a Cement list model showing an avatar, a
 * name and a subtitle. For diffing, two models are the same item when their wowoxId values match.
 * Their content counts as unchanged only when nickName matches as well, so no other bean field is
 * compared there. A singleton creator builds a holder that caches the card's views, and bindData
 * fills them from the bean, falling back when strings are empty.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_feed.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.ViewUtils

class RecommendItemUserModel(var bean: WowoUserBean) :
    CementModel<RecommendItemUserModel.RecommendUserHolder>(CementModel.idCounter--) {
    override fun getLayoutRes(): Int {
        return R.layout.item_adapter_recommend_view
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        if (item is RecommendItemUserModel) {
            // TextUtils.equals counts two null ids as equal.
            return TextUtils.equals(this.bean.wowoxId, item.bean.wowoxId)
        }
        return false
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        if (item is RecommendItemUserModel) {
            return TextUtils.equals(
                this.bean.wowoxId,
                item.bean.wowoxId
            ) && TextUtils.equals(
                this.bean.nickName,
                item.bean.nickName,
            )
        }
        // Models of any other type fall back to the base comparison.
        return super.isContentTheSame(item)
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<RecommendUserHolder> {
        return RecommendUserHolderCreator
    }

    override fun bindData(holder: RecommendUserHolder) {
        bindData(holder, null)
    }

    override fun bindData(
        holder: RecommendUserHolder,
        payloads: MutableList<Any>?
    ) {
        ImageLoader.display(
            WowoAppHelper.getContext(),
            holder.avatar,
            WowoAppHelper.getSmallImageUrl(bean.headPhoto)
        )
        // A non-empty remarkName takes precedence over nickName. TextUtils.isEmpty is true for
        // both null and "", so either one sends the name to nickName.
        if (!TextUtils.isEmpty(bean.remarkName)) {
            holder.nickName.setText(bean.remarkName)
        } else {
            holder.nickName.setText(bean.nickName)
        }

        // The subtitle uses the same fallback: showText when it is non-empty, otherwise
        // displayStr.
        holder.subTitle.text = if (TextUtils.isEmpty(bean.showText)) bean.displayStr else bean.showText
    }

    object RecommendUserHolderCreator :
        CementAdapter.IViewHolderCreator<RecommendUserHolder> {
        override fun create(view: View): RecommendUserHolder {
            return createHolder(view)
        }

        private fun createHolder(view: View): RecommendUserHolder {
            return RecommendUserHolder(
                view
            )
        }
    }

    class RecommendUserHolder(view: View) :
        CementViewHolder(view) {
        val avatar = ViewUtils.findView<ImageView>(view, R.id.avatar)
        val addFriend = ViewUtils.findView<TextView>(view, R.id.addFriend)
        val nickName = ViewUtils.findView<TextView>(view, R.id.nickName)
        val subTitle = ViewUtils.findView<TextView>(view, R.id.subTitle)
    }
}
