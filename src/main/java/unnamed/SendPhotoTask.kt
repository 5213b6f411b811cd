package unnamed

import com.galravan.mdlog.MDLog
import com.lanrerix.wwhttp.exception.ApiException
import com.talvetra.framework.WowoAppHelper
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.http.HttpCallback
import com.talvetra.framework.im.task.ImageMessageTask
import com.talvetra.wwutil.CollectionUtils
import java.io.File

/**
 * Uploads each photo and sends the id the upload gave as an image message to the session.
 */
class SendPhotoTask(private val sessionId: String, private val photos: List<Photo>) : Runnable {
    override fun run() {
        for (photo in photos) {
            val file = File(photo.path ?: continue)
            if (!file.exists()) {
                continue
            }
            HttpRequest.post("/v1/upload/pic/multiImageUpload")
                .param("type", "7")
                .attachFiles("files[]", listOf(file), null)
                .execute(object : HttpCallback<UploadImageBean>() {
                    override fun onSuccess(result: UploadImageBean) {
                        if (CollectionUtils.isEmpty(result.imgIds)) {
                            return
                        }
                        WowoAppHelper.getWowoApp().sendIm(
                            ImageMessageTask(ImageContent.newBuilder().setImageId(result.imgIds[0])
                                .setWidth(photo.width).setHeight(photo.height).setFileSize(file.length()), sessionId)
                        )
                    }

                    override fun onError(e: ApiException) {
                        MDLog.e("wowo_im", "send photo failed: " + e.message)
                    }
                })
        }
    }
}
