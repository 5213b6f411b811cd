/*
 * Presents the device's albums as a three-column grid inside a step fragment, lets the user switch
 * albums through a slide-down directory list, and hands the chosen photos or video back to the
 * hosting activity as a result intent. An IAlbumPresenter loads the albums and keeps the
 * selection, while this class implements the IAlbumChatFragment callbacks it invokes for loading,
 * toasts, compression progress and results. Control runs onCreate (reads arguments), then
 * initViews (builds the grid), then onStepIn (creates the presenter and starts loading), then
 * onMediasLoaded (binds the grid). Grid taps go to the presenter, and preview, edit and cut
 * screens report back through onActivityResultReceived. The shared mTransBean sets the adapter's
 * behaviour, the send button label and the limits passed to the preview screen.
 */
package com.lanrerix.wowochat.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.framework.album.model.AlbumSummary
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.ImagePreviewActivity
import com.talvetra.framework.album.view.widget.ItemSpaceDecoration
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseStepFragment
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.wowochat.R
import kotlinx.android.synthetic.main.fragment_publish_chat_album.*
import unnamed.ChatDirectoryListAdapter
import unnamed.CommonDialog
import unnamed.IAlbumChatFragment
import unnamed.IAlbumPresenter
import unnamed.MProcessDialog
import com.alibaba.android.arouter.facade.annotation.Route
import unnamed.ToastManager
import unnamed.ToastUtils
import unnamed.VideoCompressor

