/*
 * Runs one album page that lists the device's photos and videos, lets the user pick from them, and
 * then returns the pick to the caller or forwards it to PublishActivity. onLoad builds an
 * AlbumFragmentPresenter that loads the media and reports back through the IAlbumFragment methods
 * here, such as onMediasLoaded, the dialog and toast methods, handleImageResult and
 * handleVideoResult. Two grids share the screen, allRecyclerView for all media with grouped rows
 * and curRecyclerView for one directory, and only one of them is visible at a time. A directory
 * list, inflated from a ViewStub, slides down from the top to switch between the grids. The
 * presenter holds the selection, and each adapter is given the presenter's selected list before it
 * is refreshed.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.framework.album.model.AlbumGroup
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.album.view.ImagePreviewActivity
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.bean.PublishInfo
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.framework.view.groupadapter.GroupedGridLayoutManager
import com.talvetra.framework.view.scroller.views.FastScrollRecyclerView
import com.talvetra.wowox.R
import com.talvetra.wowox.publish.view.PublishActivity
import com.talvetra.wowox.publish.view.VideoPreviewActivity
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil

import java.io.File

/**
 * Serves as the click listener for both grid adapters (onItemClick with a photo, and
 * onSelectClick), for the directory adapter (onItemClick with a position) and for onClick.
 */
