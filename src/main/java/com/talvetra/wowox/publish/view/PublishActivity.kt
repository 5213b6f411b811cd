/*
 * Hosts a multi-step post composer built around one shared PublishViewModel content object, which
 * holds the text, photos or video, mood sticker, location, friend list and permission. Handlers
 * read and mutate that object directly. Observing the content LiveData redraws the card through
 * updateViews, and observing the publish LiveData hands the finished bean to the presenter. The
 * presenter also receives intents and most activity results. Location, mood and friend picking are
 * fragment steps swapped by navigateTo, and onStepChanged fades a background in or out and decides
 * whether the keyboard opens when the card step returns. Media thumbnails can be dragged down into
 * a delete zone, and a chosen mood plays a staged ValueAnimator before settling into its button.
 */
package com.talvetra.wowox.publish.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.ImagePreviewActivity
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.base.BaseStepGroupActivity
import com.talvetra.framework.base.NoDoubleClickListener
import com.talvetra.framework.bean.MoodBean
import com.talvetra.framework.bean.appconfig.TopicBean
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.framework.utils.AnimUtils
import com.talvetra.framework.utils.ImageLoader
import com.talvetra.framework.utils.KeyboardUtils
import com.talvetra.framework.view.edittext.BaseEventEditText
import com.talvetra.framework.view.textview.OperateTextFormatter
import com.talvetra.momo.android.view.CircleImageView
import com.talvetra.wowox.R
import com.talvetra.wowox.publish.view.widget.ItemDragCallback
import com.talvetra.wowox.publish.view.widget.PublishSplashDialog
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.UIUtils
import com.lanrerix.basedataobjectbox.feed.DbLocation
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.activity_publish.*
import unnamed.IPublishInterface
import unnamed.MProcessDialog
import unnamed.MainThreadExecutor
import com.talvetra.framework.utils.OnItemClickListener
import unnamed.OnItemDragListener
import unnamed.PContentBean
import unnamed.PContentLiveData
import unnamed.PPublishBean
import unnamed.PPublishLiveData
import unnamed.SelectedPhotos
import unnamed.PreferenceUtils
import unnamed.PublishPresenter
import unnamed.PublishViewModel
import unnamed.SelectMediasAdapter
import unnamed.TaskExecutor
import unnamed.Router

@Route(path = "/app/publish")
class PublishActivity : BaseStepGroupActivity(), IPublishInterface.IView, OnItemClickListener, OnItemDragListener {

    fun needStorageState(): Boolean {
        return true
    }

    /**
     * Lazily created so it exists before initView binds it to the RecyclerView; item clicks come
     * back to onItemClick, which opens the image or video preview depending on the item type.
     */
    private val mSelectImageAdapter: SelectMediasAdapter by lazy {
        SelectMediasAdapter().apply {
            setOnItemClickListener(this@PublishActivity)
        }
    }

    /**
     * Read from preferences once per activity instance; the later writes of false in initData and
     * openChoseMood do not change this cached value, so openChoseMood keeps hiding the hint and
     * writing false on every call in this instance.
     */
    private val firstShowMood: Boolean by lazy { PreferenceUtils.getBoolean(KEY_PUBLISH_MOOD, true) }

    /**
     * One animator shared by every mood entrance; moodAnim clears its listeners before each reuse,
     * and getEnterAnimation cancels it when a step enters.
     */
    private val anim: ValueAnimator by lazy { ValueAnimator.ofFloat(0f, 1f) }

    /**
     * Taken from coverMood once and then changed in place by updateMood and the animator; each
     * change only takes effect once it is assigned back to the view's layoutParams.
     */
    private val moodLayoutParams: FrameLayout.LayoutParams by lazy { findViewById<SimpleDraweeView>(R.id.coverMood).layoutParams as FrameLayout.LayoutParams }

    /**
     * Screen height captured at construction, used by onDragItem as the drag distance at which a
     * thumbnail becomes fully transparent.
     */
    private val marginBottom = UIUtils.getScreenHeight()

    private val mPresenter: IPublishInterface.IPresenter by lazy { PublishPresenter() }
    private val processDialog: MProcessDialog by lazy { MProcessDialog(thisActivity()) }

    /**
     * Holds the three target avatar containers in order; updateUserChoseInfo indexes 0 to 2 and
     * expects child 0 to be a CircleImageView and child 1 a TextView.
     */
    private val avatarS = mutableListOf<ViewGroup>()

    /**
     * Set in initData when the content already carries media, and consumed once by onStepChanged
     * so the keyboard stays closed the first time the card step shows.
     */
    private val hideSoft = AtomicBoolean(false)

