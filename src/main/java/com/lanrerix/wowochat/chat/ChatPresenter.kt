/*
 * Runs a two-person chat screen for ChatActivity. It finds the views, builds a MultiTypeAdapter
 * whose item binder is picked per message by ChatItemLinker, and observes two ObjectBox-backed
 * live lists through Chat2ViewModel: one for the IMSession (title, avatar, online state) and one
 * for the session's IMTwoManChat rows, which are filtered and pushed into the adapter. onInit has
 * to run before registerData, because updateUI does nothing while the adapter or list is null.
 * Listeners built in initVariable handle menus, resends, media viewing and profile routing.
 * Delayed work is posted under tags that unregisterData cancels.
 */
package com.lanrerix.wowochat.chat

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galravan.mdlog.MDLog
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.base.BasePresenter
import com.talvetra.framework.base.NotificationHelper
import com.talvetra.framework.im.task.TextMessageTask
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.utils.image.ImageBrowserLauncher
import com.talvetra.framework.view.edittext.gifsupport.GifEditText
import com.talvetra.momo.android.view.CheckSoftInputLayout
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.IMDataBaseConfig
import com.lanrerix.basedataobjectbox.base.util.DataKit
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.lanrerix.basedataobjectbox.friend.DBUserInfo
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.basedataobjectbox.im.IMSession_
import com.lanrerix.basedataobjectbox.im.IMTwoManChat
import com.lanrerix.wowochat.R

import io.objectbox.Box

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import unnamed.Chat2ViewModel
import unnamed.ChatDiffCallback
import unnamed.ChatItemLinker
import unnamed.CommonDialog
import unnamed.ControlPacket
import unnamed.ChatExpandPanelController
import unnamed.FaceTimeManager
import unnamed.FeedGifManager
import unnamed.FriendChatItemBinder
import unnamed.FriendImageItemBinder
import unnamed.FriendNoticeItemBinder
import unnamed.FtApplyMe2ViewBinder
import unnamed.FtApplySwitchMe2ViewBinder
import unnamed.FtEndFriend2ViewBinder
import unnamed.FtInvitationFriend2ViewBinder
import unnamed.FtInvitationSwitchFriend2ViewBinder
import unnamed.FtWaitingFriend2ViewBinder
import unnamed.FtWaitingMe2ViewBinder
import unnamed.GifEntry
import unnamed.GifFriend2ViewBinder
import unnamed.IChat
import unnamed.IChatView
import unnamed.ITwoManChatFriendClickListener
import unnamed.ITwoManChatMeClickListener
import unnamed.ITwoManGifFriendClickListener
import unnamed.ITwoManGifMeClickListener
import unnamed.ITwoManImageFriendClickListener
import unnamed.ITwoManImageMeClickListener
import unnamed.ITwoManType1ClickListener
import unnamed.ImChatHelper
import unnamed.ImageChatAdapter
import unnamed.ListDialog
import unnamed.MainThreadExecutor
import unnamed.MultiTypeAdapter
import unnamed.MyChatItemBinder
import unnamed.MyImageItemBinder
import unnamed.MyNoticeItemBinder
import unnamed.Navigator
import unnamed.NormalEmoji
import unnamed.ItemClickListener
import unnamed.ResendImageTask
import unnamed.ResetUnreadTask
import unnamed.Router
import unnamed.SelfGifViewBinder
import unnamed.SendPhotoTask
import unnamed.TaskRunner
import unnamed.ToastUtils
import unnamed.TwoManChatMeBinder
import unnamed.WowoObjectBoxLiveData

/**
 * Also serves as the RecyclerView's touch listener, so touching the message list can close the
 * keyboard or expanded panel. sessionId, friendHeadPhoto and nickName are mutable: the session
 * observer and initDataBase overwrite the photo and name with values from the stored IMSession.
 */
