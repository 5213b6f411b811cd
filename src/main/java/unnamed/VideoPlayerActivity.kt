package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvetra.business_feed.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.framework.player.VideoPlayTextureLayout

/**
 * Full-screen player of the video in "EXTRA_KEY_VIDEO_DATA": it plays while the screen is in front,
 * and the save button downloads it into the album.
 */
@Route(path = "/app/videoPlayer")
class VideoPlayerActivity : BaseActivity(), IVideoPlayerInterface.IView {

    private val presenter: IVideoPlayerInterface.IPresenter = VideoPlayerPresenter()
    private lateinit var videoPlayLayout: VideoPlayTextureLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        videoPlayLayout = findViewById(R.id.videoPlayLayout)
        videoPlayLayout.setVideoPlayListener { back() }
        findViewById<View>(R.id.videoDownload).setOnClickListener { presenter.downloadVideo() }
        presenter.attachView(this)
        presenter.init(intent, videoPlayLayout)
    }

    override fun onResume() {
        super.onResume()
        presenter.play(videoPlayLayout)
    }

    override fun onPause() {
        super.onPause()
        presenter.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun getBaseActivity(): Activity? = this

    override fun showLoading(text: String) {
        showDialog(MProcessDialog(this, text))
    }

    override fun hideLoading() {
        closeDialog()
    }

    override fun back() {
        finish()
    }
}
