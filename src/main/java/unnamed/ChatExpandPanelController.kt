/*
 * Drives the bottom of a chat screen: the text input bar, the emoji and image panels that take the
 * soft keyboard's place, a lazily inflated GIF picker, and the popups that start or switch a
 * shared-screen session. The constructor binds views from the activity, then wires listeners, then
 * shows a one-time tip. Every later step reads those nullable view fields, so a missing activity
 * leaves the controller inert. The expanding flag records whether a keyboard-sized panel is open,
 * and the face-time popups read it to decide how high to sit. Most actions end by asking the
 * presenter to scroll the message list to the bottom. Text goes out through the presenter, and
 * GIFs through the app's IM sender.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.collection.GrowingIO
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.bean.GifLinkBean
import com.talvetra.framework.im.task.GifMessageTask
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.view.edittext.gifsupport.GifEditText
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.ColorUtil
import com.talvetra.wwutil.DateUtil
import com.talvetra.wwutil.DisplayUtil
import com.talvetra.wwutil.JsonUtils
import com.talvetra.wwutil.NetworkUtils
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.wowochat.R
import com.lanrerix.wowochat.chat.ChatActivity
import com.lanrerix.wowochat.chat.ChatPresenter
import com.lanrerix.wowochat.emoji.view.ExpandEmojiLayout
import com.lanrerix.wowochat.image.ExpandImageLayout

/**
 * Implements both the panel contract used by the emoji and image layouts, which receive this
 * object in initView, and the face-time delegate callbacks. Either constructor argument may be
 * null.
 */
