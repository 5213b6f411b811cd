/*
 * Shows one recommended contact as a row in a Cement adapter list. The model holds a DBRecommend,
 * compares itself with other rows by wowoxId and by owner profile fields, and on bind hands the
 * record to its nested holder. The holder looks up its child views once, when it is constructed.
 * It then fills the name, avatar and optional text lines from the owner record and wires three tap
 * targets: ignoring the recommendation, opening a friend request screen and opening the profile.
 * The holder gets the model's context through the creator and uses it for image loading and for
 * the friend request navigation.
 */
package com.talvetra.business_friend.recommend

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.business_friend.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.friend.DBRecommend
import unnamed.FriendWrapper
import unnamed.Router

class FriendRecommendModel(
        var context:Context?,
        var mData: DBRecommend
) : CementModel<FriendRecommendModel.FriendpossibleKnownHolder>() {

    fun getData(): DBRecommend? {
        return mData
    }

    fun setData(data: DBRecommend) {
        mData = data
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_possible_konwn
    }

    /**
     * Two rows count as the same item when both are FriendRecommendModel with equal wowoxId;
     * TextUtils.equals also treats two null ids as equal.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        if (item is FriendRecommendModel) {
            return TextUtils.equals(mData.wowoxId, item.mData.wowoxId)
        }
        // Models of any other type fall back to the base class comparison.
        return super.isItemTheSame(item)
    }

    // Same type and status, and the owner's active time, text, photo and remark name match
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // A missing owner or owner target on either side makes this false, so such a row never
        // counts as unchanged, even when compared with itself.
        return item is FriendRecommendModel &&(mData.owner!=null && item.mData.owner!=null &&mData.owner.target!=null && item.mData.owner.target!=null && mData.type == item.mData.type && mData.status == item.mData.status && mData.owner.target.lastActiveTime == item.mData.owner.target.lastActiveTime && TextUtils.equals(mData.owner.target.showText, item.mData.owner.target.showText)
                && TextUtils.equals(mData.owner.target.headPhoto, item.mData.owner.target.headPhoto) && TextUtils.equals(mData.owner.target.remarkName, item.mData.owner.target.remarkName))
    }

    public override fun bindData(holder: FriendpossibleKnownHolder) {
        holder.setData(mData)
    }

    class FriendpossibleKnownHolder(
            var context:Context?,
            var view: View
    ) : CementViewHolder(view) {

        /**
         * Each view is found once per holder, so later binds only update these references.
         */
        private var content: View = UIUtils.findView(view, R.id.content)
        private var delete: ImageView = UIUtils.findView(view, R.id.delete) as ImageView
        private var nickName: TextView = UIUtils.findView(view, R.id.nickName) as TextView
        private var avatar: ImageView = UIUtils.findView(view, R.id.avatorIcon) as ImageView
        private var addFriend: ImageView = UIUtils.findView(view, R.id.addFriend) as ImageView
        private var nickNames: TextView = UIUtils.findView(view, R.id.nickNames) as TextView
        private var commonCompanys: TextView = UIUtils.findView(view, R.id.commonCompanys) as TextView

        /**
         * A null recommend leaves the row untouched, including whatever visibility, text and
         * listeners it kept from an earlier bind.
         */
        fun setData(recommend: DBRecommend?) {
            if (recommend != null) {
                view.setVisibility(View.VISIBLE)
                val info = recommend.owner.target
                nickName.text = info.getRemarkNameOrNickname()
                ImageLoader.display(context, avatar, WowoAppHelper.getSmallImageUrl(info.headPhoto))
                // Listeners are replaced on every bind, so a reused holder acts on the current
                // recommend and owner rather than on an earlier one.
                delete.setOnClickListener(object : NoDoubleClickListener() {

                    override fun onNoDoubleClick(view: View?) {
                        // Ignoring uses the recommendation's wowoxId, while the friend request and
                        // profile taps use the owner's wowoId.
                        FriendWrapper.ignorePossibleKnownUser(recommend.wowoxId)
                    }
                })
                addFriend.setOnClickListener(object : NoDoubleClickListener() {

                    override fun onNoDoubleClick(view: View?) {
                        Router.getInstance().build("/mine/friendRequest")
                                .withString("user.info.wowo.id", info.wowoId)
                                .navigation(context)
                    }
                })

                content.setOnClickListener(object : NoDoubleClickListener() {

                    override fun onNoDoubleClick(view: View?) {
                        Router.getInstance().build("/mine/profile")
                                .withString("user.info.wowo.id", info.wowoId.toString())
                                .withString("profile.from", "recommendFriend")
                                .navigation()
                    }
                })
                // TextUtils.isEmpty is true for both null and "", so either value hides the line;
                // for example, showText "" gives GONE, while "abc" gives VISIBLE with that text.
                if (TextUtils.isEmpty(info.showText)) {
                    nickNames.visibility = View.GONE
                } else {
                    nickNames.visibility = View.VISIBLE
                    nickNames.text = info.showText
                }
                // The second line follows the same rule, using displayStr.
                if (TextUtils.isEmpty(info.displayStr)) {
                    commonCompanys.visibility = View.GONE
                } else {
                    commonCompanys.visibility = View.VISIBLE
                    commonCompanys.text = info.displayStr
                }
            }
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FriendpossibleKnownHolder> {
        return object : CementAdapter.IViewHolderCreator<FriendpossibleKnownHolder> {
            override fun create(view: View): FriendpossibleKnownHolder {
                // The model's context may be null, and it is passed on as is to image loading and
                // friend request navigation.
                return FriendpossibleKnownHolder(context,view)
            }
        }
    }
}
