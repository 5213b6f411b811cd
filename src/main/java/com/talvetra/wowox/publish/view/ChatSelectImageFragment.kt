/*
 * Provides a chat album picker, registered at "/app/chatAlbumFragment", that builds on
 * PublishAlbumFragment and passes its results to an AlbumListener. onCreate takes the session id
 * from the fragment arguments, and setAlbumListener stores the listener. Image picks, video picks
 * and the see-all tap are forwarded to that listener. The layout switches between a compact state
 * with the toolbar hidden and an expanded state that shows it.
 */
package com.talvetra.wowox.publish.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.image.bean.Video
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil
import kotlinx.android.synthetic.main.fragment_publish_chat_album.*
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanrerix.wowochat.image.PublishAlbumFragment
import unnamed.AlbumFragment
import unnamed.AlbumListener

/**
 *@Description IChatSelectImageFragment Implement
 */
@Route(path = "/app/chatAlbumFragment")
class ChatSelectImageFragment : PublishAlbumFragment(), AlbumFragment {
    private var messageSendListener: AlbumListener? = null
    private var sessionId: String? = ""

    fun setSessionId(target: String?) {
        sessionId = target
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun setMessageSendListener(messageSendListener: AlbumListener?) {
        this.messageSendListener = messageSendListener
    }

    fun getMessageSendListener(): AlbumListener? {
        return this.messageSendListener
    }

    override fun getLayout(): Int {
        return R.layout.fragment_publish_chat_album
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "" default applies only when arguments exist but lack the key; with no arguments the
        // safe call leaves sessionId null.
        sessionId = arguments?.getString("user.info.wowo.id", "")
    }

    override fun onLoad() {
        // clearSelection also calls onStepIn before it restores the compact layout.
        onStepIn()
        initEvent()
    }

    private fun initEvent() {
        seeAllImage.setOnClickListener {
            seeAllImage.visibility = View.GONE
            fl_toolbar_layout.visibility = View.VISIBLE
            // The cast needs rl_recycler's parent to be a FrameLayout; any other parent type
            // throws ClassCastException.
            val layoutParams = rl_recycler.layoutParams as FrameLayout.LayoutParams
            // Shifts the list down 45dp while the toolbar is shown; clearSelection sets this
            // margin back to zero.
            layoutParams.setMargins(0, DisplayUtil.dpToPx(45f), 0, 0)
            rl_recycler.layoutParams = layoutParams

            getMessageSendListener()?.onSeeAllImage()
        }
    }

    override fun handleImageResult(photos: ArrayList<Photo>?) {
        getMessageSendListener()?.onPhotosSelected(photos)
    }

    override fun handleVideoResult(video: Video?) {
        getMessageSendListener()?.onVideoSelected(video)
    }

    override fun setAlbumListener(listener: AlbumListener?) {
        setMessageSendListener(listener)
    }

    override fun clearSelection() {
        onStepIn()
        fl_toolbar_layout.visibility = View.GONE
        seeAllImage.visibility =
                View.VISIBLE
        val layoutParams = rl_recycler.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        rl_recycler.layoutParams =
                layoutParams
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes results delivered by the host on to the fragment's own onActivityResult.
        onActivityResult(requestCode, resultCode, data)
    }
}
