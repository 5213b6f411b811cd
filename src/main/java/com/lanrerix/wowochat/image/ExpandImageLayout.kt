/*
 * Hosts the chat's image-picking panel: init inflates the layout, builds the album fragment
 * through the router, places it in the panel's container and then listens for its events. Chosen
 * photos are queued as a send task for the current session and the panel closes. A see-all request
 * grows the panel to a height precomputed in init and hides the input bar. Every field stays null
 * until init runs with a non-null controller, so the other members do nothing before that.
 */
package com.lanrerix.wowochat.image

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.base.BaseFragment
import com.talvetra.framework.image.bean.PhotoFolder
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.image.bean.VideoInfoTransBean
import com.talvetra.framework.view.edittext.gifsupport.GifEditText
import com.talvetra.wwutil.CollectionUtils
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.wowochat.R
import com.lanrerix.wowochat.emoji.GridLayoutManagerWithSmoothScroller
import com.lanrerix.wowochat.emoji.GridOffsetDecoration
import com.lanrerix.wowochat.emoji.GridSpacingDecoration

import unnamed.AlbumFragment
import unnamed.AlbumListener
import unnamed.ChatExpandPanelController
import unnamed.ChatItemActionListener
import unnamed.SendPhotoTask
import unnamed.Router
import unnamed.TaskRunner
import unnamed.ToastManager

class ExpandImageLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr, defStyleRes) {


    /**
     * Kept so the host can be checked for and cast to BaseActivity for fragment transactions and
     * for navigation that returns a result.
     */
    private val hostContext:Context = mContext
    private var gifEditText: GifEditText? = null
    private var expandPanelController: ChatExpandPanelController? = null
    private var selectImageFragment: AlbumFragment? = null
    private var clickListener: ChatItemActionListener? = null
    private var imagePanelAdapter: PhotoSelectAdapter? = null
    private var gridLayoutManagerWithSmoothScroller: GridLayoutManagerWithSmoothScroller? = null
    private var mGridPaddingItemDecoration: GridOffsetDecoration? = null
    private var mEmotionItemDecoration: GridSpacingDecoration? = null
    private var hintTips:TextView? = null
    private val mImages:ArrayList<Photo> = arrayListOf()
    private val directories: ArrayList<PhotoFolder> = arrayListOf()
    private var sessionId:String? = null
    /**
     * Height the panel takes when expanded; set once in init and 0 before it.
     */
    private var fullHeight: Int = 0

    fun init(peerController: ChatExpandPanelController?){
        if (peerController == null) {
            // Without a controller nothing is inflated or attached, so the panel stays empty.
            return
        }
        View.inflate(context, R.layout.layout_select_image,this)
        expandPanelController = peerController
        sessionId = peerController.sessionId
        val fragment = Router.getInstance().build("/app/chatAlbumFragment").withString("user.info.wowo.id", sessionId).navigation(context) as BaseFragment
        // Put the album fragment into the panel's container
        if (hostContext is BaseActivity) {
            val fragmentManager = hostContext.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
        }
        // Screen height less 140dp, but never below the keyboard height: a 2000px screen at
        // density 3 gives 2000 - 420 = 1580, and a 1700px keyboard raises it to 1700.
        fullHeight = DisplayUtil.getScreenHeight() - DisplayUtil.dpToPx(140f)
        if(fullHeight <= peerController.getKeyBoardHeight()){
            fullHeight = peerController.getKeyBoardHeight()
        }
        // The router's result must be an AlbumFragment for this cast and the listener below to
        // work.
        selectImageFragment = fragment as AlbumFragment
        selectImageFragment?.setAlbumListener(object : AlbumListener {

            override fun onVideoClick() {
                val bean = VideoInfoTransBean()
                bean.thumbPath = "确定"
                bean.maxWidth = 9
                // Width and height limits are kept equal, both 9.
                bean.maxHeight = bean.maxWidth

                val router = Router.getInstance().build("/app/commonAlbum").withInt("recordType", 1).withBoolean("show_origin", false).withBoolean("show_jump", false).withParcelable("EXTRA_KEY_VIDEO_TRANS_INFO", bean as Parcelable)
                // Opened for a result with the preview request code, so the host activity receives
                // the outcome; the host must be a BaseActivity here.
                router.navigation(hostContext as BaseActivity, ImageConstants.REQUEST_CODE_IMAGE_PREVIEW)
            }

            override fun onPhotosSelected(photos: List<Photo>?) {
                if (photos == null) {
                    return
                }
                // A null or empty selection sends nothing and leaves the panel open.
                if (CollectionUtils.isEmpty(photos)) {
                    return
                }
                val imagePathList = ArrayList<String>()
                for (i in photos.indices) {
                    val photo = photos[i]
                    if (!TextUtils.isEmpty(photo.originalPath)) {
                        imagePathList.add(photo.originalPath)
                    } else if (!TextUtils.isEmpty(photo.path)) {
                        imagePathList.add(photo.path)
                    }
                }

                // The whole photo list goes to the send task on the task runner, with an empty
                // session id if none was set, before the panel is hidden.
                TaskRunner.execute(2, SendPhotoTask(sessionId ?: "", photos))
                peerController.hideImageExpandPanel()
            }

            override fun onSeeAllImage() {
                expandToFullScreen()
            }

            override fun onVideoSelected(video: Video?) {
                // Video sending is refused: the user sees a toast and the panel closes without
                // sending anything.
                ToastManager.show("暂不支持发送视频")
                peerController.hideImageExpandPanel()
            }
        })
    }

    private fun expandToFullScreen() {
        // Assigning the changed params back requests a new layout; the cast assumes the parent
        // gave FrameLayout params.
        layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
            height = fullHeight
        }
        expandPanelController?.hideInpuBar()
    }


    fun clearSelection() {
        // Does nothing until init has created the fragment.
        selectImageFragment?.clearSelection()
    }
}