class ChatExpandPanelController(private val activity: ChatActivity?, private val presenter: ChatPresenter?) :
    IExpendPanel, IFaceTimeDelegate {
    /**
     * 发送文本消息的按钮
     */
    private var btnSend: Button? = null

    /**
     * 查看一起画面的按钮
     */
    private var btnSeeImage: Button? = null

    /**
     * 分享画面的按钮
     */
    private var btnFaceTime: Button? = null

    /**
     * 切换画面
     */
    private var chatFaceTimeSwitch: ImageView? = null

    /**
     * Emoji 表情展开按钮
     */
    private var btnEmoji: Button? = null

    /**
     * 输入框
     */
    private var gifEditText: GifEditText? = null

    /**
     * 底部输入框 Layout
     */
    private var inputLayout: LinearLayout? = null

    /**
     * 画面共享按钮的容器
     */
    private var faceTimeBtnLayout: FrameLayout? = null

    /**
     * Each view is looked up on first read rather than in initView. NONE mode skips locking, so
     * reads must stay on one thread, as the click handlers here do.
     */
    private val faceTimeSwitchLayout: FrameLayout? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.faceTimeSwitchLayout)
    }

    /**
     * These are the two options inside the switch popup. initEvent enables only the one that leads
     * away from the user's current role.
     */
    private val switchToHisLayout: LinearLayout? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.switchToHisLayout)
    }
    private val switchToMyLayout: LinearLayout? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.switchToMyLayout)
    }
    /**
     * Their text colour shows which option is enabled: one colour resource marks the disabled
     * option and the other marks the enabled one.
     */
    private val switchToHisText: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.switchToHisText)
    }
    private val switchToMyText: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.switchToMyText)
    }

    /**
     * Shown at most once, by processFirstFaceTimeTips. It is hidden when tapped or when the share
     * button is pressed.
     */
    private val firstFaceTimeTips: ImageView? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.findViewById(R.id.firstFaceTimeTips)
    }

    /**
     * Both panels are sized to the keyboard height by updateEmojiPanelHeight and replace the
     * keyboard while open. If either is null, isViewValid fails and the show and hide methods do
     * nothing.
     */
    private var expendEmojiPanelLayout: ExpandEmojiLayout? = null
    private var expandImageLayout: ExpandImageLayout? = null

    /**
     * The GIF picker views stay null until the first edit-text click inflates the ViewStub in
     * createGifLayout.
     */
    private var gifLayout: LinearLayout? = null
    private var gifSearchEditText: EditText? = null
    private var gifSearchCancel: TextView? = null
    private var gifSearchRecyclerView: RecyclerView? = null
    private var gifListAdapter: GifAdapter? = null

    /**
     * 开启画面共享找主播界面
     */
    private var faceTimeApplyLayout: FrameLayout? = null

    /**
     * 共享界面响应按钮的区域
     */
    private var applyContainer: CardView? = null

    /**
     * 切换面板响应按钮的区域
     */
    private var switchContainer: CardView? = null

    /**
     * 看对方画面布局
     */
    private var applyHisLayout: LinearLayout? = null

    /**
     * 分享我的画面布局
     */
    private var shareMyLayout: LinearLayout? = null

    /**
     * 共享画面的倒计时文本
     */
    private var liveTimeText: TextView? = null

    /**
     * Emoji 表情的面板是否在展开
     */
    private var expanding = false

    /**
     * GIF 输入界面是否在显示，仅仅表示是否显示 GIF 的页面，并不能表示软键盘的显示状态
     */
    private var gifShowing = false

    /**
     * 键盘高度
     */
    fun getKeyBoardHeight(): Int {
        // The height used for the panels and for lifting dialogs comes from
        // presenter.getKeyboardHeight(). The 256dp fallback applies only when there is no presenter.
        return presenter?.getKeyboardHeight() ?: DisplayUtil.dpToPx(256f)
    }

    /**
     * 输入框高度
     */
    val inputBarHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Converted once, on first read. Added to the keyboard height, it sets how far the popups
        // sit above the bottom: for example, a 231px bar with an 800px panel open gives a
        // bottomMargin of 1031px.
        DisplayUtil.dpToPx(77f)
    }


    /**
     * initView must run first, because initEvent attaches listeners to the fields it fills. If the
     * activity is null, those fields stay null and every listener setup is skipped by the safe
     * calls.
     */
    init {
        initView()
        initEvent()
        processFirstFaceTimeTips()
    }

    private fun processFirstFaceTimeTips() {
        // The flag is saved before the tip is shown. So the tip appears only on the first chat
        // screen opened, even if the user never taps it.
        if (!ObjectBoxUtils.isShowFaceTimeTips()) {
            // 显示后，持久化为已显示
            ObjectBoxUtils.setShowFaceTimeTips(true)
            val tip = firstFaceTimeTips
            tip?.visibility = View.VISIBLE
        }
    }

    /**
     * The face-time popups read expanding at click time, so their position follows whichever panel
     * is open at that moment.
     */
    private fun initEvent() {
        firstFaceTimeTips?.setOnClickListener { firstFaceTimeTips?.visibility = View.GONE }
        // 开启画面共享的入口点击事件
        btnFaceTime?.setOnClickListener {
            // The checks run in order, and the first failure shows a toast and stops. They reject
            // a missing session id, an official account, or a share already in progress, meaning
            // any state other than IDEL.
            if (TextUtils.isEmpty(presenter?.getSessionId())) {
                ToastManager.show("数据错误")
                return@setOnClickListener
            }
            if (presenter?.isOfficialAccount() == true) {
                ToastManager.show("官方助手不支持共享画面")
                return@setOnClickListener
            }
            if (FaceStateManager.getState() !== FaceState.IDEL) {
                ToastManager.show("正在共享画面，不可重复发起共享")
                return@setOnClickListener
            }

            firstFaceTimeTips?.visibility = View.GONE

            //显示提示框
            faceTimeApplyLayout?.visibility = View.VISIBLE
            val params = applyContainer?.layoutParams as FrameLayout.LayoutParams
            // expanding is true while the emoji or image panel is open at keyboard height. In that
            // case the card is lifted by bar plus panel; otherwise it sits just above the bar.
            if (expanding) {
                params.bottomMargin = inputBarHeight + getKeyBoardHeight()
            } else {
                params.bottomMargin = inputBarHeight
            }
            applyContainer?.layoutParams = params

            // Sends an analytics event with an empty JSON payload each time the popup is shown.
            GrowingIO.getInstance().track(
                "onFaceTimeMenuShow",
                JsonBuilder().toJson()
            ) // 只有点击了分享画面的按钮才会出现这个弹框
        }

        chatFaceTimeSwitch?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                // The rate-limit and in-progress checks come from FaceTimeManager. A null session
                // id returns silently, and when no live session exists for this id the tap does
                // nothing.
                if (FaceTimeManager.instance.isSwitchFrequently()) {
                    ToastManager.show("请勿频繁切换画面，请稍后重试")
                    return
                }
                val sessionId = presenter?.getSessionId() ?: return
                if (FaceTimeManager.instance.isSwitching) {
                    ToastManager.show("当前正在切换，请勿重复切换")
                    return
                }
                if (FaceTimeManager.instance.isLiving(sessionId)) {
                    // This is a safe cast: if the card or its params are missing, the popup still
                    // opens, just without being repositioned.
                    val params = switchContainer?.layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        if (expanding) {
                            params.bottomMargin = inputBarHeight + getKeyBoardHeight()
                        } else {
                            params.bottomMargin = inputBarHeight
                        }
                        switchContainer?.layoutParams = params
                    }
                    faceTimeSwitchLayout?.visibility = View.VISIBLE
                    // Viewer state greys out and disables the switch-to-his option and enables
                    // switch-to-mine; anchor state does the reverse. So only the option leading
                    // away from the current role can be tapped.
                    if (FaceTimeManager.instance.isViewer()) {
                        // 观众态
                        switchToHisText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_4c000000))
                        switchToMyText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_ff000000))
                        switchToHisLayout?.isClickable = false
                        switchToMyLayout?.isClickable = true
                    } else {
                        // 主播态
                        switchToHisText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_ff000000))
                        switchToMyText?.setTextColor(ColorUtil.getColor(R.color.wowo_color_4c000000))
                        switchToHisLayout?.isClickable = true
                        switchToMyLayout?.isClickable = false
                    }
                }
            }
        })

        // Tapping the backdrop of the switch popup closes it without switching.
        faceTimeSwitchLayout?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                faceTimeSwitchLayout?.visibility = View.GONE
            }

        })

        // Both switch options post the same argument-less FaceTimeSwitchEvent; only the analytics
        // type string differs.
        switchToHisLayout?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                faceTimeSwitchLayout?.visibility = View.GONE
                EventBus.post(FaceTimeSwitchEvent())
                GrowingIO.getInstance().track(
                    "onFaceMenuClicked",
                    JsonBuilder().put("type", "clickSwitchToHis").toJson()
                )
            }

        })

        switchToMyLayout?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View?) {
                faceTimeSwitchLayout?.visibility = View.GONE
                EventBus.post(FaceTimeSwitchEvent())
                GrowingIO.getInstance().track(
                    "onFaceMenuClicked",
                    JsonBuilder().put("type", "clickSwitchToMine").toJson()
                )
            }

        })

        // Tapping the backdrop dismisses the start-share popup.
        faceTimeApplyLayout?.setOnClickListener {
            faceTimeApplyLayout?.visibility = View.GONE
        }

        // The network check comes first, then the IDEL check. The apply is then sent with the
        // VIEWER role, and the activity is attached to FaceTimeHelper as its view.
        applyHisLayout?.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastManager.show("当前网络连接已断开，请稍后重试")
                return@setOnClickListener
            }
            if (FaceStateManager.getState() !== FaceState.IDEL) {
                ToastManager.show("正在画面共享，无法再次发起")
                return@setOnClickListener
            }

            faceTimeApplyLayout?.visibility = View.GONE
            FaceTimeManager.instance.upApplyToServer(presenter?.getSessionId(), ControlPacket.Role.VIEWER)
            FaceTimeHelper.getInstance().attachView(activity as FaceTimeContract.FaceTimeView?)

            GrowingIO.getInstance().track(
                "onFaceMenuClicked",
                JsonBuilder().put("type", "clickShareHis").toJson()
            )
        }

        // Mirrors the handler above, but applies with the ANCHOR role.
        shareMyLayout?.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastManager.show("当前网络连接已断开，请稍后重试")
                return@setOnClickListener
            }
            if (FaceStateManager.getState() !== FaceState.IDEL) {
                ToastManager.show("正在画面共享，无法再次发起")
                return@setOnClickListener
            }

            faceTimeApplyLayout?.visibility = View.GONE
            FaceTimeManager.instance.upApplyToServer(presenter?.getSessionId(), ControlPacket.Role.ANCHOR)
            FaceTimeHelper.getInstance().attachView(activity as FaceTimeContract.FaceTimeView?)

            GrowingIO.getInstance().track(
                "onFaceMenuClicked",
                JsonBuilder().put("type", "clickShareMine").toJson()
            )
        }

        // 发送
        btnSend?.setOnClickListener(object : BaseClickListener() {
            // Clearing the text afterwards fires the edit text's watcher, which hides this button
            // and shows the face-time entry again.
            override fun onViewClick(view: View) {
                // This is only a notice: the send below still runs whether or not the network is
                // up.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastManager.show("网络连接已断开。")
                }
                val input = gifEditText?.text?.toString()
                // TextUtils.isEmpty is true for null as well as for empty text, so input is
                // non-null past this point and the !! holds. Whitespace-only text passes this
                // check.
                if (TextUtils.isEmpty(input)) {
                    return
                }
                if (presenter != null) {
                    presenter.sendMessage(input!!)
                }
                gifEditText?.setText("")
            }
        })

        // 展开图片
        btnSeeImage?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View) {
                if (!isViewValid()) {
                    return
                }

                if (presenter == null) {
                    return
                }
                // The panel opens when it is hidden or when the keyboard is up, so a tap with the
                // keyboard showing swaps the keyboard for the panel instead of closing it. The
                // panels first take the presenter's keyboard height.
                if (expandImageLayout?.visibility == View.GONE || presenter.isKeyboardShow()) {
                    updateEmojiPanelHeight(presenter.getKeyboardHeight())
                    showImageExpandPanel()
                } else if (expandImageLayout?.visibility == View.VISIBLE) {
                    hideImageExpandPanel()
                }

            }
        })

        // 展开表情
        btnEmoji?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                if (!isViewValid() || presenter == null) {
                    return
                }

                // Applies the same toggle rule as the image button, for the emoji panel.
                if (expendEmojiPanelLayout?.visibility == View.GONE || presenter.isKeyboardShow()) {
                    updateEmojiPanelHeight(presenter.getKeyboardHeight())
                    showEmojiExpandPanel()
                } else if (expendEmojiPanelLayout?.visibility == View.VISIBLE) {
                    hideEmojiExpandPanel()
                }

            }
        })

        // Gaining focus closes both panels and resets expanding.
        gifEditText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                hideEmojiExpandPanel()
                hideImageExpandPanel()
            }
        }
        // Order matters here. hideImageExpandPanel re-shows the input bar, and onEditTextClick
        // then hides it again behind the GIF picker; in the reverse order the bar would stay
        // visible.
        gifEditText?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                hideEmojiExpandPanel()
                hideImageExpandPanel()
                onEditTextClick()
            }
        })

        gifEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // The trim drops every character up to and including the space, so blank or
                // whitespace-only text counts as empty. As a result, the send button and the
                // face-time entry are shown one at a time.
                val txt = s.toString().trim { it <= ' ' }
                if (txt.isNotEmpty()) {
                    btnSend?.visibility = View.VISIBLE
                    faceTimeBtnLayout?.visibility = View.GONE
                } else {
                    btnSend?.visibility = View.GONE
                    faceTimeBtnLayout?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * One LayoutParams instance is assigned to both panels, so they share the same height.
     */
    private fun updateEmojiPanelHeight(height: Int) {
        val layoutParams =
            expendEmojiPanelLayout?.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = height
        expendEmojiPanelLayout?.layoutParams = layoutParams
        expandImageLayout?.layoutParams = layoutParams
    }

    private fun initView() {
        // If the activity is null, only a debug toast appears and every view field stays null.
        // That disables the rest of the controller.
        if (activity == null) {
            ToastManager.showDebug("初始化 View 时，拦截空指针")
            return

        }
        // 底部输入框部分
        inputLayout = activity.getViewById(R.id.input_bar) as LinearLayout?
        // 输入菜单部分
        expendEmojiPanelLayout = activity.getViewById(R.id.chat_extend_panel_emoji) as ExpandEmojiLayout?
        expandImageLayout = activity.getViewById(R.id.chat_extend_panel_image) as ExpandImageLayout?
        btnSend = activity.getViewById(R.id.message_btn_sendtext) as Button?
        btnEmoji = activity.getViewById(R.id.message_btn_emoji) as Button?
        btnSeeImage = activity.getViewById(R.id.message_btn_image) as Button?
        // 开启画面共享的入口按钮
        btnFaceTime = activity.getViewById(R.id.message_btn_facetime) as Button?
        // 切换画面的入口按钮
        chatFaceTimeSwitch = activity.getViewById(R.id.chatFaceTimeSwitch) as ImageView?
        // 共享画面弹框的容器，用于在存在键盘时确定弹框的位置
        applyContainer = activity.getViewById(R.id.applyContainer) as CardView?
        // 切换面板的容器，用于在存在键盘时确定面板的位置
        switchContainer = activity.getViewById(R.id.switchContainer) as CardView?
        // 首次进入画面共享的主播选择面板
        faceTimeApplyLayout = activity.getViewById(R.id.faceTimeApplyLayout) as FrameLayout?
        // 看对方画面
        applyHisLayout = activity.getViewById(R.id.applyHisLayout) as LinearLayout?
        // 分享我的画面
        shareMyLayout = activity.getViewById(R.id.shareMyLayout) as LinearLayout?
        // 画面共享倒计时
        liveTimeText = activity.getViewById(R.id.liveTimeText) as TextView?
        // 画面共享入口按钮的容器
        faceTimeBtnLayout = activity.getViewById(R.id.faceTimeBtnLayout) as FrameLayout?
        // 输入框
        gifEditText = activity.getViewById(R.id.edit_chat) as GifEditText?
        gifEditText?.requestFocus()

        // A null edit text returns here, which skips the controller hookup for both panels.
        expendEmojiPanelLayout?.setGifEditText(gifEditText ?: return)
        expendEmojiPanelLayout?.setExpandPanelController(this)
        expandImageLayout?.init(this)
    }

    /**
     * 表情面板隐藏了，这里现在是做刷新列表，滚动到底部的操作
     */
    private fun onEmojiPanelHidden() {
        // Scrolls only when the emoji panel is absent or not visible.
        if (expendEmojiPanelLayout == null || expendEmojiPanelLayout?.visibility != View.VISIBLE) {
            presenter?.scrollToBottom()
        }
    }

    /**
     * 滚到底部
     */
    private fun scrollToBottom() {
        presenter?.scrollToBottom()
    }

    /**
     * 显示表情面板
     */
    override fun showEmojiExpandPanel() {
        if (!isViewValid()) {
            return
        }
        // hideImageExpandPanel resets expanding to false and re-shows the input bar, so expanding
        // must be set to true after it. The list is scrolled to the bottom several times along the
        // way.
        hideImageExpandPanel()
        presenter?.onLoadMore()
        scrollToBottom()
        expendEmojiPanelLayout?.visibility = View.VISIBLE
        expanding = true
        btnEmoji?.isSelected = true
        btnSeeImage?.isSelected = false
        refreshPanelLayout()
    }

    /**
     * 隐藏表情面板
     */
    override fun hideEmojiExpandPanel() {
        if (!isViewValid()) {
            return
        }
        // Hides both panels, but clears only the emoji button's selected state; the image button
        // and its selection are left as they were.
        expanding = false
        expendEmojiPanelLayout?.visibility = View.GONE
        expandImageLayout?.visibility = View.GONE
        presenter?.scrollToBottom()
        btnEmoji?.isSelected = false
    }

    override fun isExpanding(): Boolean {
        return expanding
    }

    override fun isGifShowing(): Boolean {
        return gifShowing
    }

    override fun onEditTextClick() {
        // showGifSearchView must come first: it inflates the search field that hideKeyboard needs,
        // and hideKeyboard returns early while that field is null.
        showGifSearchView()
        hideKeyboard()
        refreshPanelLayout()
    }

    /**
     * 显示查看一起画面面板
     */
    override fun showImageExpandPanel() {
        if (!isViewValid()) {
            return
        }
        // hideEmojiExpandPanel also hides this panel and clears expanding, so both are set again
        // below.
        hideEmojiExpandPanel()
        presenter?.onLoadMore()
        scrollToBottom()

        expendEmojiPanelLayout?.visibility = View.GONE
        expandImageLayout?.visibility = View.VISIBLE
        expandImageLayout?.clearSelection()

        btnEmoji?.isSelected = false
        btnSeeImage?.isSelected = true

        expanding = true
        refreshPanelLayout()
    }

    override fun hideGifSearchView() {
        // Does nothing until the picker has been inflated, and also while it is hidden. Closing it
        // brings back the input bar and the edit text's focus.
        if (gifLayout == null) {
            return
        }
        if (gifLayout?.visibility == View.VISIBLE) {
            gifLayout?.visibility = View.GONE
            inputLayout?.visibility = View.VISIBLE
            gifEditText?.requestFocus()
            presenter?.scrollToBottom()
        }
    }

    override fun showInpuBar() {
        inputLayout?.visibility = View.VISIBLE
        gifEditText?.requestFocus()
        refreshPanelLayout()
    }

    override fun hideInpuBar() {
        inputLayout?.visibility = View.GONE
    }

    /**
     * 隐藏在一起面板
     */
    override fun hideImageExpandPanel() {
        if (!isViewValid()) {
            return
        }
        // Unlike hideEmojiExpandPanel, this also re-shows the input bar through showInpuBar, which
        // scrolls once more.
        expanding = false
        expandImageLayout?.clearSelection()
        expandImageLayout?.visibility = View.GONE
        btnSeeImage?.isSelected = false
        presenter?.scrollToBottom()
        showInpuBar()
    }

    /**
     * 刷新面板
     */
    override fun refreshPanelLayout() {
        // A layout refresh currently amounts to one scroll to the bottom. Nothing happens without
        // a presenter.
        if (presenter == null) {
            return
        }
        presenter.scrollToBottom()
    }

    override fun getSessionId(): String {
        // An empty string stands for either no presenter or no session id.
        return presenter?.getSessionId() ?: ""
    }

    override fun getActivity(): Activity? {
        return activity
    }

    override fun getSession(): IMSession? {
        return presenter?.getSession()
    }

    override fun updateCutdownTime(leftForCutDownTime: Long) {
        // Each tick forces the text visible and white before setting the formatted remaining time.
        liveTimeText?.visibility = View.VISIBLE
        liveTimeText?.setTextColor(Color.WHITE)
        liveTimeText?.text = DateUtil.formatTime(0, leftForCutDownTime)
    }

    override fun updateCutdownFinish(finishTime: Long) {
    }

    /**
     * 画面共享中，输入栏透明显示在画面上
     */
    fun setTransparentStyle() {
        // 0 is the fully transparent colour int, which lets the shared picture show through the
        // bar.
        inputLayout?.setBackgroundColor(0)
    }

    /**
     * 取消注册画面共享状态回调
     */
    fun unregister() {
        // Removes this object from FaceStateManager's delegates.
        FaceStateManager.getInstance().removeDelegate(this)
    }

    override fun onEmotionLongPress(emoji: NormalEmoji) {}

    /**
     * 取消输入键盘
     */
    private fun hideKeyboard() {
        // Needs both the activity and the GIF search field, which is passed to KeyboardUtils.
        // Before the picker is inflated, this does nothing.
        if (activity == null || gifSearchEditText == null) {
            return
        }

        KeyboardUtils.hideSoftKeyboard(activity, gifSearchEditText)
        presenter?.scrollToBottom()
        refreshPanelLayout()
    }


    override fun onFaceTimeStart() {}

    override fun updateFaceTime() {}

    /**
     * 显示Gif搜索的 View
     */
    private fun showGifSearchView() {
        // Inflates the picker on first use.
        if (gifLayout == null || gifSearchEditText == null) {
            createGifLayout()
        }

        gifLayout?.visibility = View.VISIBLE
        // Each show clears the search text, which fires the search watcher with an empty string.
        // The input bar and emoji panel are then hidden and expanding is reset.
        gifSearchEditText?.setText("")
        inputLayout?.visibility = View.GONE
        expendEmojiPanelLayout?.visibility = View.GONE
        expanding = false
    }

    private fun createGifLayout() {
        // A ViewStub inflates only once and leaves the view tree afterwards, so this is reached
        // only while the fields are still null.
        gifLayout =
            (activity?.getViewById(R.id.chat_gif_layout) as ViewStub?)?.inflate() as? LinearLayout
        gifSearchEditText = DisplayUtil.findView(gifLayout!!, R.id.emtion_search_edit_text) as EditText?
        gifSearchCancel = DisplayUtil.findView(gifLayout!!, R.id.emotion_search_cancle) as TextView?
        gifSearchRecyclerView = DisplayUtil.findView(gifLayout!!, R.id.emotion_listview) as RecyclerView?
        val linearLayoutManager = LinearLayoutManager(activity)
        // The list scrolls horizontally. setHasFixedSize tells RecyclerView that its own size does
        // not change with the adapter contents.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        gifSearchRecyclerView?.layoutManager = linearLayoutManager
        gifSearchRecyclerView?.itemAnimator = DefaultItemAnimator()
        gifSearchRecyclerView?.setHasFixedSize(true)
        gifSearchRecyclerView?.addItemDecoration(
            SpacingItemDecoration(
                DisplayUtil.dp2px(8f),
                DisplayUtil.dp2px(8f),
                DisplayUtil.dp2px(5f)
            )
        )
        // The adapter starts empty; updateGifListView fills it.
        gifListAdapter =
            GifAdapter(
                ArrayList()
            )
        gifSearchRecyclerView?.adapter = gifListAdapter
        // 处理 GIF 点击事件
        gifListAdapter?.setOnGifClickListener(object : GifAdapter.OnGifClickListener {
            override fun onGifClick(view: View, data: GifLinkBean?) {
                val currentPresenter = presenter
                // A null item, a missing presenter or an empty session id only shows a debug
                // toast, and nothing is sent.
                if (data == null || currentPresenter == null || TextUtils.isEmpty(currentPresenter.getSessionId())) {
                    ToastManager.showDebug("数据出错")
                } else {
                    // The media carries the GIF's width and height and uses its thumb value as the
                    // media id. The builder itself is handed to GifMessageTask together with the
                    // session id.
                    val media = MediaContent.newBuilder()
                    val sizedMedia = media.setWidth(data.w).setHeight(data.h)
                    sizedMedia.setMediaId(data.thumb)
                    WowoAppHelper.getWowoApp().sendIm(GifMessageTask(media, currentPresenter.getSessionId()))
                }
            }

            override fun onGifLongClick(view: View, data: GifLinkBean) {
                ToastManager.showDebug("长按")
            }
        })
        // Every keystroke is forwarded to onGifSearchTextChanged.
        gifSearchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onGifSearchTextChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        gifSearchCancel?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View) {
                hideGifSearchView()
            }
        })
        // A cached JSON list is shown right away; without one, an empty search is issued instead.
        val localGifLink = ObjectBoxUtils.getGifLink()
        if (!TextUtils.isEmpty(localGifLink)) {
            updateGifListView(localGifLink)
        } else {
            onGifSearchTextChanged("")
        }
    }

    private fun updateGifListView(responseString: String) {
        val gifBeans = JsonUtils.parseArray(responseString, GifLinkBean::class.java)
        // A list that fails to parse or comes back empty leaves the current items and the cache
        // unchanged.
        if (CollectionUtils.isEmpty(gifBeans)) {
            return
        }
        gifListAdapter?.setItems(gifBeans)
        gifListAdapter?.notifyDataSetChanged()

        // After a successful parse, the list jumps back to its first item and the raw JSON becomes
        // the new cache, so the next inflation starts from it.
        gifSearchRecyclerView?.scrollToPosition(0)
        // 本地存储最新数据
        ObjectBoxUtils.updategifLink(responseString)
    }

    override fun sendImage(imageFile: List<String>) {}

    /**
     * 相应搜索事件
     */
    private fun onGifSearchTextChanged(searchText: String) {}

    private fun isViewValid(): Boolean {
        // The emoji and image show and hide methods return early when either panel has not been
        // bound.
        return expendEmojiPanelLayout != null && expandImageLayout != null
    }

}
