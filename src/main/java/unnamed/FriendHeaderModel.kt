/*
 * Builds the header row at the top of the friend list: a notification-permission prompt, a scan
 * button, a WeChat invite via mini program, a contacts entry and a new-friends recommendation
 * strip. FriendHeaderModel keeps the latest FriendHeaderBean and the last bound holder, and each
 * setData or updatePushpermissionView call re-runs the holder's setData, which redraws every
 * section in a fixed order. Three values are kept through AbTestConfig across holders: whether the
 * first-invite dialog has been shown, when the push prompt was closed, and when WeChat
 * authorization was last requested. An invite click goes through an optional one-time dialog, then
 * checkWechatBind, which either shares at once or sends an auth request whose result reaches the
 * subscriber, binds the account and then shares.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.galravan.mdlog.MDLog
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.business_friend.R
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.FriendHeaderBean
import com.talvetra.framework.bean.MiniProgram
import com.talvetra.framework.bean.UserBean
import com.talvetra.framework.bean.WowoUserBean
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.event.WChatSignEvent
import unnamed.MainThreadSubscriber
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.view.animviews.AnimatedClickHandler
import unnamed.MiniProgramDialog
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.base.DataBaseApplication
import com.lanrerix.basedataobjectbox.base.util.DataKit
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.wwhttp.exception.ApiException

/**
 * 朋友页的ListHeader:
 * 微信邀好友
 * 通讯录邀好友
 * 微信好友入口
 */