@Route(path = "/chat/publishAlbumFragment")
open class PublishAlbumFragment : BaseStepFragment(),
        IAlbumChatFragment<PublishAlbumFragment>,
        View.OnClickListener,
        AlbumChatGridAdapter.OnItemClickListener,
        ChatDirectoryListAdapter.OnItemClickListener {

    //state
    private val STATE_INIT = 0
    /**
     * The load states are 0, 1 and 2; onStepIn uses them to ignore a second load request while one
     * is still running.
     */
    private val STATE_LOADING = STATE_INIT + 1
    private val STATE_LOADED = STATE_LOADING + 1

    /**
     * Created again on every onStepIn that is not already loading, and destroyed in onDestroyView,
     * so any callback may find it null.
     */
    protected var mPresenter: IAlbumPresenter? = null
    /**
     * True while the directory list is fully shown; doDirectoriesAnim flips it only when an
     * animation ends.
     */
    protected var mIsShowing: Boolean = false

    /**
     * Set when the compress dialog opens and cleared on cancel, hide or error;
     * updateCompressDialog ignores progress while it is false.
     */
    private var mIsCompressing: Boolean = false
    private var mSendBtnAnim: ValueAnimator? = null
    private var mDirectoriesAnim: ValueAnimator? = null
    /**
     * Starts false, so a first onSelectClick with zero selections leaves the send button's
     * visibility as the layout defines it.
     */
    private var mSendBtnLastShow: Boolean = false
    private var mLoadState: Int = STATE_INIT
    /**
     * recordType from the arguments; 1 and 2 choose the result path in handleImageResult and
     * handleVideoResult, and other values produce no result.
     */
    private var mType: Int = 2
    /**
     * Shared with the adapter and presenter; onStepIn overwrites its label and select limits
     * whatever the arguments held.
     */
    protected var mTransBean: VideoInfoTransBean = VideoInfoTransBean()
    protected var mArgs: Bundle? = Bundle()

    private var mDirectoryStub: ViewStub? = null
    private var mDirectoryName: TextView? = null
    private var mDirectoryTips: ImageView? = null
    private var mSendBtn: TextView? = null
    private var mToolbarView: View? = null
    private var mItemRecyclerView: RecyclerView? = null
    private var mAdapter: AlbumChatGridAdapter? = null
    protected var mDirectoriesLayout: RecyclerView? = null

    private var progressDialog: MProcessDialog? = null

    companion object {
        @JvmField
        var REQUEST_CODE_IMAGE_EDIT: Int = 10010
        @JvmField
        var REQUEST_CODE_CUT_VIDEO: Int = 10011
        @JvmField
        var REQUEST_CODE_IMAGE_PREVIEW: Int = 10012
        @JvmField
        var REQUEST_CODE_VIDEO_PREVIEW: Int = 10013
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoadState = STATE_INIT
        // Without arguments the defaults remain: mType 2 and an empty VideoInfoTransBean.
        arguments?.let {
            mArgs = it
            mType = it.getInt("recordType", 2)
            // A VideoInfoTransBean passed in the arguments is used only when recordType is 1.
            if (mType == 1) {
                if (it.containsKey("EXTRA_KEY_VIDEO_TRANS_INFO")) {
                    it.getParcelable<VideoInfoTransBean>("EXTRA_KEY_VIDEO_TRANS_INFO")?.let {
                        mTransBean = it
                    }
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_publish_chat_album
    }


    override fun onLoad() {}

    override fun initViews(view: View) {
        val itemSpace = resources.getDimensionPixelOffset(R.dimen.album_list_item_space_half)
        mToolbarView = findView(view, R.id.fl_toolbar_layout)
        mDirectoryName = findView(view, R.id.tv_directory_name)
        mDirectoryTips = findView(view, R.id.tv_directory_tips)
        mDirectoryStub = findView(view, R.id.stub_directory)
        mSendBtn = findView(view, R.id.publishSendBtn)
        mItemRecyclerView = findView(view, R.id.rl_recycler)
        mItemRecyclerView?.setHasFixedSize(true)
        mItemRecyclerView?.layoutManager = GridLayoutManager(context, 3)
        mItemRecyclerView?.addItemDecoration(ItemSpaceDecoration(itemSpace))
        mAdapter = AlbumChatGridAdapter(mTransBean, mItemRecyclerView)
        mAdapter?.setOnItemClickListener(this)
        mItemRecyclerView?.adapter = mAdapter
        mSendBtn?.setOnClickListener(this)
        mDirectoryName?.setOnClickListener(this)
        mDirectoryTips?.setOnClickListener(this)
        mToolbarView?.setOnClickListener(this)
        placeholder.setOnClickListener(this)
        // With getVirtualBarHeight returning 0, this call leaves the grid's bottom margin
        // unchanged.
        initMarginBottom(mItemRecyclerView!!)
    }

    /**
     * Adds the bar height to the view's existing bottom margin, so calling it twice on one view
     * would add the height twice.
     */
    private fun initMarginBottom(root: View) {
        val navigationH = getVirtualBarHeight()
        if (navigationH > 0) {
            val params = root.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin += navigationH
            root.layoutParams = params
        }
    }


    // 暂不计算虚拟导航栏高度
    private fun getVirtualBarHeight(): Int {
        return 0
    }

    /**
     * Re-entry while loading returns at once; otherwise the old presenter is destroyed before a
     * new one takes over the same trans bean.
     */
    override fun onStepIn() {
        super.onStepIn()
        if (mLoadState == STATE_LOADING) return
        mLoadState = STATE_LOADING
        mPresenter?.destroy()
        mPresenter = AlbumPresenter(this, mTransBean)
        mPresenter?.resetSelection()
        // The label and limits are set before the adapter and loadAlbums see the bean. The preview
        // screen later gets maxWidth as the max select count and maxHeight as the remaining count,
        // both 9 here.
        mTransBean.thumbPath = "确定"
        mTransBean.maxWidth = 9
        mTransBean.maxHeight = mTransBean.maxWidth
        mAdapter?.setTransBean(mTransBean)
        mPresenter?.loadAlbums()
        // Binds with whatever the new presenter already holds, so the grid and button reset before
        // onMediasLoaded binds the loaded albums.
        bindView(true)
    }


    override fun onStepOut() {
        super.onStepOut()
    }

    open fun onShowButton() {
    }

    open fun onHideButton() {
    }

    /**
     * Pushes the presenter's selection, current album name and photos into the views; a null
     * presenter gives zero selections and an empty selected list.
     */
    fun bindView(showImage: Boolean) {
        val photos = mPresenter?.getSelectedPhotos()
        onSelectClick(photos?.size ?: 0)
        mDirectoryName?.text = mPresenter?.getSelectedAlbumPath()
        mAdapter?.setSelectedMedias(photos ?: ArrayList<Photo>())
        // editing takes precedence over cropped; when neither is set the adapter keeps its
        // previous select mode.
        if (mTransBean.editing) {
            mAdapter?.setSelectMode(1)
        } else if (mTransBean.cropped) {
            mAdapter?.setSelectMode(2)
        }
        mAdapter?.setMedias(mPresenter?.getSelectedAlbumPhotos())
        mAdapter?.setShowImage(showImage)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the directory list makes the callbacks of a still-running directory animation
        // return early through checkViewsValid.
        mIsShowing = false
        mDirectoriesLayout = null
        mPresenter?.destroy()
    }


    /**
     * Dispatches on the request code: preview results update or trim the selection, edit results
     * finish the activity, cut results are kept in mArgs, and video preview results go to
     * handleVideoResult.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                receivedFromImagePreview(data)
            } else {
                onReceivedCanceled()
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                receivedFromImageEdit(resultCode, data)
            }
        } else if (requestCode == REQUEST_CODE_CUT_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // When mArgs is null it falls back to the fragment arguments; the cut video is
                // stored under EXTRA_KEY_VIDEO_DATA.
                mArgs = mArgs ?: getArguments()
                mArgs?.putParcelable("EXTRA_KEY_VIDEO_DATA", data.getParcelableExtra<Parcelable>("key_cut_video"))
            } else {
                dismissDialog()
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_PREVIEW) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                receivedFromVideoPreview(data)
            }
        }
    }

    /**
     * On a cancelled preview, drops entries whose isSelected flag was cleared from the list
     * returned by getSelectedPhotos, then redraws the grid with that list.
     */
    private fun onReceivedCanceled() {
        mPresenter ?: return
        val medias = mPresenter?.getSelectedPhotos()
        if (medias.isNullOrEmpty()) return
        val iterator = medias.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().isSelected) {
                iterator.remove()
            }
        }
        mAdapter?.let {
            it.setSelectedMedias(medias)
            it.notifyDataSetChanged()
        }
    }

    private fun receivedFromImagePreview(data: Intent) {
        getActivity() ?: return
        mAdapter ?: return
        // key_result_is_publish tells whether the user confirmed from the preview; if not, only
        // the selection is synced back into the grid.
        val isForPublish = data.getBooleanExtra("key_result_is_publish", false)
        val images = data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
        mPresenter?.updateSelectedPhotos(images, isForPublish)
        mPresenter?.let {
            mAdapter?.setSelectedMedias(it.getSelectedPhotos())
            mAdapter?.notifyDataSetChanged()
        }
        if (isForPublish) {
            var medias: ArrayList<Photo>? = null
            if (mPresenter != null) {
                medias = mPresenter?.getSelectedPhotos()
            }
            handleImageResult(medias)
        }
    }

    private fun receivedFromVideoPreview(data: Intent) {
        handleVideoResult(data.getParcelableExtra<Video>("EXTRA_KEY_VIDEO_DATA"))
    }

    /**
     * Wraps the edited photo in a one-element list (empty if the extra is missing) and finishes
     * the activity with the received result code, which the caller only passes as RESULT_OK.
     */
    private fun receivedFromImageEdit(resultCode: Int, data: Intent) {
        val intent = Intent()
        val medias = ArrayList<Photo>()
        val photo = data.getParcelableExtra<Photo>("key_result_image_edit")
        if (photo != null) {
            medias.add(photo)
        }
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", medias)
        getActivity()?.apply {
            if (!isFinishing()) {
                setResult(resultCode, intent)
                finish()
            }
        }
    }

    override fun onMediasLoaded(directories: List<AlbumSummary>?, showImage: Boolean) {
        // A null or empty album list shows a toast and returns without setting STATE_LOADED, so
        // the state stays STATE_LOADING and later onStepIn calls return at once.
        if (directories?.isEmpty() ?: true) {
            ToastManager.show("手机中没有图片和视频")
            return
        }
        bindView(showImage)
        mLoadState = STATE_LOADED
    }

    override fun showVideoAlertToast(alert: String) {
        ToastUtils.showShort(alert)
    }

    override fun showNonsupportToast() {
        ToastUtils.showShort("该视频不支持")
    }

    override fun showTooShortDialog() {
        getActivity()?.let {
            // size -1 means the 2000 ms default, giving "2" in the message; otherwise integer
            // division applies, for example 5000 gives 5 and 1500 gives 1.
            val minDurationMs = if (mTransBean.size == -1L) 2000L else mTransBean.size
            showDialog(CommonDialog.createConfirm(it, String.format("%d秒以下视频暂时无法上传", minDurationMs / 1000), null))
        }
    }

    override fun showTooLongDialog() {
        getActivity()?.let {
            showDialog(CommonDialog.createConfirm(it, String.format("%d分钟以上视频暂时不支持上传", 3L), null))
        }
    }

    override fun showCompressDialog() {
        getActivity()?.let {
            // The dialog and its cancel listener are built once and reused; cancelling clears the
            // flag before stopping VideoCompressor, so late progress updates do not reopen it.
            if (progressDialog == null) {
                progressDialog = MProcessDialog(it)
                progressDialog?.setOnCancelListener {
                    mIsCompressing = false // 标记当前压缩任务已被用户取消
                    VideoCompressor.cancel()
                    ToastUtils.showCustom("已停止压缩", 0)
                    hideCompressDialog()
                }
            }
            progressDialog?.setText("视频压缩中......")
            progressDialog?.window?.setLayout(DisplayUtil.dpToPx(170f), DisplayUtil.dpToPx(50f))
            if (progressDialog?.isShowing == false) {
                showDialog(progressDialog!!)
            }
            mIsCompressing = true
        }
    }


    override fun updateCompressDialog(progress: Float) {
        // Progress above 1 is clamped to 1 and the percentage is truncated, so 0.456 shows 45% and
        // 1.3 shows 100%.
        val msg = "正在压缩 ${((if (progress > 1f) 1f else progress) * 100).toInt()}%"
        if (mIsCompressing) {
            // Re-shows the dialog if it was dismissed while compression is still flagged as
            // running; showCompressDialog creates it before setting the flag.
            if (progressDialog?.isShowing == false) {
                showDialog(progressDialog!!)
            }
            progressDialog?.setText(msg)
        }
    }

    override fun hideCompressDialog() {
        getActivity()?.let {
            // Assumes the host is a BaseActivity; if that activity is destroyed the method returns
            // before clearing mIsCompressing.
            if ((it as BaseActivity).isDestroyed()) return
            if (progressDialog != null) {
                if (progressDialog?.isShowing == true) {
                    progressDialog?.dismiss()
                }
            }
            mIsCompressing = false
        }
    }


    override fun isCompressing(): Boolean {
        return mIsCompressing
    }

    override fun onErrorCompress() {
        mIsCompressing = false
        getActivity()?.apply {
            ToastUtils.showShort("压缩异常，请稍后再试")
            // Sets RESULT_OK with no data intent but does not finish the activity.
            setResult(Activity.RESULT_OK, null)
        }
    }

    override fun gotoVideoCut(video: Video) {
        getActivity()?.let {
            ToastUtils.showShort("跳转至视频裁剪界面")
        }
    }

    override fun gotoVideoEdit(video: Video) {
        ToastUtils.showShort("跳转至视频编辑界面")
    }

    override fun gotoVideoPreview(video: Video) {
    }

    override fun handleImageResult(photo: ArrayList<Photo>?) {
        getActivity() ?: return
        // Copies into a fresh list so a null or empty input becomes an empty list rather than
        // null.
        val medias = ArrayList<Photo>(16)
        if (!CollectionUtils.isEmpty(photo)) {
            medias.addAll(photo!!)
        }
        when (mType) {
            1 -> {
                handleImageResultForLiveData(medias)
            }
            2 -> {
                handleImageResultForTranBean(medias)
            }
            else -> {
            }
        }
    }

    private fun handleImageResultForLiveData(result: ArrayList<Photo>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", result)
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putExtra("key_result_is_publish", true)
        getActivity()?.setResult(Activity.RESULT_OK, intent)
        getActivity()?.finish()
    }

    private fun handleImageResultForTranBean(result: ArrayList<Photo>) {
    }

    override fun handleVideoResult(video: Video?) {
        getActivity() ?: return
        when (mType) {
            1 -> handleVideoResultForLiveData(video)
            2 -> handleVideoResultForTranBean(video)
            else -> {
            }
        }
    }

    override fun showVideoFormatError() {
        ToastManager.show("视频介绍仅支持竖屏9:16视频")
    }

    /**
     * A null video returns without setting a result; otherwise the activity finishes with the
     * video and the VIDEO media type.
     */
    private fun handleVideoResultForLiveData(video: Video?) {
        video ?: return
        val intent = Intent()
        intent.putExtra("EXTRA_KEY_VIDEO_DATA", video)
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "VIDEO")
        intent.putExtra("key_result_is_publish", true)
        getActivity()?.setResult(Activity.RESULT_OK, intent)
        getActivity()?.finish()
    }

    private fun handleVideoResultForTranBean(video: Video?) {
    }

    override fun gotoImageEdit(photo: Photo) {
    }

    /**
     * Opens the preview at the tapped position with the trans bean's limits and button label; the
     * result comes back as REQUEST_CODE_IMAGE_PREVIEW.
     */
    override fun gotoImagePreview(fixedPosition: Int) {
        val intent = Intent(activity, ImagePreviewActivity::class.java).apply {
            putExtra("show_origin", false)
            putExtra("key_view_index", fixedPosition)
            putExtra("key_max_select_count", mTransBean.maxWidth)
            putExtra("key_left_select_count", mTransBean.maxHeight)
            putExtra("key_select_origin_mode", mTransBean.quality)
            putExtra("key_button_text", mTransBean.thumbPath)
        }
        getActivity()?.startActivityForResult(intent, REQUEST_CODE_IMAGE_PREVIEW)
        getActivity()?.overridePendingTransition(R.anim.zoom_enter, R.anim.normal)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.placeholder -> {
                back()
            }
            R.id.fl_toolbar_layout -> {
            }
            R.id.publishSendBtn -> {
                val medias = if (mPresenter != null) mPresenter!!.getSelectedPhotos() else null
                handleImageResult(medias)
            }
            // The first tap inflates the directory stub, and its pre-draw listener starts the
            // slide-in; later taps toggle the existing list.
            R.id.tv_directory_tips, R.id.tv_directory_name -> {
                if (mDirectoriesLayout == null) {
                    initDirectoryListView()
                } else {
                    doDirectoriesAnim()
                }
            }
            else -> {

            }
        }
    }

    private fun back() {
        // Passing null with false to updateSelectedPhotos, then re-reading the selection, puts the
        // grid in line with whatever the presenter keeps afterwards.
        mPresenter?.updateSelectedPhotos(null, false)
        mAdapter?.let {
            val medias = mPresenter?.getSelectedPhotos() ?: ArrayList<Photo>()
            it.setSelectedMedias(medias)
            it.notifyDataSetChanged()
        }
        needsToolbar()
    }

    /**
     * Tap in the directory list: starts hiding the list, then switches the grid to the chosen
     * album. The list only exists after initDirectoryListView, so mDirectoryName is already bound
     * here.
     */
    override fun onItemClick(v: View, position: Int) {
        doDirectoriesAnim()
        if (mAdapter != null && mPresenter != null) {
            mPresenter!!.selectAlbum(position)
            mDirectoryName!!.text = mPresenter!!.getSelectedAlbumPath()
            mAdapter!!.setMedias(mPresenter!!.getSelectedAlbumPhotos())
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onItemClick(item: Photo, position: Int) {
        mPresenter?.handlePhotoClick(item, position)
    }

    /**
     * Zero or a negative count disables and slides out the button with the bare label; otherwise
     * the label gets the count, for example a label followed by "(3)" for three photos.
     */
    override fun onSelectClick(count: Int) {
        mSendBtn?.let { sendBtn ->
            when {
                count <= 0 -> {
                    sendBtn.isEnabled = false
                    doSendBtnAnim(false)
                    sendBtn.setTextColor(Color.WHITE)
                    sendBtn.text = mTransBean.thumbPath
                }
                else -> {
                    sendBtn.isEnabled = true
                    doSendBtnAnim(true)
                    sendBtn.setTextColor(Color.WHITE)
                    sendBtn.text = String.format("%s(%d)", mTransBean.thumbPath, count)
                }
            }
        }
    }

    /**
     * Repeated calls with the same target are ignored. A running animation is ended first so its
     * end listener still applies its visibility change before the new one starts.
     */
    private fun doSendBtnAnim(show: Boolean) {
        if (mSendBtnLastShow == show) return
        mSendBtnLastShow = show
        mSendBtnAnim?.let { if (it.isRunning) it.end() }
        mSendBtnAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
        }
        mSendBtnAnim?.addUpdateListener {
            val sendBtnHeight = mSendBtn?.height ?: 0
            if (sendBtnHeight > 0) {
                // Showing slides from one button height below to 0, while hiding goes from 0 to
                // that height. With height 40 and value 0.25, show gives 30 and hide gives 10. A
                // zero height skips translation, but the listeners still switch visibility.
                mSendBtn?.translationY = (if (show) (1 - it.animatedValue as Float) else it.animatedValue as Float) * sendBtnHeight
                mSendBtn?.alpha = 1f
            }
        }
        mSendBtnAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                if (show) {
                    mSendBtn?.visibility = View.VISIBLE
                    // Alpha goes to 0 here and back to 1 in the first update with a measured
                    // height, so the button does not flash at its resting position before
                    // translating.
                    mSendBtn?.alpha = 0f
                    onShowButton()
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (!show) {
                    mSendBtn?.visibility = View.GONE
                    onHideButton()
                }
            }
        })
        mSendBtnAnim?.start()
    }

    protected fun initDirectoryListView() {
        val activity = getActivity()
        // The stub can be inflated only once; afterwards mDirectoriesLayout is non-null, so later
        // taps in onClick go to doDirectoriesAnim instead.
        if (activity != null && !activity.isFinishing() && mPresenter != null && mDirectoryStub != null) {
            mDirectoriesLayout = mDirectoryStub!!.inflate() as RecyclerView
            mDirectoriesLayout!!.setHasFixedSize(true)
            mDirectoriesLayout!!.layoutManager = LinearLayoutManager(activity)
            val adapter = ChatDirectoryListAdapter(activity, mDirectoriesLayout)
            adapter.setDirectories(mPresenter!!.getAlbums())
            adapter.setOnItemClickListener(this)
            mDirectoriesLayout!!.adapter = adapter
            // The list's height is known only after layout, so the slide-in waits for the first
            // pre-draw. Returning false skips that frame, so the list is not drawn untranslated.
            mDirectoriesLayout!!.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    mDirectoriesLayout!!.getViewTreeObserver().removeOnPreDrawListener(this)
                    doDirectoriesAnim()
                    return false
                }
            })
            initMarginBottom(mDirectoriesLayout!!)
        }
    }


    // ============= directory =================
    protected fun doDirectoriesAnim() {
        // Calls made while an animation runs are dropped, so rapid taps cannot reverse the list
        // mid-slide.
        if (mDirectoriesAnim != null && mDirectoriesAnim!!.isRunning()) {
            return
        }

        val endY: Float
        val rotation: Float
        val startY: Float
        // Precondition: the list has been inflated. With height 600, hiding moves from 0 to -600
        // and showing moves from -600 to 0.
        val height = mDirectoriesLayout!!.height
        if (mIsShowing) {
            rotation = 180f
            startY = 0f
            endY = -(height.toFloat())
        } else {
            rotation = 0f
            startY = -(height.toFloat())
            endY = 0f
        }
        val disY = endY - startY
        mDirectoryTips?.rotation = rotation
        // Hiding accelerates away and showing decelerates into place; the arrow rotation is set at
        // once, not animated.
        val interpolator: Interpolator = if (mIsShowing) AccelerateInterpolator() else DecelerateInterpolator()
        mDirectoriesAnim = ValueAnimator.ofFloat(0f, 1f)
        mDirectoriesAnim!!.setInterpolator(interpolator)
        mDirectoriesAnim!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                if (!checkViewsValid()) {
                    return
                }
                val progress = animation.getAnimatedFraction()
                // Translation is linear in the interpolated fraction: with start 0 and disY -600,
                // a fraction of 0.5 places the list at -300.
                mDirectoriesLayout!!.setTranslationY(startY + disY * progress)
            }
        })
        mDirectoriesAnim!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (!checkViewsValid()) {
                    return
                }
                mDirectoriesLayout!!.setTranslationY(startY)
                mDirectoriesLayout!!.setVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!checkViewsValid()) {
                    return
                }
                mDirectoriesLayout!!.setTranslationY(endY)
                // mIsShowing still holds the state before the animation here, so a list that was
                // showing becomes GONE before the flag flips.
                mDirectoriesLayout!!.setVisibility(if (mIsShowing) View.GONE else View.VISIBLE)
                mIsShowing = !mIsShowing
            }
        })
        mDirectoriesAnim!!.start()
    }

    private fun checkViewsValid(): Boolean {
        return mDirectoriesLayout != null
    }

    /**
     * Unchecked cast: an id bound to a different view type fails with ClassCastException where the
     * result is assigned, and a missing id yields null.
     */
    fun <V : View> findView(v: View, @IdRes id: Int): V {
        return v.findViewById<View>(id) as V
    }

    /**
     * Lets the presenter reach this fragment through the IAlbumChatFragment interface.
     */
    override fun getFragment(): PublishAlbumFragment {
        return this
    }


}
