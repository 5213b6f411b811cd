package unnamed

import com.talvetra.framework.bean.UploadResult
import com.talvetra.framework.image.bean.Video

/**
 * Hears the upload of a feed's video and hands the outcome back to the publish chain.
 */
class PublishVideoUploadCallback(
    private val video: Video,
    private val presenter: PublishPresenter,
    private val source: Video
) : VideoUploadCallback {

    override fun onProgress(current: Long, total: Long) {
    }

    override fun onSuccess(result: UploadResult) {
        presenter.onUploadVideoFinish(video, result)
    }

    override fun onError(e: Exception) {
        presenter.publishFailed(0, "上传视频失败")
    }
}