class FriendHeaderModel(var context: Context?) :
    CementModel<FriendHeaderModel.FriendHeaderHolder>(-1) {

    // ViewHolder
    private var holder: FriendHeaderHolder? = null

    /**
     * Latest header data, kept so a later bind or updatePushpermissionView can redraw with it;
     * null is passed through to the holder as is.
     */
    private var bean: FriendHeaderBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.item_friend_header_view
    }

    /**
     * Returns true for any model, so this header reports the same content as every model it is
     * compared with.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return true
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return true
    }

    /**
     * Redraws at once only when a holder is already bound; otherwise the stored bean is drawn on
     * the next bindData.
     */
    fun setData(bean: FriendHeaderBean?) {
        this.bean = bean
        if (holder != null) {
            holder?.setData(bean)
        }
    }

    /**
     * Re-runs the whole setData with the stored bean, so the push prompt is checked again against
     * the current notification setting.
     */
    fun updatePushpermissionView() {
        if (holder != null) {
            holder?.setData(bean)
        }
    }

    /**
     * Keeps the most recently bound holder so later setData calls reach the visible row.
     */
    override fun bindData(holder: FriendHeaderHolder) {
        holder.setData(this.bean)
        this.holder = holder
    }

    /**
     * The model's context is handed to each holder; it must be non-null by the time the holder's
     * setData runs, because handlePush dereferences it with !!.
     */
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<FriendHeaderHolder> {
        return object : CementAdapter.IViewHolderCreator<FriendHeaderHolder> {
            override fun create(view: View): FriendHeaderHolder {
                return FriendHeaderHolder(context, view)
            }
        }
    }

    class FriendHeaderHolder(var context: Context?, var view: View) : CementViewHolder(view) {

        /**
         * Read once when the holder is created; it becomes true after the first invite click and
         * is also saved.
         */
        private var hasShowMiniProgram = AbTestConfig.getValue(SHARE_MINI_PROGRAM_KEY, false)

        /**
         * Each call sets the click listeners again; setOnClickListener replaces the previous
         * listener, so repeated redraws do not stack handlers.
         */
        fun setData(bean: FriendHeaderBean?) {
            // 推送权限判断
            handlePush()
            //扫一扫
            handleScan()
            //微信邀好友处理
            handleMiniProgram()
            //通讯录好友处理
            handleContacts(bean)
            //推荐朋友处理
            handleFriendRecommend(bean)
        }

        private fun handlePush() {
            val notificationManager = NotificationManagerCompat.from(context!!)
            val isPushEnable = notificationManager.areNotificationsEnabled()
            // The prompt shows only when notifications are off and at least 259,200,000 ms (3
            // days) have passed since it was closed; with the default lastTime of 0 it shows at
            // once. Closed at time T, it stays hidden at T+2 days and shows again at T+3 days.
            if (!isPushEnable && System.currentTimeMillis() - lastTime >= 3 * 24 * 60 * 60 * 1000L) {
                pushLayout.visibility = View.VISIBLE
            } else {
                pushLayout.visibility = View.GONE
            }

            openPush.setOnClickListener {
                try {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // Android O and later use the public notification-settings action with
                    // EXTRA_APP_PACKAGE; older versions use the string action with app_package and
                    // app_uid extras. Any exception is swallowed, so the click then does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, WowoAppHelper.getPackageName())
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", WowoAppHelper.getPackageName())
                        intent.putExtra("app_uid", context!!.applicationInfo.uid)
                    }
                    context!!.startActivity(intent)
                } catch (e: Exception) {
                }
            }

            // Updates both the field and the stored value, so holders created later also read this
            // time.
            closePush.setOnClickListener {
                pushLayout.visibility = View.GONE
                lastTime = System.currentTimeMillis()
                AbTestConfig.putValue(FRIEND_PUSH_KEY, lastTime)
            }
        }

        private fun handleMiniProgram() {
            friendWechatShare.setOnClickListener(object : AnimatedClickHandler() {
                override fun onAfterClick(v: View?) {
                    GrowingIO.getInstance().track("clickWeChatInvite", JsonBuilder().toJson())
                    // On the first click the dialog is shown and the flag is saved straight away,
                    // so every later click skips the dialog and goes directly to the bind check.
                    if (hasShowMiniProgram) {
                        //小程序分享
                        checkWechatBind()
                    } else {
                        //第一次点击要显示弹窗
                        privacyDialog.show()
                        privacyDialog.setListener(object : MiniProgramDialog.onSureClickListener {
                            // Confirming dismisses the dialog and continues into the same bind
                            // check that later clicks use.
                            override fun ckick() {
                                privacyDialog.dismiss()
                                checkWechatBind()
                            }
                        })
                        hasShowMiniProgram = true
                        AbTestConfig.putValue(SHARE_MINI_PROGRAM_KEY, true)
                        val dataApplication: DataBaseApplication = DataKit.getDataApplication()
                        ObjectBoxUtils.updateUnreadMessageCount(dataApplication.unreadCountEntity.totalUnreadCount)
                    }
                }
            })
        }

        /**
         * No WeChat installed: toast and stop. A non-empty stored bind nickname: share directly.
         * Unbound but authorized within 604,800,000 ms (7 days): share without asking again.
         * Otherwise request authorization and record the time. With an auth on day 0 and no bind,
         * a click on day 5 shares at once, while one on day 8 asks again.
         */
        private fun checkWechatBind() {
            val weixinApi = WeChatShare.getInstance()
            if (!weixinApi.isAppInstalled) {
                ToastManager.show("当前手机未安装微信，请安装后重试")
                return
            }

            if (!TextUtils.isEmpty(ObjectBoxUtils.getWechatBind())) {
                //有微信绑定，直接小程序分享即可
                shareMiniProgram()
            } else {
                //判断一周的时间是否超过一周
                if (System.currentTimeMillis() - AbTestConfig.getValue(LAST_SHARE_MINI_TIME, 0L) < 7 * 24 * 60 * 60 * 1000L) {
                    shareMiniProgram()
                } else {
                    // Registered before the request is sent so the result event can be received;
                    // the subscriber unregisters itself after handling one event.
                    subscriber.register()
                    WeChatShare.getInstance().sendAuthRequest()

                    AbTestConfig.putValue(LAST_SHARE_MINI_TIME, System.currentTimeMillis())
                }
            }
        }

        private val subscriber: MainThreadSubscriber<WChatSignEvent?> = object :
            MainThreadSubscriber<WChatSignEvent?>() {
            // With a code, binds the account and saves the returned nickname so later checks skip
            // authorization; a bind error or an empty code still goes on to share, so the user
            // always reaches the share step.
            override fun onEventMainThread(event: WChatSignEvent?) {
                if (!TextUtils.isEmpty(event?.code)) {
                    HttpRequest
                        .post("/v1/account/bind/wechatBind")
                        .baseUrl(ApiPaths.getBaseUrl())
                        .param("code", event?.code)
                        .param("deviceId", WowoAppHelper.readDeviceId())
                        .request(object : SimpleApiResult4Kotlin<UserBean>() {
                            override fun onSuccess(result: UserBean) {
                                val user: WowoUserBean = result.user
                                ObjectBoxUtils.setWechatBind(user.nickName)
                                shareMiniProgram()
                            }

                            override fun onError(e: ApiException) {
                                shareMiniProgram()
                            }
                        })
                } else {
                    shareMiniProgram()
                }
                unregister()
            }
        }

        /**
         * Asks the server for the mini-program payload with enterType "6" and passes it to
         * WeChatShare; on error it shows the server message, or a fixed failure toast when the
         * message is empty.
         */
        private fun shareMiniProgram() {
            // 小程序分享
            HttpRequest
                .post("/v1/account/profile/shareMyInfoToWechat")
                .baseUrl(ApiPaths.getBaseUrl())
                .param("enterType", "6")
                .request(object : SimpleApiResult4Kotlin<MiniProgram>() {
                    override fun onSuccess(result: MiniProgram) {
                        WeChatShare.getInstance().shareMiniProgram(result)
                    }

                    override fun onError(e: ApiException) {
                        if (TextUtils.isEmpty(e.message)) {
                            ToastManager.show("分享失败")
                        } else {
                            ToastManager.show(e.message)
                        }
                    }
                })
        }

        private fun handleContacts(bean: FriendHeaderBean?) {
            friendContacts.setOnClickListener(object : AnimatedClickHandler() {
                // Opens contacts, sends the contact request only while the bean still has a
                // contact value, then clears that value and calls itself, so the ring hides, the
                // default icon returns and the listener is set again.
                override fun onAfterClick(v: View?) {
                    Router.getInstance().build("/app/contacts").navigation(context)
                    GrowingIO.getInstance().track("clickContacts", JsonBuilder().toJson())
                    if (!TextUtils.isEmpty(bean?.contact)) {
                        try {
                            HttpRequest.post("/v1/contacts/friend/contactRequestPart" + WowoAppHelper.getWowoxId())
                                .execute(object : SimpleApiResult4Kotlin<String>() {})
                        } catch (e: Exception) {
                        }
                    }
                    if (bean != null) {
                        bean.contact = ""
                    }
                    handleContacts(bean)
                }
            })
            // The contact value is used only with contact permission; otherwise it is treated as
            // empty and the default icon shows.
            var contact: String? = ""
            if (ObjectBoxUtils.haveContactPermission()) {
                contact = bean?.contact
            }

            if (TextUtils.isEmpty(contact)) {
                contactsRing.visibility = View.GONE
            } else {
                contactsRing.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(contact)) {
                // The contact string is used as an image path and turned into a small-image URL.
                ImageLoader.display(
                    context,
                    contactsAvatar,
                    WowoAppHelper.getSmallImageUrl(contact)
                )
            } else {
                contactsAvatar.setImageResource(R.drawable.friend_contacts)
            }
        }

        private fun handleScan() {
            friendScan.setOnClickListener(object : AnimatedClickHandler() {
                override fun onAfterClick(v: View?) {
                    try {
                        // The context must be an Activity; a failed cast or a missing scanner
                        // class is caught and logged instead of crashing.
                        val qrCodeScanner = QrCodeScanner(context as Activity)
                        qrCodeScanner.setTargetClass(Class.forName("com.talvetra.wowox.qrcode.view.QrCodeActivity"))
                        qrCodeScanner.setExtras(arrayOf("QR_CODE"))
                        qrCodeScanner.start()
                        GrowingIO.getInstance().track("clickScan", JsonBuilder().toJson())
                    } catch (e: Exception) {
                        MDLog.printErrStackTrace("", e)
                    }
                }
            })
        }

        private fun handleFriendRecommend(bean: FriendHeaderBean?) {
            // A null bean leaves the section as it was. With no photos and no text the strip hides
            // and the friend unread count is reset to 0.
            if (bean != null) {
                //新的朋友
                if ((bean.showHeadPhoto == null || bean.showHeadPhoto.isEmpty()) && TextUtils.isEmpty(
                        bean.pageText
                    )
                ) {
                    recomendLayout.visibility = View.GONE
                    ObjectBoxUtils.updateFriendUnread(0)
                } else {
                    recomendLayout.visibility = View.VISIBLE
                    // Shows one avatar per photo up to the three views: 2 photos show avatar1 and
                    // avatar2 and hide avatar3; 5 photos show the first three. With a null photo
                    // list but some text, the avatars keep their previous state.
                    bean.showHeadPhoto?.let { photos ->
                        avatars.forEachIndexed { index, avatarView ->
                            if (index >= photos.size) {
                                avatarView.visibility = View.GONE
                            } else {
                                avatarView.visibility = View.VISIBLE
                                ImageLoader.display(
                                    context,
                                    avatarView,
                                    WowoAppHelper.getSmallImageUrl(photos.getOrNull(index))
                                )
                            }
                        }
                    }
                    recomendLayout.setOnClickListener(object : BaseClickListener() {
                        override fun onViewClick(v: View?) {
                            // Opening the list hides the bubble and resets the unread count,
                            // matching the state the next redraw will show.
                            itemBubble.visibility = View.GONE
                            Router.getInstance().build("/friend/recommend").navigation(context)
                            ObjectBoxUtils.updateFriendUnread(0)
                            GrowingIO.getInstance().track("clickNewFriends", JsonBuilder().toJson())
                        }
                    })
                    subText.text = bean.pageText
                    itemBubble.text = bean.bubbleCount.toString()
                    // The bubble count is saved as the friend unread count on every redraw, and a
                    // count of 0 hides the bubble.
                    ObjectBoxUtils.updateFriendUnread(bean.bubbleCount)
                    itemBubble.visibility =
                        if (bean.bubbleCount == 0) View.GONE else View.VISIBLE
                }
            }
        }

        //小程序分享弹窗
        private val privacyDialog: MiniProgramDialog by lazy {
            // Created only when first needed, and it requires the context to be an Activity.
            MiniProgramDialog(context  as Activity)
        }

        companion object {
            /**
             * Keys under which AbTestConfig stores the invite flag, the push-close time and the
             * last auth time.
             */
            const val SHARE_MINI_PROGRAM_KEY = "shareMiniProgram"
            const val FRIEND_PUSH_KEY = "friend_push_request_time"
            const val LAST_SHARE_MINI_TIME = "last_share_mini_time"
        }

        private val friendWechatShare: View = UIUtils.findView(view, R.id.friendWechatShare)
        private val contactsRing: View = UIUtils.findView(view, R.id.contactsRing)
        private val friendContacts: View = UIUtils.findView(view, R.id.friendContacts)
        private val contactsAvatar: ImageView = UIUtils.findView(view, R.id.contactsAvatar)
        private val friendScan: View = UIUtils.findView(view, R.id.friendScan)
        private val openPush: View = UIUtils.findView(view, R.id.openPush)
        private val closePush: View = UIUtils.findView(view, R.id.closePush)
        private val pushLayout: View = UIUtils.findView(view, R.id.pushLayout)
        private var lastTime = AbTestConfig.getValue(FRIEND_PUSH_KEY, 0L)
        /**
         * The list order decides which view shows which photo index.
         */
        private val avatars: ArrayList<ImageView> = arrayListOf(UIUtils.findView(view, R.id.avatar1), UIUtils.findView(view, R.id.avatar2), UIUtils.findView(view, R.id.avatar3))
        private val subText: TextView = UIUtils.findView(view, R.id.subText)
        private val itemBubble: TextView = UIUtils.findView(view, R.id.item_bubble)
        private val recomendLayout: View = UIUtils.findView(view, R.id.recomendLayout)
    }
}
