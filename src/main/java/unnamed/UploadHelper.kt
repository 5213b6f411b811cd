/*
 * Starts uploads and forwards their progress and outcome to an optional callback. Images go as one
 * multipart request to the multi-image endpoint, with the TYPE_IMAGE_* value sent as the "type"
 * field. Video uploads are handed to UploadTaskManager as an UploadTask.
 */
package unnamed

import com.talvetra.framework.bean.UploadImageBean
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.talvetra.framework.image.bean.Video
import com.lanrerix.wwhttp.exception.ApiException
import java.io.File

object UploadHelper {

    const val TYPE_IMAGE_AVATAR = 1
    const val TYPE_IMAGE_CHAT = 2
    const val TYPE_IMAGE_CHECK = 3
    const val TYPE_IMAGE_FEED = 4
    const val TYPE_IMAGE_NONE = 5
    const val TYPE_IMAGE_POSTER = 6
    const val TYPE_IMAGE_REGISTER = 7

    /**
     * Wraps the single file in a list and reuses the list overload, so both paths send the same
     * request.
     */
    fun uploadImage(uploadType: Int, file: File, callback: UploadCallback?) {
        val files = ArrayList<File>()
        files.add(file)
        uploadImage(uploadType, files, callback)
    }

    fun uploadImage(uploadType: Int, files: List<File>, callback: UploadCallback?) {
        // onStart fires synchronously, before the request is even built.
        callback?.onStart()
        val url = "/v1/upload/pic/multiImageUpload"
        val request = HttpRequest.route(url)
            .baseUrl(ApiPaths.getBaseUrl()).param("type", uploadType.toString())
            .attachFiles("files[]", files, object : ProgressListener {
                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                    // The done flag is not passed on; callers get an empty string as the third
                    // argument.
                    callback?.onProgress(bytesWritten, contentLength, "")
                }
            })
        request.enqueue(object : SimpleApiResult4Kotlin<UploadImageBean>() {
            override fun onError(e: ApiException) {
                callback?.onError()
            }

            override fun onSuccess(result: UploadImageBean) {
                callback?.onSuccess(result)
            }
        })
    }

    fun uploadVideo(video: Video, callback: VideoUploadCallback?) {
        val file = File(video.path)
        // The body length comes from video.size, not from the file on disk.
        val body = UploadFileBody(file, video.size)
        UploadTaskManager.submit("", UploadTask(UploadUrlHolder("/v1/upload/file/uploadForFeed"), body, callback))
    }


}
