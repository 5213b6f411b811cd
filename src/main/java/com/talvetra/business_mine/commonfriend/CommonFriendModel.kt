/*
 * Renders one user as a row in a cement-adapter list: bindData loads the user's small avatar image
 * into the avatar view, shows the nickname in bold and hides the sub text. The nested holder finds
 * its child views lazily, on first access, and the presenter's click hook reads itemLayout, avatar
 * and toInteraction from it to attach listeners.
 */
package com.talvetra.business_mine.commonfriend

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_mine.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader

class CommonFriendModel(var data: WowoUserBean) : CementModel<CommonFriendModel.CommonFriendHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_common_friend_list
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CommonFriendHolder> {
        return CementAdapter.IViewHolderCreator { CommonFriendHolder(it) }
    }

    override fun bindData(holder: CommonFriendHolder) {
        val itemView = holder.itemView
        ImageLoader.display(
            itemView.context, holder.avatar,
            WowoAppHelper.getSmallImageUrl(data.headPhoto)
        )
        holder.nickName.text = data.nickName
        holder.nickName.typeface = holder.styleBold
        // The sub text is always hidden for this row type, so only the avatar and name show.
        holder.subText.visibility = View.GONE

    }

    open class CommonFriendHolder(view: View) : CementViewHolder(view) {
        /**
         * The whole row view, so a listener on it fires for a tap anywhere on the row.
         */
        val itemLayout: View = view
        /**
         * The `!!` means a layout without this id throws on first access, not when the holder is
         * built.
         */
        val avatar: ImageView by lazy { itemView.findViewById<ImageView>(R.id.friend_avatar)!! }
        val toInteraction: View by lazy { itemView.findViewById<FrameLayout>(R.id.toInteraction)!! }
        val subText: TextView by lazy { itemView.findViewById<TextView>(R.id.friend_subText)!! }
        val nickName: TextView by lazy { itemView.findViewById<TextView>(R.id.friend_nickName)!! }
        /**
         * Built once per holder instead of being shared, and applied to the nickname on each bind.
         */
        val styleBold: Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }
}
