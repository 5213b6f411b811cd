package unnamed

import android.content.Intent
import android.net.Uri
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.image.bean.Video
import com.talvetra.framework.player.IjkVideoPlayer
import com.talvetra.framework.player.VideoPlayTextureLayout
import java.io.File

/**
 * Plays the screen's video on the shared player under this presenter's id, and saves it: the file
 * is downloaded into the app's save folder and copied into the album's video folder.
 */
class VideoPlayerPresenter : IVideoPlayerInterface.IPresenter {
    private var mView: IVideoPlayerInterface.IView? = null
    private var video: Video? = null
    private var videoPlayLayout: VideoPlayTextureLayout? = null

    override fun attachView(mvpView: IVideoPlayerInterface.IView?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun init(intent: Intent?, videoPlayLayout: VideoPlayTextureLayout) {
        video = intent?.getParcelableExtra("EXTRA_KEY_VIDEO_DATA")
        this.videoPlayLayout = videoPlayLayout
    }

    /** The shared player keeps the position of a stopped video, so playing again resumes it. */
    override fun play(videoPlayLayout: VideoPlayTextureLayout) {
        val path = video?.path ?: return
        val player = IjkVideoPlayer.getInstance()
        player.playWithId(Uri.parse(path), hashCode(), "", false, null, null)
        videoPlayLayout.bindPlayer(videoPlayLayout.context, player)
        player.startById(hashCode())
    }

    override fun downloadVideo() {
        val path = video?.path ?: return
        mView?.showLoading("正在保存")
        FileDownloader.getInstance().download(path, AppContextHolder.getSaveDirectory(), FileDownloader.MODE_DIRECTORY,
            object : FileDownloader.DownloadListener {
                override fun onProgress(progress: Int) {}

                override fun onFailure() {
                    mView?.hideLoading()
                    ToastManager.show("保存失败")
                }

                override fun onSuccess(file: File) {
                    val saved = FileUtil.saveToAlbum(WowoAppHelper.getContext(), file.absolutePath,
                        FileUtil.getLocalAlbumPath(file.absolutePath, true))
                    mView?.hideLoading()
                    ToastManager.show(if (saved) "保存成功" else "保存失败")
                }
            })
    }

    /** Stops the player only while it still plays this screen's video. */
    override fun release() {
        IjkVideoPlayer.getInstance().stopById(hashCode())
        videoPlayLayout?.release()
    }
}