class NormalAlbumPagerFragment : BaseAlbumPagerFragment(), IAlbumFragment,
    AlbumGridAdapter.OnItemClickListener,
    AlbumDirectoryAdapter.OnItemClickListener, View.OnClickListener {
    override fun getFragment(): NormalAlbumPagerFragment = this

    /**
     * Replaced in onCreate by the bean passed under EXTRA_KEY_VIDEO_TRANS_INFO, if there is one.
     * The adapters and the presenter receive whichever instance is held when initViews and onLoad
     * run. Its thumbPath and maxHeight are sent to the image preview as the button text and the
     * remaining select count.
     */
    private var transBean: VideoInfoTransBean = VideoInfoTransBean().apply {
        this.thumbPath = "确定"
        this.maxHeight = 9
    }

    /**
     * Starts as an empty Bundle and is swapped for the fragment arguments in onCreate when they
     * exist. show_origin is read from it, and all its entries are copied into the video preview
     * intent.
     */
    private var args: Bundle? = Bundle()

    /**
     * Matched in onActivityResultReceived to route the image preview result.
     */
    private val REQUEST_CODE_IMAGE_PREVIEW = 10012

    companion object {
        /**
         * Null extras are allowed; onCreate then keeps the default args and transBean.
         */
        fun newInstance(extras: Bundle?) = NormalAlbumPagerFragment().apply {
            this.arguments = extras
        }
    }

    private var presenter: IAlbumFragmentPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            args = it
            // Only a non-null parcelable under this key replaces the default bean.
            if (args?.containsKey("EXTRA_KEY_VIDEO_TRANS_INFO") == true) {
                args?.getParcelable<VideoInfoTransBean>("EXTRA_KEY_VIDEO_TRANS_INFO")?.let {
                    transBean = it
                }
            }
        }
    }

    /**
     * Refreshes the send button each time the page becomes visible, because the selection may have
     * changed while it was hidden. With nothing selected, showJump chooses between a skip label
     * that leaves isEnabled as it was and a disabled confirm label. Unlike updateSelectBtn, this
     * sets no colors or background.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            sendButton?.let { textView ->
                val photos = presenter?.getSelectedMedias()
                if (photos == null || photos.isEmpty()) {
                    if (showJump) {
                        textView.text = "跳过"
                    } else {
                        textView.text = "确定"
                        textView.isEnabled = false
                    }
                } else {
                    textView.text = "确定"
                    textView.isEnabled = true
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.layout_pager_fragment_normal_album

    private var allAdapter: FastScrollAlbumGridAdapter? = null
    private var curAdapter: AlbumGridAdapter? = null
    private var directoriesLayout: RecyclerView? = null
    private var emptyView: View? = null
    private var curRecyclerView: RecyclerView? = null
    private var allRecyclerView: FastScrollRecyclerView? = null
    /**
     * Supplied by the host through updateSureButton and cleared in onDestroyView; every button
     * update is skipped while it is null.
     */
    private var sendButton: TextView? = null
    private var showJump = false
    /**
     * Both grids get four columns. allAdapter must exist before GroupedGridLayoutManager, which
     * takes it as an argument. curAdapter is created after curRecyclerView because its constructor
     * takes that view. The !! calls throw if either RecyclerView is missing from the layout.
     */
    override fun initViews(contentView: View) {
        emptyStub = DisplayUtil.findView(contentView, R.id.stub_empty) as ViewStub?
        directoryStub = DisplayUtil.findView(contentView, R.id.stub_directory) as ViewStub?
        allAdapter = FastScrollAlbumGridAdapter(transBean)
        allAdapter?.setOnItemClickListener(this)

        allRecyclerView = (DisplayUtil.findView(contentView, R.id.rl_recycler_all) as FastScrollRecyclerView?)
            ?.apply {
                setHasFixedSize(true)
                layoutManager = GroupedGridLayoutManager(this@NormalAlbumPagerFragment.context, 4, allAdapter)
                adapter = allAdapter
            }
        initMarginBottom(allRecyclerView!!)

        curRecyclerView = (DisplayUtil.findView(contentView, R.id.rl_recycler) as RecyclerView?)
            ?.apply {
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(this@NormalAlbumPagerFragment.context, 4)
            }
        curAdapter = AlbumGridAdapter(transBean, curRecyclerView)
        curAdapter?.setOnItemClickListener(this)
        curRecyclerView?.adapter = curAdapter
        initMarginBottom(curRecyclerView!!)
    }

    /**
     * Adds the bar height to the view's existing bottom margin only when the height is positive.
     * The view's layout params must be MarginLayoutParams, or the cast throws.
     */
    private fun initMarginBottom(root: View) {
        val bottom = getVirtualBarHeight()
        if (bottom > 0) {
            val lp = root.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin += bottom
            root.layoutParams = lp
        }
    }

    private fun getVirtualBarHeight(): Int = 0

    /**
     * The presenter is created here and then asked to load. updateAdapters then pushes the
     * presenter's current lists into the adapters, and onMediasLoaded repeats this once
     * directories are reported.
     */
    override fun onLoad() {
        presenter = AlbumFragmentPresenter(this, transBean)
        presenter?.loadMedias()
        updateAdapters(true)
    }

    /**
     * A null or empty directory list shows a toast and the empty view. Otherwise the all-media
     * grid is shown and showImage is passed on to the adapters.
     */
    override fun onMediasLoaded(directories: List<AlbumGroup>?, showImage: Boolean) {
        if (directories.isNullOrEmpty()) {
            ToastUtils.showDefault("手机中没有图片和视频")
            updateEmptyView(true)
        } else {
            updateEmptyView(false)
            updateAdapters(showImage)
        }
    }

    override fun showVideoAlertToast(alert: String) {
        ToastUtils.showDefault(alert)
    }

    override fun showVideoFormatError() {
        ToastUtils.showDefault("该视频不支持")
    }

    /**
     * The minimum duration is transBean.size in milliseconds, or 2000 when size is -1. Integer
     * division gives whole seconds, so 2000 and 2500 both show as 2.
     */
    override fun showTooShortDialog() {
        activity?.let {
            val min =
                if (transBean.size != -1L) transBean.size else 2000L
            showDialog(
                CommonDialog.createConfirm(
                    it,
                    String.format("%d秒以下视频暂时无法上传", min / 1000),
                    null
                )
            )
        }
    }

    /**
     * The minute count in this message is fixed at 3 and does not read transBean.
     */
    override fun showTooLongDialog() {
        activity?.let {
            showDialog(
                CommonDialog.createConfirm(
                    it,
                    String.format("%d分钟以上视频暂时不支持上传", 3L),
                    null
                )
            )
        }
    }

    /**
     * Set when the compress dialog is shown and cleared on cancel, on hide or on error.
     * updateCompressDialog only touches the dialog while this is true, and isCompressing() exposes
     * it.
     */
    private var isCompressing = false
    private var progressDialog: MProcessDialog? = null

    /**
     * The dialog is built once and reused. Its cancel listener stops VideoCompressor and hides the
     * dialog. The text and window size are set again on every call, and showDialog runs only when
     * the dialog is not already showing, so repeated calls do not stack it.
     */
    override fun showCompressDialog() {
        activity?.let {
            if (progressDialog == null) {
                progressDialog = MProcessDialog(it)
                progressDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        isCompressing = false
                        VideoCompressor.cancel()
                        ToastUtils.showCustom("已停止压缩", Toast.LENGTH_SHORT)
                        hideCompressDialog()
                    }

                })
            }
            progressDialog?.setText("视频压缩中......")
            progressDialog?.window?.setLayout(DisplayUtil.dip2px(170f), DisplayUtil.dip2px(50f))
            progressDialog?.takeIf {
                !it.isShowing
            }?.also { dialog ->
                showDialog(dialog)
            }
            isCompressing = true
        }
    }

    /**
     * Progress is capped at 1 and truncated to a whole percent, so 0.456 gives 45 and 1.3 gives
     * 100. Values below 0 are not capped. While compression is still marked as running, the dialog
     * is shown again if it was closed.
     */
    override fun updateCompressDialog(progress: Float) {
        val percentText = "正在压缩 ${((if (progress > 1f) 1f else progress) * 100).toInt()}%"
        if (isCompressing) {
            progressDialog?.takeIf { !it.isShowing }?.also { dialog ->
                showDialog(dialog)
            }
            progressDialog?.setText(percentText)
        }
    }

    override fun onSureClick() {
        handleImageResult(presenter?.getSelectedMedias())
    }

    /**
     * Only stores the host's button and mode; nothing is redrawn until setUserVisibleHint or
     * updateSelectBtn runs.
     */
    override fun updateSureButton(textView: TextView, showJump: Boolean) {
        this.sendButton = textView
        this.showJump = showJump
    }

    /**
     * Returns early when the host is already destroyed, which leaves isCompressing unchanged. The
     * cast requires the host to be a BaseActivity.
     */
    override fun hideCompressDialog() {
        activity?.let {
            if ((it as BaseActivity).isDestroyed) {
                return
            }
            progressDialog?.takeIf { it.isShowing }?.also {
                it.dismiss()
            }
            isCompressing = false
        }
    }

    override fun isCompressing(): Boolean = isCompressing

    override fun onErrorCompress() {
        isCompressing = false
        activity?.let {
            ToastUtils.showDefault("压缩异常，请稍后再试")
            it.setResult(Activity.RESULT_OK, null)
        }
    }

    override fun gotoVideoCut(video: Video) {
        ToastUtils.showDefault("跳转至视频裁剪界面")
    }

    override fun gotoImageEdit(photo: Photo) {
    }

    override fun gotoVideoEdit(video: Video) {
        ToastUtils.showDefault("跳转至视频编辑界面")
    }

    private val REQUEST_CODE_CUT_VIDEO = 10010
    private val REQUEST_CODE_IMAGE_EDIT = 10011
    private val REQUEST_CODE_VIDEO_PREVIEW = 10013

    /**
     * Opens ImagePreviewActivity at fixedPosition, with its limits and button text taken from
     * transBean. show_origin defaults to true when args does not have it. The result comes back to
     * onActivityResultReceived under REQUEST_CODE_IMAGE_PREVIEW.
     */
    override fun gotoImagePreview(fixedPosition: Int) {
        var intent = Intent(activity, ImagePreviewActivity::class.java)
        intent.putExtra("key_view_index", fixedPosition)
        intent.putExtra(
            "show_origin",
            args?.getBoolean("show_origin", true)
        )
        intent.putExtra(
            "key_max_select_count",
            transBean.maxWidth
        )
        intent.putExtra(
            "key_left_select_count",
            transBean.maxHeight
        )
        intent.putExtra(
            "key_select_origin_mode",
            transBean.quality
        )
        intent.putExtra(
            "key_button_text",
            transBean.thumbPath
        )
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PREVIEW)
        activity?.overridePendingTransition(R.anim.zoom_enter, R.anim.normal)
    }

    override fun gotoVideoPreview(video: Video) {
        if (video.size > 0) {
            video.trimStart = File(video.path).length().toInt()
            video.trimEnd = (video.trimStart.toLong() * 8000 / video.size).toInt()
        }

        activity?.let {
            var intent = Intent(it, VideoPreviewActivity::class.java)
            // All args entries are copied first, so the preview_type, video and transBean extras
            // put below override any entries with the same names.
            args?.let {
                intent.putExtras(it)
            }
            intent.putExtra("preview_type", 0)
            intent.putExtra(
                "EXTRA_KEY_VIDEO_DATA",
                video
            )
            intent.putExtra(
                "EXTRA_KEY_VIDEO_TRANS_INFO",
                transBean
            )
            startActivityForResult(intent, REQUEST_CODE_VIDEO_PREVIEW)
            it.overridePendingTransition(R.anim.zoom_enter, R.anim.normal)
        }
    }

    /**
     * With no publish_info extra on the host's intent, the list goes back to the caller as
     * RESULT_OK. With one, the same intent is pointed at PublishActivity, given publish_info and
     * started. The host finishes in both cases.
     */
    private fun handleImageResultForTranBean(result: ArrayList<Photo>) {
        var intent = Intent()
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", result)
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putExtra("key_result_is_publish", true)


        var publishInfo = activity?.intent?.getParcelableExtra<PublishInfo>("publish_info")

        if (publishInfo == null) {
            activity?.setResult(Activity.RESULT_OK, intent)
        } else {
            intent.putExtra("publish_info", publishInfo)
            intent.setComponent(ComponentName(activity!!, PublishActivity::class.java))
            startActivity(intent)
        }
        activity?.finish()
    }

    /**
     * Returns when detached, and handleVideoResultForTranBean returns on a null video, so in
     * neither case does the host finish.
     */
    override fun handleVideoResult(video: Video?) {
        activity ?: return
        handleVideoResultForTranBean(video)
    }


    /**
     * Follows the same branching as the image path: the result goes to the caller or to
     * PublishActivity, then the host finishes.
     */
    private fun handleVideoResultForTranBean(video: Video?) {
        video ?: return
        var intent = Intent()
        intent.putExtra("EXTRA_KEY_VIDEO_DATA", video)
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "VIDEO")
        intent.putExtra("key_result_is_publish", true)

        var publishInfo = activity?.intent?.getParcelableExtra<PublishInfo>("publish_info")

        if (publishInfo == null) {
            activity?.setResult(Activity.RESULT_OK, intent)
        } else {
            intent.putExtra("publish_info", publishInfo)
            intent.setComponent(ComponentName(activity!!, PublishActivity::class.java))
            startActivity(intent)
        }
        activity?.finish()
    }

    override fun showNonsupportToast() {
        ToastUtils.showDefault("视频介绍仅支持竖屏9:16视频")
    }

    /**
     * Dispatches on request code. For the image preview, an OK result with data syncs the
     * selection, and any other result prunes unselected photos. An OK video preview result ends in
     * handleVideoResult.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultReceived(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                receivedFromImagePreview(data)
            } else {
                removeUnselectedPhotos()
            }
        } else if (requestCode == REQUEST_CODE_CUT_VIDEO) {
            if (resultCode != Activity.RESULT_OK || null == data) {
                return
            }
            receivedFromImageEdit(resultCode, data)
        } else if (requestCode == REQUEST_CODE_IMAGE_EDIT) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // args is normally set by onCreate. This falls back to the fragment arguments and
                // stops if both are null; the returned clip is then kept under
                // EXTRA_KEY_VIDEO_DATA, which gotoVideoPreview copies into its intent.
                if (args == null) {
                    args = this.arguments
                }
                args?:return;
                args?.putParcelable(
                    "EXTRA_KEY_VIDEO_DATA",
                    data.getParcelableExtra("key_cut_video")
                )
            } else {
                removeUnselectedPhotos()
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_PREVIEW) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                receivedFromVideoPreview(data)
            }
        }
    }

    /**
     * The preview returns the whole selection plus a flag saying whether it ended with the publish
     * action. The presenter takes the list first, then the visible grid and the button are
     * refreshed from it. When the flag is true, the selection is returned at once through
     * handleImageResult.
     */
    private fun receivedFromImagePreview(data: Intent) {
        presenter ?: return
        val finish = data.getBooleanExtra("key_result_is_publish", false)
        val photos =
            data.getParcelableArrayListExtra<Photo>("EXTRA_KEY_IMAGE_DATA")
        presenter?.updateSelectedMedias(photos, finish)

        // Only the adapter of the visible list is refreshed.
        when (if (curRecyclerView?.visibility == View.VISIBLE) curRecyclerView?.adapter else allRecyclerView?.adapter) {
            // The hidden grid keeps its old selection until a directory pick in onItemClick sets
            // it again.
            allAdapter -> {
                allAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                allAdapter?.notifyDataSetChanged()
            }
            curAdapter -> {
                curAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                curAdapter?.notifyDataSetChanged()
            }
        }
        updateSelectBtn(presenter?.getSelectedMedias()?.size ?: 0)
        if (finish) {
            handleImageResult(presenter?.getSelectedMedias())
        }
    }

    /**
     * Removes each entry whose isSelected is false, using the iterator of the list
     * getSelectedMedias returns. Removing through the iterator avoids
     * ConcurrentModificationException during the loop. An empty or null selection returns before
     * anything is refreshed.
     */
    private fun removeUnselectedPhotos() {
        presenter ?: return
        val photos = presenter?.getSelectedMedias() ?: return
        if (photos.isEmpty()) return
        val iterator = photos.iterator()
        while (iterator.hasNext()) {
            val photo = iterator.next()
            if (!photo.isSelected) {
                iterator.remove()
            }
        }
        when (if (curRecyclerView?.visibility == View.VISIBLE) curRecyclerView?.adapter else allRecyclerView?.adapter) {
            allAdapter -> {
                allAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                allAdapter?.notifyDataSetChanged()
            }
            curAdapter -> {
                curAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                curAdapter?.notifyDataSetChanged()
            }
        }
        updateSelectBtn(presenter?.getSelectedMedias()?.size ?: 0)
    }

    private fun receivedFromVideoPreview(data: Intent) {
        handleVideoResult(data.getParcelableExtra("EXTRA_KEY_VIDEO_DATA"))
    }

    /**
     * Wraps the edited photo, if there is one, in a one-item list (otherwise the list is empty)
     * and finishes the host with the given resultCode. Nothing happens if the host is already
     * finishing.
     */
    private fun receivedFromImageEdit(resultCode: Int, data: Intent) {
        val photos = ArrayList<Photo>()
        val photo = data.getParcelableExtra<Photo>("key_result_image_edit")
        photo?.let {
            photos.add(it)
        }
        val intent = Intent()
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE")
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", photos)

        activity?.let {
            if (it.isFinishing) {
                return@let
            }
            it.setResult(resultCode, intent)
            it.finish()
        }
    }

    /**
     * Copies the nullable list into a new one, so the result always carries a list, which is empty
     * when nothing is selected.
     */
    override fun handleImageResult(photos: ArrayList<Photo>?) {
        activity ?: return
        val pics = ArrayList<Photo>(16)
        if (!CollectionUtils.isEmpty(photos)) {
            pics.addAll(photos!!)
        }
        handleImageResultForTranBean(pics)
    }

    private var emptyStub: ViewStub? = null

    /**
     * The empty view is inflated from its stub only the first time it is needed, since a ViewStub
     * inflates once. Leaving the empty state always shows the all-media grid and hides the
     * directory grid.
     */
    private fun updateEmptyView(empty: Boolean) {
        if (empty) {
            if (null == emptyView) {
                emptyView = emptyStub?.inflate()
            }
            emptyView?.setVisibility(View.VISIBLE)
            curRecyclerView?.setVisibility(View.GONE)
            allRecyclerView?.setVisibility(View.GONE)
        } else {
            emptyView?.setVisibility(View.GONE)
            curRecyclerView?.setVisibility(View.GONE)
            allRecyclerView?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * editing picks mode 1 over cropped's mode 2; with neither set, setMode is not called. The
     * flag is passed to both grids as showImage. The directory adapter is refreshed only after
     * directoriesLayout has been inflated.
     */
    private fun updateAdapters(finish: Boolean) {

        allAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
        if (transBean.editing) {
            allAdapter?.setMode(1)
        } else if (transBean.cropped) {
            allAdapter?.setMode(2)
        }
        allAdapter?.setMedias(presenter?.getAllMedias())
        allAdapter?.setShowImage(finish)
        allAdapter?.notifyDataSetChanged()
        curAdapter?.setShowImage(finish)
        val directoryAdapter = directoriesLayout?.adapter as? AlbumDirectoryAdapter
        directoryAdapter?.setItems(presenter?.getDirectories())
        directoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Passing null clears the presenter's selection, then the adapter attached to allRecyclerView
     * is refreshed from it.
     */
    override fun onBack() {
        presenter?.updateSelectedMedias(null, false)
        when (allRecyclerView?.adapter) {
            allAdapter -> {
                allAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                allAdapter?.notifyDataSetChanged()
            }
            curAdapter -> {
                curAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
                curAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * isDirectoriesShowing is reset so that a new view starts with the list hidden. Nulling
     * directoriesLayout makes any running slide animation skip its frames through
     * hasDirectoriesLayout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sendButton = null
        emptyView = null
        presenter?.onDestroy()

        isDirectoriesShowing = false
        directoriesLayout = null
    }

    /**
     * Only publishSendBtn is handled; it returns the current selection, the same as onSureClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.talvetra.business_message.R.id.publishSendBtn -> {
                handleImageResult(presenter?.getSelectedMedias())
            }
        }
    }

    /**
     * A true select passes the photo to the presenter; a false one only runs the size check.
     */
    override fun onItemClick(photo: Photo, select: Boolean) {
        if (select) {
            presenter?.onMediaClick(photo)
        } else {
            checkImageEnable(photo)
        }
    }

    /**
     * When changedSingleFlag is false, only the size check runs and the button is left alone.
     * Otherwise the button reflects newSelectCount.
     */
    override fun onSelectClick(photo: Photo?, newSelectCount: Int, changedSingleFlag: Boolean) {
        if (!changedSingleFlag) {
            checkImageEnable(photo)
        } else {
            updateSelectBtn(newSelectCount)
        }
    }

    /**
     * Any non-zero count gives an enabled button with white text on the dark shape. At zero,
     * showJump chooses a skip label in the main text color that leaves isEnabled untouched, or a
     * disabled confirm label in the hint color.
     */
    private fun updateSelectBtn(selectCount: Int) {
        sendButton?.run {
            if (selectCount != 0) {
                this.text = "确定"
                this.isEnabled = true
                this.setTextColor(Color.WHITE)
                this.setBackgroundResource(R.drawable.shape_corner_main_black_4)
            } else {
                if (showJump) {
                    this.text = "跳过"
                    this.setBackgroundResource(R.drawable.shape_corner_ffebebeb_05)
                    this.setTextColor(this.resources.getColor(R.color.wowo_main_text_color))
                } else {
                    this.text = "确定"
                    this.isEnabled = false
                    this.setBackgroundResource(R.drawable.shape_corner_ffebebeb_05)
                    this.setTextColor(this.resources.getColor(R.color.wowo_main_hint_color))
                }
            }
        }
    }

    /**
     * Only type 1 photos get the size check; other types pass without a message.
     */
    private fun checkImageEnable(photo: Photo?) {
        photo ?: return
        if (photo!!.type == 1 && !photo.isSizeValid()) {
            ToastUtils.showDefault("图片大小超出限制")
        }
    }

    private var directoryStub: ViewStub? = null
    /**
     * Holds the last slide animation started; while it runs, new toggles are ignored.
     */
    private var directoriesAnim: ValueAnimator? = null
    /**
     * Flipped when each slide starts, so it holds the target state rather than whether the slide
     * has finished.
     */
    private var isDirectoriesShowing = false

    fun isDirectoryShowing() = isDirectoriesShowing

    /**
     * The first call inflates the list and returns true, and the list then slides in on its first
     * pre-draw. Later calls toggle the slide and return the new target state, or the unchanged
     * state if a slide was still running.
     */
    fun updateDirectoryListView(): Boolean {
        if (directoriesLayout == null) {
            initDirectoryListView()
            return true
        }
        doDirectoriesAnim()
        return isDirectoriesShowing
    }

    /**
     * Starts hiding the list, then selects the directory in the presenter. Position 0 shows the
     * all-media grid with getAllMedias; any other position shows the single-directory grid with
     * getDirectoryMedias. The grid shown is scrolled to the top and given the current selection.
     * GridLayoutManager extends LinearLayoutManager, so the scroll applies to curRecyclerView.
     */
    override fun onItemClick(v: View, position: Int) {
        doDirectoriesAnim()
        presenter ?: return
        presenter?.selectDirectory(position)
        if (position == 0) {
            allRecyclerView?.visibility = View.VISIBLE
            allRecyclerView?.layoutManager?.let {
                if (it is LinearLayoutManager) {
                    it.scrollToPositionWithOffset(0, 0)
                }
            }
            allAdapter?.setMedias(presenter?.getAllMedias())
            allAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
            allAdapter?.notifyDataSetChanged()
            curRecyclerView?.visibility = View.GONE
        } else {
            curRecyclerView?.visibility = View.VISIBLE
            curRecyclerView?.layoutManager?.let {
                if (it is LinearLayoutManager) {
                    it.scrollToPositionWithOffset(0, 0)
                }
            }
            curAdapter?.setMedias(presenter?.getDirectoryMedias())
            curAdapter?.setSelectedMedias(presenter?.getSelectedMedias() ?: ArrayList())
            curAdapter?.notifyDataSetChanged()
            allRecyclerView?.visibility = View.GONE
        }
    }

    /**
     * Does nothing while detached or finishing, before onLoad has created the presenter, or
     * without the stub. Inflating replaces the stub, so this can succeed only once per view.
     */
    protected fun initDirectoryListView() {
        val activity = this.activity
        if (activity == null || activity.isFinishing) {
            return
        }
        presenter ?: return
        directoryStub ?: return
        directoriesLayout = directoryStub?.inflate() as RecyclerView
        directoriesLayout?.setHasFixedSize(true)
        directoriesLayout?.run {
            layoutManager = LinearLayoutManager(activity)
        }
        val adapter = AlbumDirectoryAdapter(activity, directoriesLayout)
        adapter.setItems(presenter?.getDirectories())
        adapter.setOnItemClickListener(this@NormalAlbumPagerFragment)
        directoriesLayout?.adapter = adapter
        // The list has zero height until it is laid out, so the first slide waits for the pre-draw
        // pass. The listener removes itself and returns false to cancel that frame, so the list is
        // not drawn at rest before the animator moves it off-screen.
        directoriesLayout?.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                directoriesLayout?.viewTreeObserver?.removeOnPreDrawListener(this)
                doDirectoriesAnim()
                return false
            }
        })
        initMarginBottom(directoriesLayout!!)
    }

    /**
     * Example: a list 600 px high that is opening gives startY -600, endY 0 and delta 600, so at
     * fraction 0.5 translationY is -300. Closing runs from 0 to -600 with acceleration and ends
     * with the view GONE. directoriesLayout must be non-null here, or the !! throws.
     */
    private fun doDirectoriesAnim() {
        if (directoriesAnim?.isRunning == true) {
            return
        }
        isDirectoriesShowing = !isDirectoriesShowing

        val height = directoriesLayout!!.height
        val startY = if (isDirectoriesShowing) {
            -height
        } else {
            0
        }
        val endY = if (isDirectoriesShowing) {
            0
        } else {
            -height
        }
        val delta = endY - startY

        val interpolator = if (isDirectoriesShowing) {
            DecelerateInterpolator()
        } else {
            AccelerateInterpolator()
        }

        directoriesAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            this.interpolator = interpolator
            addUpdateListener {
                // Checked on every frame because onDestroyView can null directoriesLayout while
                // the animation is running.
                if (!hasDirectoriesLayout()) {
                    return@addUpdateListener
                }
                val fraction = it.animatedFraction
                directoriesLayout!!.translationY = (startY + delta * fraction)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (!hasDirectoriesLayout()) {
                        return
                    }
                    directoriesLayout!!.translationY = startY.toFloat()
                    directoriesLayout!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!hasDirectoriesLayout()) {
                        return
                    }
                    directoriesLayout!!.translationY = endY.toFloat()
                    directoriesLayout!!.visibility =
                        if (isDirectoriesShowing) View.VISIBLE else View.GONE
                }
            })
            start()
        }
    }

    private fun hasDirectoriesLayout(): Boolean {
        return directoriesLayout != null
    }
}
