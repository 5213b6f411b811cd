/*
 * A selectable friend row: the model wraps a FriendBean and passes it to a holder that shows the
 * avatar, the display name and an optional sub line. Tapping the row returns the friend's nickname
 * and wowoxId to the hosting Activity as a RESULT_OK result and finishes that Activity. The model
 * id comes from mData.id, while the diff checks use wowoxId for identity. setSearchKeyIsNull
 * should be called before binding, because bindData passes that flag to the holder to choose the
 * sub line.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ActivityUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.friend.FriendBean
import java.util.Date

class AtFriendModel(
    var mData: FriendBean,
    val activity: Activity,
    val isLast: Boolean = false
) : CementModel<AtFriendModel.AtFriendItemHolder>(mData.id) {

    /**
     * Defaults to false, so a model whose setter is never called shows the remark/nickname form of
     * the sub line.
     */
    private var searchKeyIsNull = false

    fun setSearchKeyIsNull(searchKeyIsNull: Boolean) {
        this.searchKeyIsNull = searchKeyIsNull
    }

    fun getData(): FriendBean? {
        return mData
    }

    fun getLastStatus(): Boolean {
        return isLast
    }

    /**
     * Two AtFriendModels count as the same row when their wowoxId values match, even if mData.id
     * differs. Any other model type falls back to the base check.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        if (item is AtFriendModel) {
            return TextUtils.equals(mData.wowoxId, item.mData.wowoxId)
        }
        return super.isItemTheSame(item)
    }

    /**
     * Content matches only when the last-row flag and the owner's display name, head photo and
     * activity are all equal. A change to lastActiveTime alone is not treated as a content change.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        if (item is AtFriendModel) {
            return isLast == item.getLastStatus()
                    && TextUtils.equals(
                mData.owner.target.remarkNameOrNickname,
                item.mData.owner.target.remarkNameOrNickname
            )
                    && TextUtils.equals(
                mData.owner.target.headPhoto,
                item.mData.owner.target.headPhoto
            )
                    && TextUtils.equals(
                mData.owner.target.activity,
                item.mData.owner.target.activity
            )
        }
        return super.isContentTheSame(item)
    }

    override fun getLayoutRes(): Int = R.layout.item_friend_message

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<AtFriendItemHolder> =
        CementAdapter.IViewHolderCreator { view -> AtFriendItemHolder(view, activity) }

    override fun bindData(holder: AtFriendItemHolder) {
        holder.setData(mData, searchKeyIsNull, isLast)
    }

    /**
     * Keeps the Activity so that a click can set its result and finish it.
     */
    class AtFriendItemHolder(var view: View, var activity: Activity) : CementViewHolder(view) {

        /**
         * The line and avatar ids come from the R classes of other modules, not from this module's
         * R.
         */
        var line: View = UIUtils.findView(view, com.talvetra.business_friend.R.id.line)
        var avatar: ImageView = UIUtils.findView(view, com.talvetra.business_message.R.id.avatar) as ImageView
        var subText: TextView = UIUtils.findView(view, R.id.subText) as TextView
        var nickName: TextView = UIUtils.findView(view, R.id.nickName) as TextView
        var toInteraction: View = UIUtils.findView(view, R.id.toInteraction)

        fun setData(bean: FriendBean?, searchKeyIsNull: Boolean, isLast: Boolean) {

            // toInteraction is hidden on every bind. The line view is hidden only for the row
            // flagged as last.
            toInteraction.visibility = View.GONE
            line.visibility = if (isLast) View.GONE else View.VISIBLE

            if (bean != null) {
                var subTextString = ""
                // With an empty search key the sub text is last active date plus activity, e.g.
                // "<date> · <activity>"; otherwise it is the nickname under a remark name.
                if (searchKeyIsNull) {
                    subTextString =
                        (DateUtil.formatDate(Date(bean.owner.target.lastActiveTime)) + " · " + bean.owner.target.activity)
                } else {
                    // With a search key, the sub line shows the original nickname only when a
                    // remark name exists. For example, remark "Mom" with nickname "Ann" gives the
                    // sub line "Ann". With no remark name the string stays empty, and the sub view
                    // is hidden.
                    if (!TextUtils.isEmpty(bean.owner.target.remarkName)) {
                        subTextString = bean.owner.target.originalNickName
                    }
                }
                if (TextUtils.isEmpty(subTextString)) {
                    subText.visibility = View.GONE
                } else {
                    subText.visibility = View.VISIBLE
                    subText.text = subTextString
                }
                nickName.text = bean.owner.target.remarkNameOrNickname
                ImageLoader.displayWithSize(
                    WowoAppHelper.getContext(),
                    avatar,
                    WowoAppHelper.getSmallImageUrl(bean.owner.target.headPhoto),
                    R.drawable.icon_avatar,
                    -1
                )

                // The listener is replaced on every bind, so a recycled holder always returns the
                // bean it currently shows.
                view.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View?) {
                        // Returns the plain nickName, not the remark name shown in the title.
                        setActivityResult(bean.owner.target.nickName, bean.wowoxId)
                    }

                })
            } else {
                clear()
            }
        }

        /**
         * Passing an empty URL leaves the avatar showing the icon_avatar placeholder.
         */
        private fun clear() {
            nickName.text = ""
            ImageLoader.displayWithSize(
                WowoAppHelper.getContext(),
                avatar,
                "",
                R.drawable.icon_avatar,
                -1
            )
        }

        private fun setActivityResult(nickName: String, wowoxId: String) {
            // setResult runs before finish() so that the result is delivered to the caller, under
            // the extra keys nickName and wowoxId.
            if (activity != null) {
                ActivityUtils.prepareFinish(activity)
                val intent = Intent()
                intent.putExtra("nickName", nickName)
                intent.putExtra("wowoxId", wowoxId)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
