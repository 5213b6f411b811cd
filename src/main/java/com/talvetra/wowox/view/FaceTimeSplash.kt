/*
 * Shows a full-screen, non-cancelable dialog that plays a muted intro video from a fixed URL, with
 * its size derived from the screen width. The player is a shared instance keyed by the dialog's
 * hashCode, so play, start and stop all act on this dialog's entry. preloadFaceTime warms the same
 * URL in advance unless ObjectBoxUtils.isShowFaceTimeSplash returns true.
 */
package com.talvetra.wowox.view

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.Window
import com.talvetra.framework.base.BaseClickListener
import com.talvetra.framework.player.FeedVideoPlayTextureLayout
import com.talvetra.framework.player.IjkVideoPlayer
import com.talvetra.framework.player.TextureVideoPlayer
import com.talvetra.wowox.R
import com.talvetra.wwutil.DisplayUtil
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils
import kotlinx.android.synthetic.main.layout_face_time_splash_dialog.*
import unnamed.VideoPreloader

class FaceTimeSplash(context: Context) : Dialog(context, R.style.AppTheme_Light_FullScreenDialogAct) {
    companion object {
        const val FACE_TIME_URL = "http://media.example/resource/appConfig/intro.mp4"

        fun preloadFaceTime() {
            if (ObjectBoxUtils.isShowFaceTimeSplash()) return
            VideoPreloader.getInstance().preload(Uri.parse(FACE_TIME_URL), 1L)
        }
    }

    init {
        setCancelable(false)

        // view
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(R.layout.layout_face_time_splash_dialog)

        window!!.let { commonWindow ->

            // window
            val lp = commonWindow.attributes
            // The width is the screen width minus 70dp. For example, on a 1080px screen at 3x
            // density this gives 1080 - 210 = 870px.
            lp.width = DisplayUtil.screenWidth() - DisplayUtil.dpToPx(72f - 2f)

            val videoParams = videoPlayLayout.layoutParams
            // The height is 4:3 of (screen width minus 120dp). For example, at 1080px and 3x
            // density: (1080 - 360) * 4 / 3 = 960px.
            videoParams.height = (DisplayUtil.screenWidth() - DisplayUtil.dpToPx(120f)) * 4 / 3
            videoPlayLayout.layoutParams = videoParams

            // The modified attributes are assigned back so the window applies the new width.
            commonWindow.attributes = lp
            commonWindow.setWindowAnimations(R.style.citycard_dialog_style)
        }
        sure?.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(v: View?) {
                dismiss()
            }
        })

        play()
    }

    fun play() {
        val uri: Uri = Uri.parse(FACE_TIME_URL)
        val videoPlayer = IjkVideoPlayer.getInstance()
        videoPlayer?.playWithId(uri, hashCode(), "", true, null, null)

        videoPlayLayout.bindPlayer(videoPlayLayout.context, videoPlayer as TextureVideoPlayer?)
        videoPlayer?.startById(hashCode())
        videoPlayer?.setMuted(true)
    }

    override fun dismiss() {
        super.dismiss()
        // Stops playback under the same hashCode id used in play, after the dialog is gone.
        release(hashCode())
    }

    private fun release(id: Int) {
        val videoPlayer = IjkVideoPlayer.getInstance()

        if (null != videoPlayer) {
            // The position is saved before stopById, while the player still holds it.
            videoPlayer.savePosition()
        }
        IjkVideoPlayer.getInstance()?.stopById(id)
    }

}
