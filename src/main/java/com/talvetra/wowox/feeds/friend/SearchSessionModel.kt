/*
 * Renders one IMSession as a row in a Cement RecyclerView list. The model supplies the layout,
 * creates an ItemHolder, and on bind passes its session to ItemHolder.setData, which fills in the
 * avatar, names and click targets. The two sameness checks let the adapter match rows by sessionId
 * and treat them as changed only when the title, head photo or owner activity differs. Each
 * listener keeps the session it was bound with and opens a Router route.
 */
package com.talvetra.wowox.feeds.friend

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.wowox.R
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.im.IMSession
import unnamed.Router

class SearchSessionModel(var session: IMSession, val activity: Activity) :
    CementModel<SearchSessionModel.ItemHolder>(
        session.id
    ) {

    /**
     * The property is non-null, so this never returns null.
     */
    fun getSessionOrNull(): IMSession? {
        return session
    }

    /**
     * Two SearchSessionModel rows are the same item when their sessionIds are equal;
     * TextUtils.equals also counts two null ids as equal. Any other model type falls back to the
     * base check.
     */
    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is SearchSessionModel) {
            TextUtils.equals(session.sessionId, item.session.sessionId)
        } else super.isItemTheSame(item)
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return if (item is SearchSessionModel) {

            // Only the title, owner head photo and owner activity are compared, so a change to the
            // remark name alone does not count as changed content here.
            TextUtils.equals(session.sessionTitle, item.session.sessionTitle)
                    && TextUtils.equals(
                session.owner.target.headPhoto, item.session.owner.target.headPhoto
            ) && TextUtils.equals(
                session.owner.target.activity, item.session.owner.target.activity
            )
        } else {
            super.isContentTheSame(item)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ItemHolder> {
        return object : CementAdapter.IViewHolderCreator<ItemHolder> {
            override fun create(v: View): ItemHolder {
                // The holder keeps the model's activity so that its listeners can navigate from
                // it.
                return ItemHolder(v, activity)
            }
        }
    }

    override fun bindData(holder: ItemHolder) {
        holder.setData(this.session)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_friend_message
    }

    class ItemHolder(view: View, activity: Activity) : CementViewHolder(view) {
        var view: View = view
        var avatar: ImageView = UIUtils.findView(view, com.talvetra.business_message.R.id.avatar) as ImageView
        var subText: TextView = UIUtils.findView(view, R.id.subText) as TextView
        var nickName: TextView = UIUtils.findView(view, R.id.nickName) as TextView
        var toInteraction: View = UIUtils.findView(view, R.id.toInteraction)
        var activity: Activity = activity

        /**
         * Visibility is set in both branches because holders are reused: a row hidden for a null
         * session must be shown again on a later bind.
         */
        fun setData(session: IMSession?) {
            if (session != null) {
                view.visibility = View.VISIBLE
                toInteraction.visibility = View.VISIBLE
                // The secondary line shows originalNickName only when a remark name is set. With
                // remarkName empty, subTextStr is "" and subText is hidden; with a remark set but
                // originalNickName empty, it is hidden as well.
                val subTextStr =
                    if (TextUtils.isEmpty(session.owner.target.remarkName)) "" else session.owner.target.originalNickName
                if (TextUtils.isEmpty(subTextStr)) {
                    subText.visibility = View.GONE
                } else {
                    subText.visibility = View.VISIBLE
                    subText.text = subTextStr
                }
                nickName.text = session.owner.target.remarkNameOrNickname
                val context = WowoAppHelper.getContext()
                ImageLoader.displayWithSize(
                    context,
                    avatar,
                    WowoAppHelper.getSmallImageUrl(session.owner.target.headPhoto),
                    R.drawable.icon_avatar,
                    -1
                )
                // The listeners are replaced on every bind, so each click uses the session this
                // holder currently shows.
                avatar.setOnClickListener(OpenProfileListener(session, this))
                toInteraction.setOnClickListener(PublishClickListener(session, this))
                view.setOnClickListener(ChatClickListener(session))
            } else {
                view.visibility = View.GONE
            }
        }

        class OpenProfileListener(private val session: IMSession, private val holder: ItemHolder) :
            BaseClickListener() {

            override fun onViewClick(v: View?) {
                // Opens the owner's profile by wowoId and marks the friend list as the source.
                Router.getInstance().build("/mine/profile")
                    .withString("user.info.wowo.id", session.owner.target.wowoId)
                    .withString("profile.from", "friendList")
                    .navigation(holder.activity)
            }
        }

        class PublishClickListener(private val session: IMSession, private val holder: ItemHolder) :
            BaseClickListener() {

            override fun onViewClick(v: View?) {
                val info = PublishInfo()
                // A null sessionId becomes an empty targetUserId.
                info.targetUserId = session.sessionId ?: ""
                info.loggerKeyFrom = "friendTab"
                Router.getInstance().build("/app/publish").withParcelable("publish_info", info).navigation(holder.activity)
            }
        }

        class ChatClickListener(private val session: IMSession) : BaseClickListener() {
            override fun onViewClick(v: View?) {
                Router.getInstance().build("/chat/twomanchat").withString("chat.session.id", session.sessionId)
                    .withString("chat.session.head.photo", session.avatorUrl)
                    .withString("chat.session.nick.name", session.sessionTitleWithRemarkName).navigation()
            }
        }
    }
}