    /**
     * True from the first drag callback until release, so the bottom ViewSwitcher flips and the
     * keyboard hides only once per drag.
     */
    private val isDragMode = AtomicBoolean(false)

    companion object {
        private var KEY_PUBLISH_SPLASH = "key_publish_splash"
        private var KEY_PUBLISH_MOOD = "key_publish_mood"
        private val COVER_MOOD_WIDTH = UIUtils.dp2px(60f)
        // Thumbnails released at or below this y, the screen height minus 195dp, are deleted;
        // while dragging, the delete zone is highlighted once positionY exceeds it.
        private val MAX_POSITION_Y = UIUtils.getScreenHeight() - UIUtils.dp2px(195f)
    }

    /**
     * Views and listeners must exist before initData lets the presenter fill the content, and
     * publishSplash and updateTopicView read the content the presenter has just received.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        initView()
        initData()
        publishSplash()
        updateTopicView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new intent before the presenter processes
        // it.
        setIntent(intent)
        mPresenter.onActivityReceived(intent)
    }

    private fun initView() {
        setStatusBarTransaprant()
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener(mClickListener)
        findViewById<TextView>(R.id.toolbarNextText).setOnClickListener(mClickListener)
        findViewById<RelativeLayout>(R.id.publishChoseUser).setOnClickListener(mClickListener)
        findViewById<RelativeLayout>(R.id.targetAvatarLayout).setOnClickListener(mClickListener)
        findViewById<ImageView>(R.id.carContentMoodClear).setOnClickListener(mClickListener)
        findViewById<TextView>(R.id.carContentTopicText).setOnClickListener(mClickListener)
        findViewById<TextView>(R.id.carContentPrivacyText).setOnClickListener(mClickListener)
        findViewById<LinearLayout>(R.id.carContentOperateMood).setOnClickListener(mClickListener)
        findViewById<TextView>(R.id.carContentOperateMedia).setOnClickListener(mClickListener)
        findViewById<TextView>(R.id.carContentLocationText).setOnClickListener(mClickListener)
        findViewById<ImageView>(R.id.carContentLocationClear).setOnClickListener(mClickListener)

        // Detects the keyboard through visible-frame changes of the root; the listener is removed
        // again in onDestroy.
        findViewById<FrameLayout>(R.id.publishRoot).viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        findViewById<RecyclerView>(R.id.carContentImage).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.carContentImage).layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.carContentImage).adapter = mSelectImageAdapter
        // Keeps the shared content text trimmed and in sync with each edit, so the next button
        // enables as soon as any non-blank text exists.
        findViewById<BaseEventEditText>(R.id.carContentText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val data = getContentLiveData().data
                data.text = s.toString().trim()
                updateBtnNext(data)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<SimpleDraweeView>(R.id.carContentMood).setActualImageResource(R.drawable.ic_mood_publish)

        // The mood hint stays visible until the user opens the mood picker or the content arrives
        // with a mood already set.
        findViewById<ImageView>(R.id.moodSplash).visibility = if (firstShowMood) View.VISIBLE else View.GONE

        //注册Item拖动
        ItemTouchHelper(ItemDragCallback(this)).attachToRecyclerView(findViewById(R.id.carContentImage))

        // The order fixes the slot index: targetAvatar1 is slot 0.
        avatarS += findViewById<FrameLayout>(R.id.targetAvatar1)
        avatarS += findViewById<FrameLayout>(R.id.targetAvatar2)
        avatarS += findViewById<FrameLayout>(R.id.targetAvatar3)
    }

    private fun initData() {
        // Every content update redraws the card, and a publish bean emitted on the other LiveData
        // goes straight to the presenter.
        getContentLiveData().observe(this, Observer<PContentBean> { updateViews(it) })
        getPublishLiveData().observe(this, Observer<PPublishBean> { mPresenter.doPublish(it) })

        // attachView comes before initialize and onActivityReceived so the presenter can call back
        // into this view while it reads the launch intent.
        mPresenter.attachView(this)
        mPresenter.initialize()
        mPresenter.onActivityReceived(intent)

        val data = getContentLiveData().data
        // Media already present means the user arrived with photos or a video, so the first card
        // display keeps the keyboard closed.
        hideSoft.set(data.video != null || !CollectionUtils.isEmpty(data.photos))
        if (firstShowMood && data.mood != null) {
            findViewById<ImageView>(R.id.moodSplash).visibility = View.GONE
            PreferenceUtils.putBoolean(KEY_PUBLISH_MOOD, false)
        }

        // Every launchMode value, null included, navigates to PublishEmptyFragment.
        initLaunchMode(getContentLiveData().data)
    }

    /**
     * Shows at most once for the stored preferences, because the flag is written before the dialog
     * opens; it is skipped entirely when the content already carries a mood.
     */
    private fun publishSplash() {
        if (getContentLiveData().data.mood == null) {
            if (!PreferenceUtils.getBoolean(KEY_PUBLISH_SPLASH, false)) {
                PreferenceUtils.putBoolean(KEY_PUBLISH_SPLASH, true)
                showDialog(PublishSplashDialog(getActivity()).apply {
                    setClickListener(object : PublishSplashDialog.OnClickListener {
                        override fun onClick() {
                            closeDialog()
                        }
                    })
                })
            }
        }
    }