class ChatPresenter(
    private val activity: ChatActivity,
    private var sessionId: String,
    private var friendHeadPhoto: String,
    private var nickName: String
) : BasePresenter<IChatView>(activity), IChat, View.OnTouchListener {

    /**
     * Only read by isOfficialAccount, which compares the current sessionId against it.
     */
    val OFFICIAL_SESSION_ID: String = "3dCRa00z36WV"
    /**
     * TAG keys the pending GIF-prepare runnable, TAG_SCROLL the pending scroll and TAG_DELETE the
     * deferred removal of stale call messages. Reposting under a tag first removes the earlier
     * runnable, and unregisterData cancels all three.
     */
    val TAG: String = "ChatPresenter"
    val TAG_SCROLL: String = "ChatPresenter.scroll"
    val TAG_DELETE: String = "ChatPresenter.delete"

    /**
     * Filled once in initVariable. onResize uses 80% of it to tell a real keyboard change from a
     * small layout change.
     */
    private var screenHeight: Int = 0
    /**
     * Starts at 256dp in initVariable and is replaced by the measured height the first time
     * onResize sees the keyboard open. getKeyboardHeight returns it, presumably so a panel can
     * match it.
     */
    private var softKeyboardHeight: Int = 0
    /**
     * Set only by onResize. isKeyboardShow() also reports true while the expand panel is open.
     */
    private var isKeyboardShow: Boolean = false

    /**
     * Its item list is also reached through dataList. resetSessionTime reads that list to work out
     * the new latest message.
     */
    private var adapter: MultiTypeAdapter<IMTwoManChat>? = null

    /**
     * Filled lazily by initDataBase. The resend handlers refuse to act while it is still null.
     */
    private var twoManChatBox: Box<IMTwoManChat>? = null

    private var sessionBox: Box<IMSession>? = null

    /**
     * Cached session row. initDataBase refreshes it, and the session observer replaces it on every
     * emission. A null result from the observer closes the screen.
     */
    private var imSession: IMSession? = null

    /**
     * All seven listeners are created in initVariable. Binders receive them as constructor values
     * in onInit, so initVariable must run first or the binders would hold nulls.
     */
    private var twoManChatFriendClickListener: ITwoManChatFriendClickListener? = null
    private var twoManChatMeClickListener: ITwoManChatMeClickListener? = null

    private var twoManImageMeClickListener: ITwoManImageMeClickListener? = null
    private var twoManImageFriendClickListener: ITwoManImageFriendClickListener? = null

    private var twoManGifMeClickListener: ITwoManGifMeClickListener? = null
    private var twoManGifFriendClickListener: ITwoManGifFriendClickListener? = null

    private var twoManType1ClickListener: ITwoManType1ClickListener? = null

    /**
     * Written by processTakePhoto before the camera starts. Read by sendImageFromCamera once the
     * capture returns.
     */
    private var mPhotoPath: String? = null

    private val moreList: List<IMTwoManChat>? = null

    /**
     * Kept so a repeated registerData, and unregisterData, can remove the observers attached
     * earlier.
     */
    private var chat2LiveData: WowoObjectBoxLiveData<IMTwoManChat>? = null
    private var sessionLiveData: WowoObjectBoxLiveData<IMSession>? = null

    //页面控件引用
    private var recyclerView: RecyclerView? = null
    private var expandPanelController: ChatExpandPanelController? = null
    private var rootView: CheckSoftInputLayout? = null
    private var onlineView: View? = null
    private var liveTimeText: TextView? = null
    private var toolbarTitle: TextView? = null
    private var applyHisText: TextView? = null
    private var switchToHisText: TextView? = null
    private var editChat: GifEditText? = null
    private var titleBarLayout: LinearLayout? = null
    private var toolbarBtnBack: ImageView? = null
    private var chatFaceTimeClose: ImageView? = null
    private var toolbarHeadImage: ImageView? = null

    private val mHandler: Handler = Handler()

    /**
     * One manager shared by both GIF binders. prepareGif feeds it the visible entries, and
     * scrolling or unregisterData calls exit on it.
     */
    private val mGifManager: FeedGifManager by lazy {
        FeedGifManager()
    }

    /**
     * Keyed by messageId. The same map is handed to both GIF binders, and prepareGif only collects
     * visible messages that have an entry here.
     */
    private val gifEntryMap: HashMap<String, GifEntry> by lazy {
        HashMap<String, GifEntry>()
    }

    /**
     * Cast view of the adapter's items. It is null when no adapter has been set or the items are
     * not a MutableList.
     */
    @Suppress("UNCHECKED_CAST")
    private val dataList: MutableList<IMTwoManChat>?
        get() = adapter?.getItems() as? MutableList<IMTwoManChat>

    /**
     * The order matters. initView must fill the view fields before initEvent attaches listeners,
     * because the safe calls there would otherwise skip silently. initVariable must build the
     * click listeners before onInit passes them to the binders.
     */
    private fun init() {
        expandPanelController = ChatExpandPanelController(activity, this)
        initVariable()
        initView()
        initEvent()
    }

    /**
     * Resize events from the root layout drive the keyboard bookkeeping in onResize. Touches on
     * the list go to onTouch.
     */
    private fun initEvent() {
        rootView?.setOnResizeListener(object : CheckSoftInputLayout.OnResizeListener {
            override fun onResize(w: Int, h: Int, oldw: Int, oldh: Int) {
                this@ChatPresenter.onResize(w, h, oldw, oldh)
            }
        })
        recyclerView?.setOnTouchListener(this)
        toolbarBtnBack?.setOnClickListener { activity.onBackPressed() }
        // The close button hangs up the current call through FaceTimeManager with the
        // COMMUNICATING_TURN_OFF reason.
        chatFaceTimeClose?.setOnClickListener { FaceTimeManager.instance.upHangUp(ControlPacket.HangupReason.COMMUNICATING_TURN_OFF) }
        toolbarHeadImage?.setOnClickListener { seeProfile(sessionId) }
    }

    /**
     * The casts use nullable types, so a missing view leaves the field null. A view of a different
     * type would still throw ClassCastException.
     */
    private fun initView() {
        if (activity == null) {
            ToastUtils.showDebug("初始化 View 时，拦截空指针")
            return
        }
        recyclerView = activity.getViewById(R.id.chat_list) as RecyclerView?
        rootView = activity.getViewById(R.id.chat_root_view) as CheckSoftInputLayout?
        onlineView = activity.getViewById(R.id.onlineView)
        titleBarLayout = activity.getViewById(R.id.titleBarLayout) as LinearLayout?
        toolbarTitle = activity.getViewById(R.id.toolbarTitle) as TextView?
        liveTimeText = activity.getViewById(R.id.liveTimeText) as TextView?
        toolbarBtnBack = activity.getViewById(R.id.toolbarBtnBack) as ImageView?
        chatFaceTimeClose = activity.getViewById(R.id.chatFaceTimeClose) as ImageView?
        toolbarHeadImage = activity.getViewById(R.id.toolbarHeadImage) as ImageView?
        applyHisText = activity.getViewById(R.id.applyHisText) as TextView?
        switchToHisText = activity.getViewById(R.id.switchToHisText) as TextView?
        editChat = activity.getViewById(R.id.edit_chat) as GifEditText?
        recyclerView?.addItemDecoration(ItemDecoration())
    }

    /**
     * When online, the time text is switched to the online label only if no call is live for this
     * session. During a call the same view shows the call time, so it is left untouched.
     */
    private fun setOnlineStatus(flag: Boolean) {
        if (flag) {
            onlineView?.visibility = View.VISIBLE
            // 通话中时该位置显示通话时间
            if (!FaceTimeManager.instance.isLiving(sessionId)) {
                liveTimeText?.visibility = View.VISIBLE
                liveTimeText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_ffb8b8b8))
                liveTimeText?.text = "在线"
            }
        } else {
            onlineView?.visibility = View.GONE
            liveTimeText?.visibility = View.GONE
        }
    }

    /**
     * Cancels system notifications tagged with this session id. An empty id is skipped so no
     * unrelated notification is cancelled.
     */
    private fun cleanNotification() {
        if (TextUtils.isEmpty(sessionId)) {
            return
        }
        NotificationHelper.cancelByTag(sessionId)
    }

    /**
     * Shows a one-entry menu. Position 0 starts the clear-history confirmation, and any other
     * position only shows an error toast.
     */
    override fun onMenuClick() {
        val dialog = ListDialog(activity, arrayOf<String>("清空聊天记录"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> onClearAllMessage()
                    else -> ToastUtils.showDefault("操作有误")
                }
            }
        })
        dialog.show()
    }

    /**
     * Does nothing when getSession finds no session. Otherwise the confirm action passes the
     * session's database id to ImChatHelper.clearUnreadBySessionId. The prompt text reads
     * imSession, which getSession has just refreshed.
     */
    private fun onClearAllMessage() {
        val session = getSession()
        if (session != null) {
            val dialog = CommonDialog.createConfirm(
                activity,
                "是否要清空和" + imSession?.sessionTitle + "的聊天记录？",
                DialogInterface.OnClickListener { _, _ -> ImChatHelper.clearUnreadBySessionId(session.id) })
            activity?.showDialog(dialog)
        }
    }

    /**
     * Opens the profile route with the given id and marks the source as "chat".
     */
    override fun seeProfile(wowoId: String) {
        Router.getInstance().build("/mine/profile")
            .withString("user.info.wowo.id", wowoId)
            .withString("profile.from", "chat")
            .navigation()
    }

    /**
     * Delete-only menu used by the image, GIF and action-card listeners. These message kinds never
     * get the copy entry.
     */
    private fun onEmoteLongClick(chat: IMTwoManChat) {
        val dialog = ListDialog(activity, arrayOf<String>("删除消息"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> processDeleteMessage(chat)
                    else -> ToastUtils.showDefault("操作有误")
                }
            }
        })
        dialog.show()
    }

    /**
     * Builds the same single delete-entry menu as onEmoteLongClick.
     */
    private fun onImageLongClick(chat: IMTwoManChat) {
        val dialog = ListDialog(activity, arrayOf<String>("删除消息"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> processDeleteMessage(chat)
                    else -> ToastUtils.showDefault("操作有误")
                }
            }
        })
        dialog.show()
    }

    /**
     * Builds the same single delete-entry menu as onEmoteLongClick.
     */
    private fun onStoryLongClick(chat: IMTwoManChat) {
        val dialog = ListDialog(activity, arrayOf<String>("删除消息"))
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> processDeleteMessage(chat)
                    else -> ToastUtils.showDefault("操作有误")
                }
            }
        })
        dialog.show()
    }

    /**
     * Returns true for every message, so onLongClick always includes the delete entry.
     */
    private fun canDelete(chat: IMTwoManChat): Boolean {
        return true
    }

    /**
     * Face-time system messages (apply, invitation, waiting, end, switch, FT text) cannot be
     * copied. Every other type can.
     */
    private fun canCopy(chat: IMTwoManChat): Boolean {
        return when (chat.messageType) {
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_AGREE_WAITING,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION_SWITCH,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_END,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_TEXT,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION,
            IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY_SWITCH -> {
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * The menu is built conditionally, so the click is resolved by label instead of by index. For
     * an FT_END message only delete is listed, so position 0 deletes. For a normal text message
     * position 0 deletes and position 1 copies. Any label that matches neither case falls through
     * to the error toast.
     */
    private fun onLongClick(chat: IMTwoManChat) {

        var menus = ArrayList<String>()
        if (canDelete(chat)) {
            menus.add("删除消息")
        }
        if (canCopy(chat)) {
            menus.add("复制消息")
        }

        val dialog = ListDialog(activity, menus)
        dialog.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                when (CollectionUtils.get(menus, position)) {
                    "删除消息" -> processDeleteMessage(chat)
                    "复制消息" -> processCopyMessage(chat)
                    else -> ToastUtils.showDefault("操作有误")
                }
            }
        })
        dialog.show()
    }

    /**
     * Routes to the recognition page with the message's large-image URL, its session id and a
     * data.from value of 2.
     */
    private fun processRecognition(chat: IMTwoManChat) {
        Router.getInstance().build("/app/recognition")
            .withString("input.file.path", WowoAppHelper.resolveLargeImageUrl(chat.imageId))
            .withString("session.id", chat.sessionId)
            .withInt("data.from", 2)
            .navigation()
    }

    /**
     * Removes the row from the box, then fixes the session summary. Nothing happens before
     * initDataBase has created the box.
     */
    private fun processDeleteMessage(chat: IMTwoManChat) {
        if (twoManChatBox != null) {
            twoManChatBox?.remove(chat)
            resetSessionTime(chat)
        }
    }

    /**
     * Expects dataList to still hold the removed chat as its last item. With 5 items where index 4
     * is the deleted chat, index 3 becomes the session's latest message through
     * updateSessionFromChat. If the deleted chat is not last, the summary stays. With exactly 1
     * item, the latest-message fields are cleared and the session is saved. With 0 items nothing
     * changes. A null imSession throws NullPointerException in either branch.
     */
    private fun resetSessionTime(chat: IMTwoManChat) {
        initDataBase()

        val count = CollectionUtils.size(dataList)
        if (count > 1) {
            val latest = CollectionUtils.get(dataList, count - 1)
                ?: return

            if (latest.id != chat.id)
                return

            val chatNew =
                CollectionUtils.get(dataList, count - 2)
                    ?: return

            ImChatHelper.updateSessionFromChat(chatNew, imSession ?: throw NullPointerException())
        } else if (count == 1) {
            imSession?.latestMessage = ""
            imSession?.latestMessageType = 0
            imSession?.latestMessageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_NONE

            WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession::class.java)
                .put(imSession ?: throw NullPointerException())
        }
    }

    /**
     * Copies the raw messageContent to the clipboard through WowoAppHelper.
     */
    private fun processCopyMessage(chat: IMTwoManChat) {
        WowoAppHelper.copyToClipboard(chat.messageContent)
    }

    override fun attachView(mvpView: IChatView) {
        super.attachView(mvpView)
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * The more button opens the profile for the current sessionId.
     */
    override fun onMoreClick() {
        seeProfile(sessionId)
    }

    /**
     * ChatItemLinker.indexOf returns, for each chat, which of the binders passed to to(...)
     * renders it, so their order here must match its numbering. Friend binders get friendHeadPhoto
     * as it is at this moment, and "me" binders get the user's own head photo.
     */
    override fun onInit() {
        init()

        var myHeadPhoto = WowoAppHelper.getHeadPhoto()
        var diffCallback = ChatDiffCallback()
        adapter = MultiTypeAdapter(diffCallback)
        adapter?.register(IMTwoManChat::class.java)
            ?.to(
                FriendChatItemBinder(twoManChatFriendClickListener, friendHeadPhoto),
                MyChatItemBinder(twoManChatMeClickListener, myHeadPhoto),
                FtApplyMe2ViewBinder(twoManChatMeClickListener, myHeadPhoto),
                TwoManChatMeBinder(twoManChatMeClickListener, myHeadPhoto),
                FtEndFriend2ViewBinder(twoManChatFriendClickListener, friendHeadPhoto),
                FtWaitingMe2ViewBinder(twoManChatMeClickListener, myHeadPhoto),
                FtWaitingFriend2ViewBinder(twoManChatFriendClickListener, friendHeadPhoto),
                FtApplySwitchMe2ViewBinder(twoManChatMeClickListener, myHeadPhoto),
                FtInvitationFriend2ViewBinder(twoManChatFriendClickListener, friendHeadPhoto),
                FtInvitationSwitchFriend2ViewBinder(twoManChatFriendClickListener, friendHeadPhoto),
                FriendImageItemBinder(twoManImageFriendClickListener, friendHeadPhoto),
                MyImageItemBinder(twoManImageMeClickListener, myHeadPhoto),
                GifFriend2ViewBinder(
                    twoManGifFriendClickListener,
                    mGifManager,
                    gifEntryMap,
                    friendHeadPhoto
                ),
                SelfGifViewBinder(
                    twoManGifMeClickListener,
                    mGifManager,
                    gifEntryMap,
                    myHeadPhoto
                ),
                ImageChatAdapter(twoManType1ClickListener, myHeadPhoto),
                FriendNoticeItemBinder(),
                MyNoticeItemBinder()
            )?.withLinker { _, chat -> ChatItemLinker.indexOf(chat) }

        // The adapter starts empty. Real rows arrive through the chat observer set up in
        // registerData.
        var list: ArrayList<IMTwoManChat> = ArrayList()
        adapter?.setItems(list)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // When scrolling settles, visible GIFs are prepared after 500 ms. Any other scroll state
        // stops GIF playback at once, so GIFs do not play while the list is moving.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    delayPrepareGif(500)
                } else {
                    mGifManager.exit()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * Removes any pending prepare before posting, so bursts of calls collapse into one prepareGif
     * that runs delay ms after the last call.
     */
    fun delayPrepareGif(delay: Long) {
        MainThreadExecutor.removeByTag(TAG)
        MainThreadExecutor.postDelayed(TAG, Runnable { prepareGif() }, delay)
    }

    /**
     * Walks the visible positions from bottom to top. With first visible 3 and last visible 6 it
     * checks 6, 5, 4, 3 and collects each message whose messageId has a GifEntry. The manager is
     * called only if at least one entry was found. Layout managers that are not
     * LinearLayoutManager are skipped.
     */
    fun prepareGif() {
        var layoutManager = recyclerView?.layoutManager;
        if (layoutManager is LinearLayoutManager) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            if (lastVisible < firstVisible) {
                return
            }

            val list: ArrayList<GifEntry> = ArrayList<GifEntry>()
            for (i in lastVisible downTo firstVisible step 1) {
                val data = CollectionUtils.get(adapter?.getItems(), i)
                val guid = data

                gifEntryMap[guid?.messageId]?.let {
                    list.add(it)
                }
            }

            if (list.isNotEmpty()) {
                mGifManager.prepare(list)
            }
        }
    }

    /**
     * Removes earlier observers first, so calling this twice does not double-subscribe. Both live
     * lists come from the same activity-scoped Chat2ViewModel.
     */
    override fun registerData() {
        initDataBase()

        chat2LiveData?.removeObservers(activity)

        sessionLiveData?.removeObservers(activity)

        // 用户
        sessionLiveData = ViewModelProviders.of(activity).get(Chat2ViewModel::class.java)
            .getSessionLiveData(
                WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession::class.java),
                sessionId
            )

        // Each emission is reduced to one session with ObjectBoxUtils.makeSureOnly. If none
        // remains, the screen closes through onBackPressed. Otherwise the title, avatar, name,
        // online dot and input hint are refreshed. Gender 2 selects the 她 wording for both apply
        // labels, and any other value, including a missing owner, selects 他.
        sessionLiveData?.observe(activity, Observer<List<IMSession>> {
            imSession = ObjectBoxUtils.makeSureOnly(
                it,
                WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession::class.java)
            )

            if (imSession == null) {
                activity.onBackPressed()
                return@Observer
            }

            imSession?.let {
                this@ChatPresenter.setOnlineStatus(it.online == 1)
                toolbarTitle?.text = it.sessionTitle
                friendHeadPhoto = it.avatorUrl
                nickName = it.sessionTitle
                ImageLoader.display(activity, toolbarHeadImage, WowoAppHelper.resolveSmallImageUrl(it.avatorUrl))
                val userInfo: DBUserInfo? = it.owner?.target
                val gender: Int? = userInfo?.gender
                applyHisText?.text =
                    if (gender != null && gender == 2) "申请看她" else "申请看他"
                switchToHisText?.text =
                    if (gender != null && gender == 2) "申请看她" else "申请看他"
                editChat?.hint = "发消息给 " + it.sessionTitle
            }
        })

        // 消息
        chat2LiveData = ViewModelProviders.of(activity).get(Chat2ViewModel::class.java).getChatLiveData(
            twoManChatBox, sessionId
        )

        // Call-prompt messages (invitation, invitation switch, agree waiting, apply switch, apply)
        // whose lastResendtimeStamp FaceTimeManager does not report as a connecting room are
        // hidden and collected for deletion. Every other row gets its headPhoto resolved, falling
        // back to the user's own photo for sent messages and friendHeadPhoto for received ones.
        // The unread count is then reset, the list updated and notifications cleared.
        chat2LiveData?.observe(activity, Observer<List<IMTwoManChat>> {
            var tempList = ArrayList<IMTwoManChat>()

            var dataListCount = it?.size ?: 0
            var deleteMessages: ArrayList<IMTwoManChat> = ArrayList<IMTwoManChat>()
            for (i in 0 until dataListCount) {
                var chatItem = it?.get(i) ?: continue

                if ((chatItem.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION ||
                            chatItem.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_INVITATION_SWITCH ||
                            chatItem.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_AGREE_WAITING ||
                            chatItem.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY_SWITCH ||
                            chatItem.messageType == IMDataBaseConfig.MESSAGE.MESSAGE_TYPE_FT_APPLY) &&
                    !FaceTimeManager.instance.isRoomConnecting(
                        chatItem.lastResendtimeStamp
                    )) {
                    deleteMessages.add(chatItem)
                } else {
                    chatItem.headPhoto = DataKit.getHeadPhotoByUserDbId(
                        chatItem.owner.targetId,
                        if (chatItem.isMessageOwner) WowoAppHelper.getHeadPhoto() else friendHeadPhoto
                    )
                    tempList.add(chatItem)
                }
            }

            // Each emission rebuilds the full delete list from all rows. Dropping the earlier
            // pending removal therefore loses nothing, and removal happens 2 seconds after the
            // last emission.
            MainThreadExecutor.removeByTag(TAG_DELETE)
            MainThreadExecutor.postDelayed(TAG_DELETE, Runnable {
                WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat::class.java).remove(deleteMessages)
            }, 2000)

            this@ChatPresenter.updateUnreadCount()
            this@ChatPresenter.updateUI(tempList)
            this@ChatPresenter.cleanNotification()
        })
    }

    /**
     * Boxes are fetched only once. While there is no cached session, or its id is not positive,
     * the session is looked up by sessionId and the cached photo and name are taken from it.
     * Otherwise the cached row is re-read by its id to pick up stored changes.
     */
    private fun initDataBase() {
        twoManChatBox = twoManChatBox ?: WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat::class.java)

        sessionBox = sessionBox ?: WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession::class.java)

        if (imSession == null || (imSession?.id ?: 0) <= 0) {
            imSession = ObjectBoxUtils.makeSureOnly(
                sessionBox?.query()?.equal(IMSession_.sessionId, sessionId)?.build()?.find(),
                sessionBox
            )

            imSession?.let {
                friendHeadPhoto = it.avatorUrl
                nickName = it.sessionTitle
            }
        } else {
            imSession = sessionBox?.get(imSession?.id ?: return)
        }
    }

    /**
     * Returns early if registerData never ran. Otherwise it detaches the chat observer, stops GIF
     * playback and drops every pending tagged runnable.
     */
    override fun unregisterData() {
        if (chat2LiveData == null)
            return

        chat2LiveData?.removeObservers(activity)

        mGifManager.exit()

        MainThreadExecutor.removeByTag(TAG)
        MainThreadExecutor.removeByTag(TAG_DELETE)
        MainThreadExecutor.removeByTag(TAG_SCROLL)
    }

    override fun getKeyboardHeight(): Int = this.softKeyboardHeight

    override fun hideKeyboard() {
        if (activity == null)
            return

        KeyboardUtils.hideSoftKeyboard(activity)
    }

    override fun setSoftInputPanMode() {
        if (activity == null)
            return

        activity.setSoftInputPanMode()
    }

    override fun setSoftInputResizeMode() {
        if (activity == null)
            return

        activity.setSoftInputResizeMode()
    }

    /**
     * Hides the soft keyboard, collapses the emoji panel and GIF search, and refreshes the panel
     * layout. It then schedules a scroll to the last message.
     */
    override fun hideKeyboardOrExpandView() {
        if (activity == null)
            return

        KeyboardUtils.hideSoftKeyboard(activity)

        expandPanelController?.hideEmojiExpandPanel()
        expandPanelController?.refreshPanelLayout()
        expandPanelController?.hideEmojiExpandPanel()
        expandPanelController?.hideGifSearchView()
        scrollToBottom()
    }

    /**
     * Refreshes the cached session through initDataBase before returning it, so callers see the
     * stored values.
     */
    override fun getSession(): IMSession? {
        initDataBase()
        return imSession
    }

    /**
     * Debounced by 100 ms. The item count is read when the runnable runs, not when it is posted,
     * so a list that grew to 20 items in the meantime scrolls to position 19.
     */
    override fun scrollToBottom() {
        if (recyclerView == null)
            return

        MainThreadExecutor.removeByTag(TAG_SCROLL)
        MainThreadExecutor.postDelayed(TAG_SCROLL, Runnable {
            adapter?.let {
                val size = it.itemCount
                recyclerView?.scrollToPosition(size - 1)
            }
        }, 100)
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * While the keyboard or expand panel is open, the touch is consumed and used to close them, so
     * that tap never reaches the list items. Otherwise it returns false and the list handles the
     * touch normally.
     */
    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        if (isKeyboardShow()) {
            this.hideKeyboardOrExpandView()
        } else {
            return false
        }

        return true
    }

    /**
     * Queues ResetUnreadTask on the TaskRunner with the session's database id. Nothing is queued
     * when no session is found.
     */
    fun updateUnreadCount() {
        initDataBase()
        imSession?.let {
            TaskRunner.execute(4, ResetUnreadTask(it.id))
        }
    }

    /**
     * Auto-scrolls only if the reader was near the end before this update. With 30 old items, a
     * last visible position of 26 is below 27, so the view stays put, while 27 or higher scrolls.
     * When nothing is laid out yet (position -1) it always scrolls. GIF preparation is scheduled
     * one second later.
     */
    fun updateUI(data: List<IMTwoManChat>) {
        if (adapter == null || recyclerView == null)
            return

        var scrollToEnd = true
        var layoutManager = recyclerView?.layoutManager

        if (layoutManager is LinearLayoutManager) {
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            if (lastVisible >= 0) {
                val itemCount = adapter?.itemCount ?: return
                if (lastVisible < itemCount - 3)
                    scrollToEnd = false
            }
        }

        adapter?.updateItems(data)

        if (scrollToEnd) {
            scrollToBottom()
        }

        delayPrepareGif(1000)
    }

    override fun onLoadMore() {

    }

    override fun onEmotionPressCancel() {

    }

    /**
     * Hands the text and this sessionId to the app's IM sender as a TextMessageTask.
     */
    override fun sendMessage(message: String) {
        WowoAppHelper.getWowoApp().sendIm(
            TextMessageTask(message, sessionId)
        )
    }

    /**
     * On a 2000px screen the cutoff is 1600. A shrink from 1900 to 1200 counts as the keyboard
     * opening and records 700 as its height. A shrink that leaves the height above 1600 is
     * ignored. A growth counts as closing only if the old height was at most 1600. The panel
     * refresh is posted so it runs after the current layout pass.
     */
    override fun onResize(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (h < oldh) {//弹出
            MDLog.i("wowo_im", "OnResize弹出--------------h < oldh=$h<$oldh")
            if (h > screenHeight * 0.8) {
                return
            }
            isKeyboardShow = true
            softKeyboardHeight = oldh - h
            scrollToBottom()
            expandPanelController?.hideEmojiExpandPanel()
            MDLog.i("wowo_im", "OnResize真正弹出--------------h < oldh=$h<$oldh")
        } else {//隐藏
            if (oldh > screenHeight * 0.8) {
                return
            }
            isKeyboardShow = false
            MainThreadExecutor.post(Runnable { expandPanelController?.refreshPanelLayout() })
            MDLog.i("wowo_im", "OnResize隐藏--------------h < oldh=$h<$oldh")
        }
    }

    /**
     * Also true while the expand panel is open, which makes onTouch treat an open panel like an
     * open keyboard.
     */
    override fun isKeyboardShow(): Boolean {

        return when {
            isKeyboardShow -> true

            expandPanelController != null -> expandPanelController?.isExpanding() ?: false

            else -> false
        }
    }

    /**
     * Gives the keyboard a default height of 256dp until onResize measures a real one.
     */
    private fun initVariable() {
        softKeyboardHeight = DisplayUtil.dpToPx(256f)
        screenHeight = DisplayUtil.getScreenHeight()

        // A long press on a friend's text opens the full delete/copy menu. The avatar opens the
        // profile for the message's sessionId.
        twoManChatFriendClickListener = object : ITwoManChatFriendClickListener {
            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                this@ChatPresenter.onLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(data.sessionId)
            }

            override fun onClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {

            }
        }

        // A long press on your own text opens the full menu. The avatar opens your own profile.
        twoManChatMeClickListener = object : ITwoManChatMeClickListener {
            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                this@ChatPresenter.onLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(WowoAppHelper.getWowoxId())
            }

            // Checks for the box, the message and both ids before asking. After confirmation the
            // message is marked as sending, stamped and saved, then re-sent with its original
            // messageId.
            override fun onResendClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat?) {
                if (twoManChatBox == null || data == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(
                        data.messageId
                    )
                ) {
                    ToastUtils.showDefault("数据出错，重发失败")
                    return
                }

                var resendDialog = CommonDialog.createConfirm(activity, "是否要重发消息？", DialogInterface.OnClickListener { dialog, which ->
                    data.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING
                    // This field also drives the chat observer's check that hides call prompts
                    // whose room is not connecting.
                    data.lastResendtimeStamp = System.currentTimeMillis()
                    twoManChatBox?.put(data)
                    WowoAppHelper.getWowoApp().resendIm(
                        TextMessageTask(data.messageContent, sessionId, data.messageId)
                    )
                })
                activity?.showDialog(resendDialog)
            }

            override fun onClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {

            }
        }

        // Opens the friend's image in the browser at its large-image URL. Missing data or a view
        // that is not an ImageView does nothing.
        twoManImageFriendClickListener = object : ITwoManImageFriendClickListener {
            override fun onContentClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat?, imageView: View?) {
                data ?: return
                if (imageView is ImageView) showImage(imageView, WowoAppHelper.resolveLargeImageUrl(data.imageId))
            }

            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                onEmoteLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(data.sessionId)
            }

        }
        // Same viewing and delete menu as the friend image listener. The avatar opens your own
        // profile.
        twoManImageMeClickListener = object : ITwoManImageMeClickListener {
            override fun onContentClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat?, imageView: View?) {
                data ?: return
                if (imageView is ImageView) showImage(imageView, WowoAppHelper.resolveLargeImageUrl(data.imageId))
            }

            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                onEmoteLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(WowoAppHelper.getWowoxId())
            }

            // Same checks and confirmation as a text resend, but the stored message is handed to
            // ResendImageTask on the TaskRunner.
            override fun onResendClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat?) {
                if (twoManChatBox == null || data == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(
                        data.messageId
                    )
                ) {
                    ToastUtils.showDefault("数据出错，重发失败")
                    return
                }

                var resendDialog = CommonDialog.createConfirm(activity, "是否要重发消息？", DialogInterface.OnClickListener { dialog, which ->
                    data?.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING
                    data.lastResendtimeStamp = System.currentTimeMillis()
                    twoManChatBox?.put(data)

                    TaskRunner.execute(2, ResendImageTask(data))
                })

                activity?.showDialog(resendDialog)
            }
        }

        // Opens the GIF viewer for the tapped message using its imageId and stored size.
        twoManGifFriendClickListener = object : ITwoManGifFriendClickListener {
            override fun onContentClick(
                holder: RecyclerView.ViewHolder,
                data: IMTwoManChat?,
                imageView: View?
            ) {
                data ?: return
                if (imageView is ImageView) {
                    showGif(imageView, data.imageId, data)
                }
            }

            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                onEmoteLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(data.sessionId)
            }

        }
        twoManGifMeClickListener = object : ITwoManGifMeClickListener {

            override fun onContentClick(
                holder: RecyclerView.ViewHolder,
                data: IMTwoManChat?,
                imageView: View?
            ) {
                data ?: return
                if (imageView is ImageView) {
                    showGif(imageView, data.imageId, data)
                }
            }

            override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                onEmoteLongClick(data)
            }

            override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                seeProfile(WowoAppHelper.getWowoxId())
            }

            // Follows the same flow as the image resend. The saved row is passed to
            // ResendImageTask.
            override fun onResendClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat?) {
                if (twoManChatBox == null || data == null || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(
                        data.messageId
                    )
                ) {
                    ToastUtils.showDefault("数据出错，重发失败")
                    return
                }

                var resendDialog = CommonDialog.createConfirm(activity, "是否要重发消息？", DialogInterface.OnClickListener { dialog, which ->
                    data?.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING
                    data.lastResendtimeStamp = System.currentTimeMillis()
                    twoManChatBox?.put(data)

                    TaskRunner.execute(2, ResendImageTask(data))
                })
                activity?.showDialog(resendDialog)
            }
        }

        // Content taps run the message's action JSON through Navigator. An empty action does
        // nothing, and text that is not a JSON object is caught and only printed.
        twoManType1ClickListener =
            object : ITwoManType1ClickListener {
                override fun onContentClick(
                    holder: RecyclerView.ViewHolder,
                    data: IMTwoManChat?,
                    imageView: View?
                ) {
                    data?.let {
                        if (TextUtils.isEmpty(it.action)) {
                            return
                        }
                        try {
                            Navigator.navigate(
                                JSONObject(it.action).toString(),
                                activity
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onLongClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                    onEmoteLongClick(data)
                }

                override fun onAvatarClick(holder: RecyclerView.ViewHolder, data: IMTwoManChat) {
                    seeProfile(data.sessionId)
                }
            }
    }

    /**
     * Wraps the GIF in a single DbGuidBean flagged as a GIF and not the original, carrying its
     * size and dimensions. The viewer opens only when the activity implements
     * ImageBrowserLauncher.BrowserFactory.
     */
    private fun showGif(image: ImageView?, url: String?, data: IMTwoManChat) {
        var dbGuidBean = DbGuidBean().apply {
            this.imageId = url
            this.width = data.width
            this.height = data.height
            this.isOrigin = 0
            this.size = data.fileSize
            this.isGif = 1
        }

        var imageViewArray = SparseArray<ImageView>()
        imageViewArray.put(0, image);
        if (activity is ImageBrowserLauncher.BrowserFactory) {
            (activity as? ImageBrowserLauncher.BrowserFactory)?.create()?.openFromBeans(
                image,
                imageViewArray,
                listOf(dbGuidBean)
            );
        }
    }

    /**
     * Opens one URL in the image browser, with the tapped view at index 0 as the starting view.
     * Nothing opens unless the activity implements BrowserFactory.
     */
    private fun showImage(image: ImageView?, url: String?) {
        var imageViewArray = SparseArray<ImageView>()
        imageViewArray.put(0, image);
        var list: ArrayList<String?> = ArrayList<String?>();
        list.add(url);

        if (activity is ImageBrowserLauncher.BrowserFactory) {
            (activity as? ImageBrowserLauncher.BrowserFactory)?.create()?.openFromUrls(
                image,
                imageViewArray,
                list
            );
        }
    }

    /**
     * Creates an empty temp JPEG, named with a timestamp prefix plus createTempFile's own random
     * part, in the app's external pictures folder. If that folder is null, Java falls back to the
     * default temp directory. Returns null on IOException.
     */
    fun getPhotoFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val imageFileName = "jpg_" + timeStamp + "_"
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image

    }

    override fun processTakePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile: File? = getPhotoFile()
        mPhotoPath = photoFile?.absolutePath
        // Continue only if the File was successfully created
        if (photoFile != null) {
            val photoURI: Uri

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(
                    activity, activity.packageName + ".fileprovider", photoFile
                )

            } else {
                photoURI = Uri.fromFile(photoFile)
            }
            intent.putExtra("camerasensortype", 2)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            activity.startActivityForResult(intent, CODE_TAKE_PHOTO)
        }
    }

    /**
     * Sends the photo at mPhotoPath as a single Photo with id 0. It relies on processTakePhoto
     * having set that path first.
     */
    override fun sendImageFromCamera() {
        var photo = Photo()
        photo.id = 0
        photo.path = mPhotoPath
        photo.mimeType = "image/jpg"

        TaskRunner.execute(2, SendPhotoTask(sessionId, listOf(photo)))
    }

    override fun onEmotionLongPress(normalEmoji: NormalEmoji) {

    }

    override fun onEmotionPressDone(dataList: List<IMTwoManChat>) {

    }

    override fun onFakeMessageExplosion(position: Int, chatList: List<IMTwoManChat>) {

    }

    /**
     * During a call the title bar becomes transparent (0) over a dark translucent root, and the
     * back icon and texts turn white (-1 is opaque white). Otherwise the light bar, dark icons and
     * grey status text come back. Only the call branch changes the expand panel's style.
     */
    fun setTitleBarTransprent(isLiving: Boolean) {
        if (isLiving) {
            titleBarLayout?.setBackgroundColor(0)
            rootView?.setBackgroundColor(ColorUtil.getColor(R.color.wowo_color_1a000000))
            toolbarBtnBack?.setImageResource(R.drawable.ic_back_white)
            toolbarTitle?.setTextColor(-1)
            liveTimeText?.setTextColor(-1)
            expandPanelController?.setTransparentStyle()
        } else {
            titleBarLayout?.setBackgroundColor(
                ColorUtil.getColor(R.color.wowo_color_fff3f3f3)
            )
            rootView?.setBackgroundColor(0)
            toolbarBtnBack?.setImageResource(R.drawable.ic_back_black)
            toolbarTitle?.setTextColor(ColorUtil.getColor(R.color.wowo_color_ff171717))
            liveTimeText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_ffb8b8b8))
        }
    }

    fun getActivity(): ChatActivity = this.activity

    fun getSessionId(): String = this.sessionId

    fun getFriendHeadPhoto(): String = this.friendHeadPhoto

    fun getNickName(): String = this.nickName

    /**
     * The top margin is set only when the list sits in a RelativeLayout. The layout params are
     * then applied back to the list.
     */
    private fun setListViewMargin(top: Int) {
        var layoutParams = recyclerView?.getLayoutParams()

        val params = layoutParams as? RelativeLayout.LayoutParams
        params?.let {
            it.topMargin = top
        }

        recyclerView?.setLayoutParams(params)
    }

    /**
     * True only when sessionId equals OFFICIAL_SESSION_ID exactly.
     */
    fun isOfficialAccount(): Boolean = TextUtils.equals(sessionId, OFFICIAL_SESSION_ID)

    /**
     * These setters only store values. registerData and initDataBase read them on their next call,
     * and the binders keep the photo they were built with.
     */
    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    fun setFriendHeadPhoto(friendHeadPhoto: String) {
        this.friendHeadPhoto = friendHeadPhoto
    }

    fun setNickName(nickName: String) {
        this.nickName = nickName
    }

    /**
     * Adds a 90dp gap above position 0 only, leaving empty space above the oldest message. Every
     * other row gets no offset.
     */
    inner class ItemDecoration : RecyclerView.ItemDecoration() {
        private val offset = DisplayUtil.dpToPx(90f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int? = recyclerView?.getChildAdapterPosition(view)
            // 首条消息上方留出空白
            if (position != null && position == 0) {
                outRect.set(0, offset, 0, 0)
            }
        }
    }

    companion object {
        /**
         * Request code used when starting the camera in processTakePhoto.
         */
        const val CODE_TAKE_PHOTO: Int = 1001

        val MESSAGE_PAGE_COUNT: Int = 50
    }
}
