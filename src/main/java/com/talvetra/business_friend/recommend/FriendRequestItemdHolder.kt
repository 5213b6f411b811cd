/*
 * Binds one friend-request entry to a list row, showing its owner's avatar, name and optional
 * subtitle, and dims the row once the entry's status is no longer 0. setData hides the row for
 * null input, fills the views, then attaches click handlers to the confirm button, delete icon and
 * avatar. updateUI turns status into the row's alpha and button label. Confirm and delete both set
 * status to 1 before calling FriendWrapper, so any later tap on either one returns at once.
 */
package com.talvetra.business_friend.recommend

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.business_friend.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.notification.PushPermissCheckUtil
import com.talvetra.wwutil.NetworkUtils
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.friend.DBRecommend
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import unnamed.FriendWrapper
import unnamed.Router
import unnamed.ToastManager

/**
 *好友请求列表项ViewHolder
 */
class FriendRequestItemdHolder(var context: Context?, var view: View) : RecyclerView.ViewHolder(view) {
    private val frame: View = UIUtils.findView(view, R.id.content)
    private val delete: ImageView = UIUtils.findView(view, R.id.delete)
    private val avatar: ImageView = UIUtils.findView(view, R.id.avatar)
    private val nickName: TextView = UIUtils.findView(view, R.id.nickName)
    private val subTitle: TextView = UIUtils.findView(view, R.id.subTitle)
    private val addFriend: TextView = UIUtils.findView(view, R.id.addFriend)


    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_OPTIONS = 1
    }

    /**
     * Listeners are attached again on every bind, so a reused holder always acts on the entry
     * passed in most recently.
     */
    fun setData(dbRecommend: DBRecommend?) {
        if (dbRecommend == null) {
            // Because holders are reused, a null entry hides the whole row, and the next non-null
            // bind sets it back to VISIBLE.
            view.visibility = View.GONE
            return
        } else {
            view.visibility = View.VISIBLE
        }
        val friendBean: DBUserInfo = dbRecommend.owner.target
        ImageLoader.displayWithSize(context, avatar, WowoAppHelper.getSmallImageUrl(friendBean.headPhoto), R.drawable.icon_avatar, -1)
        nickName.text = friendBean.remarkNameOrNickname
        // Visibility is set in both branches so a reused row does not keep a subtitle from its
        // earlier entry.
        if (TextUtils.isEmpty(friendBean.showText)) {
            subTitle.visibility = View.GONE
        } else {
            subTitle.visibility = View.VISIBLE
            subTitle.text = friendBean.showText
        }

        updateUI(dbRecommend)
        addFriend.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                if (dbRecommend.status == 1) {
                    //已添加，点击无效果。
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    //网络未连接、请确保网络正常。
                    ToastManager.show("网络连接异常，请检测网络")
                    return
                }
                //添加好友。
                dbRecommend.status = 1
                FriendWrapper.agreeFriendRequest(dbRecommend)
                updateUI(dbRecommend)
                //检测通知权限
                PushPermissCheckUtil.checkPushPermiss(false)
            }
        })
        delete.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                if (dbRecommend.status == 1) {//已添加，点击无效果。
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()) {//网络未连接、请确保网络正常。
                    ToastManager.show("网络连接异常，请检测网络")
                    return
                }
                // Delete never calls updateUI, so only the alpha changes and the label stays "确认";
                // on the next bind updateUI sees status 1 and shows "确认中".
                dbRecommend.status= 1
                FriendWrapper.ignoreFriendRequest(friendBean.wowoId)
                frame.alpha = 0.3f
            }
        })
        avatar.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", friendBean.wowoId.toString()).withString("profile.from", "requestFriend").navigation(context)
            }

        })
    }

    private fun updateUI(it: DBRecommend) {
        // Only 0 counts as pending; any other value, such as the 1 set by confirm or delete, gives
        // the dimmed state.
        if (it.status == 0) {
            frame.alpha = 1.0f
            addFriend.text = "确认"
        } else {
            frame.alpha = 0.3f
            addFriend.text = "确认中"
        }
    }
}