    /**
     * A preset topic from publishInfo is inserted into the text first. The topic chip then shows
     * the first topicList entry only when that entry has both fid and text; otherwise the chip and
     * its divider are hidden and the chip text is cleared.
     */
    private fun updateTopicView() {
        val data = getContentLiveData().data
        data.publishInfo?.topic?.let { updateTopicText(it) }
        val topicBean = data.topicList?.let { it.firstOrNull() }
        if (topicBean == null || TextUtils.isEmpty(topicBean.fid) || TextUtils.isEmpty(topicBean.text)) {
            findViewById<View>(R.id.line3).visibility = View.GONE
            findViewById<TextView>(R.id.carContentTopicText).visibility = View.GONE
            findViewById<TextView>(R.id.carContentTopicText).text = ""
        } else {
            findViewById<View>(R.id.line3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.carContentTopicText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.carContentTopicText).text = topicBean.text
        }
    }

    private fun initLaunchMode(data: PContentBean) {
        when (data.publishInfo?.launchMode) {
            0, 1, 2, 3 -> navigateTo(PublishEmptyFragment::class.java)
            else -> navigateTo(PublishEmptyFragment::class.java)
        }
    }

    override fun getBaseActivity(): FragmentActivity? {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        findViewById<FrameLayout>(R.id.publishRoot).viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }

    private var mLastWindowVisibleDisplayFrame = Rect()
    /**
     * NoDoubleClickListener filters rapid repeat taps, and every tappable view registered in
     * initView is routed here by id.
     */
    private val mClickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.toolbarBack -> finish()
                R.id.toolbarNextText -> onPrePublish()
                R.id.publishChoseUser -> openChoseUser()
                R.id.targetAvatarLayout -> openChoseUser()
                R.id.carContentMoodClear -> clearMood()
                R.id.carContentTopicText -> onTopicClick()
                R.id.carContentPrivacyText -> onPublishPermissionClick()
                R.id.carContentOperateMood -> openChoseMood()
                R.id.carContentOperateMedia -> openRecord()
                R.id.carContentLocationText -> openLocationList()
                R.id.carContentLocationClear -> clearLocation()
            }
        }
    }

    /**
     * Compares the previous visible frame height with the current one; on the first layout the
     * Rect is still empty, its height is 0, and the call only records the frame.
     */
    private val mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val height = mLastWindowVisibleDisplayFrame.height()
        findViewById<FrameLayout>(R.id.publishRoot).getWindowVisibleDisplayFrame(mLastWindowVisibleDisplayFrame)

        // 键盘的高度
        val heightScope = height - mLastWindowVisibleDisplayFrame.height()
        val topBarHeight = UIUtils.getStatusBarHeight() + UIUtils.getNavigationBarHeight()
        // Changes no larger than the status bar plus navigation bar height are ignored. For
        // example, a frame shrinking from 2000 to 1200 gives heightScope 800 and lifts the operate
        // bar by 800; growing back gives -800, which resets the margin to 0.
        if (height > 0 && Math.abs(heightScope) > topBarHeight) {
            val layoutParams = findViewById<RelativeLayout>(R.id.carContentOperate).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = if (heightScope < 0) 0 else heightScope
            findViewById<RelativeLayout>(R.id.carContentOperate).layoutParams = layoutParams
        }
    }

    override fun onStepChanged(isBack: Boolean, fragment: BaseStepFragment?) {
        // super runs first so the step stack is updated before the background and keyboard react.
        super.onStepChanged(isBack, fragment)
        when (fragment) {
            is PublishEmptyFragment -> {
                animFragmentBg(false)
                val data = getContentLiveData().data
                showCardContent()
                // getAndSet clears the flag, so only the first return to the card after launching
                // with media skips the keyboard, while launchMode 2 skips it every time.
                if (hideSoft.getAndSet(false) || data.publishInfo?.launchMode == 2) {
                    hideSoftInput()
                } else {
                    showSoftInput(findViewById(R.id.carContentText))
                }
            }
            is PublishLocationFragment -> animFragmentBg(true)
            is MoodChooseFragment -> animFragmentBg(true)
            is PublishFriendFragment -> if (!isBack) {
                // The friend step fades the background in only when moving forward; coming back to
                // it leaves the background as it is.
                animFragmentBg(true)
            }
        }
    }

    private fun animFragmentBg(show: Boolean) {
        findViewById<View>(R.id.fragmentBg).apply {
            // clearAnimation stops a fade still running from a quick step change before the
            // opposite one starts.
            this.clearAnimation()
            if (show) {
                startAnimation(AnimationUtils.loadAnimation(this@PublishActivity, R.anim.layout_alpha_in))
                visibility = View.VISIBLE
            } else {
                startAnimation(AnimationUtils.loadAnimation(this@PublishActivity, R.anim.layout_alpha_out))
                visibility = View.GONE
            }
        }
    }

    private fun showCardContent() {
        updateViews(getContentLiveData().data)
    }

    override fun getEnterAnimation(): Int {
        // Cancelling the running mood animation fires its cancel listener, which hides the flying
        // sticker and starts the animated image in the mood button.
        if (anim.isRunning) {
            anim.cancel()
        }
        return R.anim.anim_publish_fragment_in
    }

    override fun getExitAnimation(): Int {
        // Leaving from the friend step uses no exit animation.
        return when (getCurrentStep()) {
            is PublishFriendFragment -> 0
            else -> R.anim.anim_publish_fragment_out
        }
    }

    override fun getPopEnterAnimation(): Int {
        // Popping back while PublishSubFragment or TopicFragment is current uses no enter
        // animation.
        return when (getCurrentStep()) {
            is PublishSubFragment, is TopicFragment -> 0
            else -> R.anim.anim_publish_fragment_in
        }
    }

    override fun navigateTo(nextFragmentClass: Class<out BaseStepFragment>, args: Bundle?): Boolean {
        // Every step except the card closes the keyboard before navigating.
        if (nextFragmentClass != PublishEmptyFragment::class.java) {
            hideSoftInput()
        }
        return super.navigateTo(nextFragmentClass, args)
    }

    /**
     * 打开位置列表页面
     */
    private fun openLocationList() {
        navigateTo(PublishLocationFragment::class.java)
    }

    private fun clearLocation() {
        // The location row is reset directly here rather than waiting for a content update.
        getContentLiveData().data.location = null
        updateLocation(null)
    }

    /**
     * 选择指定人可见
     */
    private fun openChoseUser() {
        navigateTo(PublishFriendFragment::class.java)
    }

    /**
     * 打开选择心情页面
     */
    private fun openChoseMood() {
        navigateTo(MoodChooseFragment::class.java)
        // The hint is dismissed and the preference cleared once the picker opens.
        if (firstShowMood) {
            findViewById<ImageView>(R.id.moodSplash).visibility = View.GONE
            PreferenceUtils.putBoolean(KEY_PUBLISH_MOOD, false)
        }
    }

    /**
     * 清理表情
     */
    private fun clearMood() {
        getContentLiveData().data.mood = null
        updateMood(getContentLiveData().data)
    }

    /**
     * 选择媒体
     */
    private fun openRecord() {
        val data = getContentLiveData().data

        val mediaInfo = VideoInfoTransBean()
        mediaInfo.thumbPath = "确定"
        mediaInfo.maxWidth = 9

        // maxWidth carries the overall count of 9, and maxHeight is what remains after existing
        // photos; for example, 4 photos leave 5, and with a video or no photos it stays 9. The
        // result comes back under 10010 and goes to the presenter.
        mediaInfo.maxHeight = if (data.type == PContentBean.MEDIA_TYPE_IMAGE && !CollectionUtils.isEmpty(data.photos)) {
            mediaInfo.maxWidth - (data.photos?.size ?: 0)
        } else {
            mediaInfo.maxWidth
        }

        Router.getInstance()
                .build("/app/medias")
                .withBoolean("show_jump", false)
                .withBoolean("from_publish", true)
                .withInt("recordType", 1)
                .withParcelable("EXTRA_KEY_VIDEO_TRANS_INFO", mediaInfo)
                .withTransition(R.anim.anim_publish_fragment_in, R.anim.activity_arote)
                .navigation(this, 10010)
    }

    /**
     * 视频预览
     */
    private fun openVideoPreview() {
        val video = getContentLiveData().data.video
        // Uses the same request code 10010 as the media picker, so the presenter receives both
        // results under one code.
        startActivityForResult(Intent(getActivity(), VideoPreviewActivity::class.java).apply {
            putExtra("preview_type", 1)
            putExtra("EXTRA_KEY_VIDEO_DATA", video)
        }, 10010)
    }

    /**
     * 发布前校验内容
     */
    private fun onPrePublish() {
        val data = getContentLiveData().data
        // Re-reads the field so the presenter validates exactly what is on screen before
        // publishing.
        data.text = carContentText.text.toString().trim()
        mPresenter.checkPublishContentValid(0, data)
    }

    /**
     * 同步话题内容
     */
    private fun onTopicClick() {
        // Tapping the chip inserts the first topic into the text; nothing happens when the list is
        // null or empty.
        val textBean = getContentLiveData().data.topicList?.let { it.firstOrNull() }
        textBean?.let { updateTopicText(it) }
    }

    /**
     * 发布权限
     */
    private fun onPublishPermissionClick() {
        // Toggles between 1 and 0; any value other than 1 switches to 1, with a matching label and
        // icon.
        if (getContentLiveData().data.permission == 1) {
            findViewById<TextView>(R.id.carContentPrivacyText).text = "公开"
            getContentLiveData().data.permission = 0
            findViewById<TextView>(R.id.carContentPrivacyText).setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_permission_public), null, null, null)
        } else {
            findViewById<TextView>(R.id.carContentPrivacyText).text = "仅好友可见"
            getContentLiveData().data.permission = 1
            findViewById<TextView>(R.id.carContentPrivacyText).setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_permission_friend), null, null, null)
        }
    }

    /**
     * 在输入框光标处插入话题
     */
    private fun updateTopicText(topic: TopicBean) {
        // Topics without fid or text are ignored. index is the length of the field text after
        // OperateTextFormatter.replaceOperateTextWithListener, and the formatted topic is inserted
        // at the cursor when the cursor lies before that length, otherwise it is appended. The
        // whole text is then decorated and the cursor moved to the end.
        if (!TextUtils.isEmpty(topic.fid) && !TextUtils.isEmpty(topic.text)) {
            val index = OperateTextFormatter.replaceOperateTextWithListener(carContentText.text).length
            val topicText = OperateTextFormatter.formatOperateText(topic.text, topic.fid)
            var text = carContentText.text.toString()
            if (carContentText.selectionStart >= 0 && index > carContentText.selectionStart) {
                text = StringBuilder(text).insert(carContentText.selectionStart, topicText).toString()
            } else {
                text += topicText
            }
            carContentText.setText(if (TextUtils.isEmpty(text)) text else OperateTextFormatter.decorateOperateText(text))
            carContentText.setSelection(carContentText.length())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful 10012 result goes to the current step fragment. Every other result,
        // including 10010 and 10011 started here and any unsuccessful 10012, goes to the
        // presenter.
        if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            getCurrentStep()?.onActivityResult(requestCode, resultCode, data)
        } else {
            mPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Item点击
     */
    override fun onItemClick(item: Any?, position: Int) {
        when (item) {
            is Photo -> openImagePreview(position)
            is Video -> openVideoPreview()
        }
    }

    /**
     * 显示进度框
     */
    override fun showProgressDialog() {
        processDialog.show()
    }

    override fun hideProgressDialog() {
        processDialog.dismiss()
    }

    /**
     * 打开大图预览
     */
    private fun openImagePreview(position: Int) {
        val list = getContentLiveData().data.photos
        if (CollectionUtils.isEmpty(list)) return
        // Shares the live photo list through SelectedPhotos and numbers each photo by its position
        // so the preview can map its result back; the result returns under 10011 to the presenter.
        SelectedPhotos.selectedPhotos = list
        list?.forEachIndexed { index, photo ->
            photo.selectIndex = index
        }
        startActivityForResult(Intent(getActivity(), ImagePreviewActivity::class.java).apply {
            putExtra("album_type", 3)
            putExtra("show_origin", false)
            putExtra("key_view_index", position)
            putExtra("key_max_select_count", 9)
            putExtra("key_left_select_count", 9)
            putExtra("key_button_text", "删除")
        }, 10011)
    }

    private fun showSoftInput(view: View) {
        KeyboardUtils.showSoftInput(this, view)
    }

    private fun hideSoftInput() {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * 下一步按钮是否可用
     */
    private fun setNextViews(enable: Boolean) {
        findViewById<TextView>(R.id.toolbarNextText).isEnabled = enable
    }

    /**
     * Redraws the card from one content bean. A null bean hides the media and friend avatars and
     * resets the mood and location rows, leaving the next button and hint as they were.
     */
    private fun updateViews(data: PContentBean?) {
        updateMood(data)
        updateMedias(data)
        updateBtnNext(data)
        updateHintText(data)
        updateUserChoseInfo(data)
        updateLocation(data?.location)
    }

    private fun updateBtnNext(data: PContentBean?) {
        data?.let {
            // Next is disabled only when the text is empty, there are no photos and there is no
            // video.
            if (TextUtils.isEmpty(it.text) && CollectionUtils.isEmpty(it.photos) && it.video == null) {
                setNextViews(false)
            } else {
                setNextViews(true)
            }
        }
    }

    private fun updateUserChoseInfo(data: PContentBean?) {
        if (data == null) {
            findViewById<View>(R.id.publishUserAvatar).visibility = View.GONE
        } else if (data.friendList.isEmpty()) {
            findViewById<View>(R.id.publishUserAvatar).visibility = View.GONE
        } else {
            findViewById<View>(R.id.publishUserAvatar).visibility = View.VISIBLE
            // Fills up to three slots. Friends, and contacts with status 1, show their photo;
            // others show the first character of the contact name, and a one-character name shows
            // as is. Slots beyond the list size are hidden, so two entries hide slot 2.
            for (index in 0 until 3) {
                if (index < data.friendList.size) {
                    avatarS[index].visibility = View.VISIBLE
                    val item = data.friendList[index]
                    if (item.isFriend || item.contact?.status == 1) {
                        avatarS[index].getChildAt(0).visibility = View.VISIBLE
                        avatarS[index].getChildAt(1).visibility = View.GONE
                        val url = when {
                            item.isFriend -> item.friend?.owner?.target?.headPhoto
                            else -> item.contact?.headPhoto
                        }
                        WowoAppHelper.resolveSmallImageUrl(url)
                                .let { ImageLoader.display(getActivity(), avatarS[index].getChildAt(0) as CircleImageView, it) }
                    } else {
                        avatarS[index].getChildAt(1).visibility = View.VISIBLE
                        avatarS[index].getChildAt(0).visibility = View.GONE
                        (avatarS[index].getChildAt(1) as TextView)
                                .text = when {
                            (item.contact?.contactName?.length ?: 0) > 1 -> item.contact?.contactName?.substring(0, 1)
                            else -> item.contact?.contactName
                        }
                    }
                } else {
                    avatarS[index].visibility = View.GONE
                }
            }
            // The user's own avatar comes from data.user when set, otherwise from the app's stored
            // head photo.
            val selfUrl = if (data.user != null) {
                WowoAppHelper.resolveSmallImageUrl(data.user?.headPhoto)
            } else {
                WowoAppHelper.resolveSmallImageUrl(WowoAppHelper.getHeadPhoto())
            }
            ImageLoader.display(getActivity(), findViewById<CircleImageView>(R.id.avatarSelf), selfUrl)
        }
    }

    private fun updateMedias(data: PContentBean?) {
        // Photos take priority over a video, so the adapter gets either all photos or the single
        // video, never both; video is non-null in the else branch because the first check caught
        // the case with neither.
        if (data == null || (CollectionUtils.isEmpty(data.photos) && data.video == null)) {
            findViewById<RecyclerView>(R.id.carContentImage).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.carContentImage).visibility = View.VISIBLE
            val items = mutableListOf<Any>()
            if (!CollectionUtils.isEmpty(data.photos)) {
                data.photos?.forEach {
                    items += it
                }
            } else {
                val video = data.video!!
                items += video
                TaskExecutor.execute(2, Runnable {
                })
            }
            mSelectImageAdapter.setData(items)
        }
    }

    private fun updateHintText(data: PContentBean?) {
        // A mood's placeholder wins, otherwise a non-empty sendHolder from operateScene; if there
        // is neither, the hint keeps its previous value.
        if (data?.mood != null) {
            carContentText.setHint(data.mood?.placeHolder)
        } else {
            data?.operateScene?.sendHolder?.let {
                if (!TextUtils.isEmpty(it)) {
                    carContentText.setHint(data?.operateScene?.sendHolder)
                }
            }
        }
    }

    private fun updateLocation(location: DbLocation?) {
        findViewById<TextView>(R.id.carContentLocationText).apply {
            // An empty or missing name restores the default label and hides the clear button.
            if (TextUtils.isEmpty(location?.name)) {
                this.text = "位置"
                this@PublishActivity.findViewById<ImageView>(R.id.carContentLocationClear).visibility = View.GONE
            } else {
                this.text = location?.name
                this@PublishActivity.findViewById<ImageView>(R.id.carContentLocationClear).visibility = View.VISIBLE
            }
        }
    }

    private fun updateMood(data: PContentBean?) {
        val bean = data?.mood
        if (bean != null && !TextUtils.isEmpty(bean.sourceUrl)) {
            // needUpdate makes the entrance animation run once per chosen mood, even though
            // updateViews runs on every content update and step change.
            if (!bean.needUpdate) return
            // The start point centres a 75dp-wide box horizontally (half the screen minus 37.5dp)
            // at 180dp from the top; for example, 1080px wide at density 3 gives about 540 − 112 ≈
            // 428px.
            bean.setLocation(intArrayOf((UIUtils.getScreenWidth() / 2 - UIUtils.dp2px(37.5f)), UIUtils.dp2px(180f)))
            bean.needUpdate = false
            findViewById<SimpleDraweeView>(R.id.coverMood).visibility = View.VISIBLE
            findViewById<SimpleDraweeView>(R.id.coverMood).setImageURI(bean.sourceUrl)
            findViewById<TextView>(R.id.carContentMoodText).text = bean.showText
            moodLayoutParams.width = COVER_MOOD_WIDTH
            moodLayoutParams.height = COVER_MOOD_WIDTH
            moodLayoutParams.leftMargin = bean.getLocation()[0]
            moodLayoutParams.topMargin = bean.getLocation()[1]
            findViewById<SimpleDraweeView>(R.id.coverMood).layoutParams = moodLayoutParams

            findViewById<ImageView>(R.id.carContentMoodClear).visibility = View.VISIBLE
            moodAnim(bean)
        } else {
            findViewById<TextView>(R.id.carContentMoodText).text = "状态贴纸"
            findViewById<ImageView>(R.id.carContentMoodClear).visibility = View.GONE
            findViewById<SimpleDraweeView>(R.id.carContentMood).setActualImageResource(R.drawable.ic_mood_publish)
        }
    }

    /**
     * 拖动事件
     */
    override fun onDragItem(view: View?, y: Float, index: Int, positionY: Int, isDrag: Boolean): Boolean {
        // Alpha falls with drag distance: y of 0 keeps the item opaque, and half the screen height
        // gives 0.5.
        view?.alpha = 1 - y / marginBottom
        if (isDrag) {//拖动中
            if (!isDragMode.getAndSet(true)) {
                (findViewById<ViewSwitcher>(R.id.bottomOptions)).displayedChild = 1
                hideSoftInput()
            }
            if (positionY > MAX_POSITION_Y) {//已进入删除区域
                findViewById<TextView>(R.id.deleteTv).text = "松手即可删除"
                findViewById<ImageView>(R.id.deleteIv).setImageResource(R.drawable.drag_delete_selected)
                findViewById<FrameLayout>(R.id.deleteLayout).setBackgroundResource(R.color.wowo_color_ffe54545)
            } else {//未进入删除区域
                findViewById<TextView>(R.id.deleteTv).text = "拖动到此处删除"
                findViewById<ImageView>(R.id.deleteIv).setImageResource(R.drawable.drag_delete_normal)
                findViewById<FrameLayout>(R.id.deleteLayout).setBackgroundResource(R.color.wowo_main_red_color)
            }
            return false
        } else if (isDragMode.getAndSet(false)) { //手动松开，动画重置
            findViewById<ViewSwitcher>(R.id.bottomOptions).displayedChild = 0
            view?.alpha = 0f
            if (positionY < MAX_POSITION_Y) {
                return false
            }
            //删除图片
            val data = getContentLiveData().data
            // Removes the photo at index and, when none remain, sets the type to MEDIA_TYPE_NONE;
            // without photos the dragged item is the video, which is cleared.
            if (!CollectionUtils.isEmpty(data.photos)) {
                data.photos?.removeAt(index)
                if (data.photos?.isEmpty() == true) {
                    data.type = PContentBean.MEDIA_TYPE_NONE
                }
            } else {
                data.video = null
                data.type = PContentBean.MEDIA_TYPE_NONE
            }
            // Adapter removal runs 100ms after the data change, and true reports the deletion to
            // the caller.
            MainThreadExecutor.postDelayed(Runnable {
                mSelectImageAdapter.onItemRemoved(index)
            }, 100L)
            updateBtnNext(data)
            return true
        }
        // Reached when a release arrives while no drag was in progress.
        return false
    }

    private fun getContentLiveData(): PContentLiveData {
        // ViewModelProviders returns the same PublishViewModel for this activity on each call, so
        // all handlers share one content object.
        return ViewModelProviders.of(this).get(PublishViewModel::class.java).contentLiveData
    }

    private fun getPublishLiveData(): PPublishLiveData {
        return ViewModelProviders.of(this).get(PublishViewModel::class.java).publishLiveData
    }

    private fun moodAnim(bean: MoodBean) {
        // Listeners are removed first so reusing the shared animator does not stack callbacks. The
        // 1500ms run is split by animated fraction into pop, hold, rise and shrink into the
        // button.
        anim.removeAllListeners()
        anim.removeAllUpdateListeners()
        anim.duration = 1500
        val topTo = moodLayoutParams.topMargin
        val leftTo = moodLayoutParams.leftMargin
        val height = UIUtils.dp2px(100f)
        var currentTop = topTo
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            when {
                // Pop-in phase: the scale grows to 1.25 at 0.15 (0.15 / 0.12), falls to 0.85 at
                // 0.25, returns to 1.0 at 0.3, and then holds until 0.45.
                value < 0.15f -> {
                    (findViewById<SimpleDraweeView>(R.id.coverMood)).apply {
                        scaleX = value / 0.12f
                        scaleY = value / 0.12f
                    }
                }
                value < 0.25f -> {
                    (findViewById<SimpleDraweeView>(R.id.coverMood)).apply {
                        scaleX = (1.25f - 4 * (value - 0.15f))
                        scaleY = (1.25f - 4 * (value - 0.15f))
                    }
                }
                value < 0.3f -> {
                    (findViewById<SimpleDraweeView>(R.id.coverMood)).apply {
                        scaleX = ((value - 0.25f) * 3 + 0.85f)
                        scaleY = ((value - 0.25f) * 3 + 0.85f)
                    }
                }
                value < 0.45f -> (findViewById<SimpleDraweeView>(R.id.coverMood)).apply {
                    scaleX = (1f)
                    scaleY = (1f)
                }
            //上下动画 保持X不动
                value < 0.6f -> {
                    // Between 0.45 and 0.6 the top margin moves from its start to 100dp, since at
                    // 0.6 the value is topTo − (topTo − height) = height; currentTop remembers the
                    // reached value for the last phase.
                    currentTop = (topTo - (topTo - height) / 0.15f * (value - 0.45)).toInt()
                    moodLayoutParams.topMargin = (topTo - (topTo - height) / 0.15f * (value - 0.45f)).toInt()
                }
            //缩小并移动到心情按钮位置
                else -> {
                    val carContentMoodLocation = IntArray(2)
                    findViewById<SimpleDraweeView>(R.id.carContentMood).getLocationInWindow(carContentMoodLocation)
                    // From 0.6 to 1 the size shrinks linearly to half of 60dp (1 − 0.4/0.8 = 0.5),
                    // while the margins move from their start to the mood button's window
                    // position, which they reach at 1.
                    moodLayoutParams.width = (COVER_MOOD_WIDTH * (1 - (value - 0.6) / 0.8f)).toInt()
                    moodLayoutParams.height = (COVER_MOOD_WIDTH * (1 - (value - 0.6) / 0.8f)).toInt()
                    moodLayoutParams.leftMargin = (leftTo - (leftTo - carContentMoodLocation[0]) * (value - 0.6) / 0.4).toInt()
                    moodLayoutParams.topMargin = (currentTop - (currentTop - carContentMoodLocation[1]) * (value - 0.6) / 0.4).toInt()
                }
            }
            findViewById<SimpleDraweeView>(R.id.coverMood).layoutParams = moodLayoutParams
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // On end the button first shows the sticker without playing it; the cover then
                // pulses to 1.3 and back over 300ms, after which it hides and the button plays the
                // animation.
                starPlayGif(bean, false)
                AnimUtils.scaleAnim(findViewById<SimpleDraweeView>(R.id.coverMood), 300L, floatArrayOf(1f, 1.3f, 1f)) {
                    findViewById<SimpleDraweeView>(R.id.coverMood).visibility = View.GONE
                    starPlayGif(bean, true)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                // A cancel skips the pulse but leaves the same final state: cover hidden and
                // button playing.
                findViewById<SimpleDraweeView>(R.id.coverMood).visibility = View.GONE
                starPlayGif(bean, true)
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        anim.start()
    }

    private fun starPlayGif(bean: MoodBean, autoPlay: Boolean = false) {
        // Replaces the button's controller on each call; autoPlay false shows the image without
        // running its animation.
        Fresco.newDraweeControllerBuilder().setUri(bean.sourceUrl).setAutoPlayAnimations(autoPlay).build().let {
            findViewById<SimpleDraweeView>(R.id.carContentMood).controller = it
        }
    }

    override fun getPopExitAnimation(): Int {
        return R.anim.anim_publish_fragment_out
    }
}
