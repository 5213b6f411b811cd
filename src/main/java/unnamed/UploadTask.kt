package unnamed

import com.talvetra.framework.bean.UploadResult
import com.talvetra.framework.http.SimpleApiResult4Kotlin
import com.lanrerix.wwhttp.exception.ApiException

/**
 * Sends one file as the multipart field "file" to the holder's path; the server answers the
 * guid it keeps the file under. The callback hears the outcome on the main thread.
 */
class UploadTask(
    private val url: UploadUrlHolder,
    private val body: UploadFileBody,
    private val callback: VideoUploadCallback?
) : Runnable {

    override fun run() {
        HttpRequest.route(url.path)
            .attachFiles("file", listOf(body.file), object : ProgressListener {
                override fun onProgress(current: Long, total: Long, done: Boolean) {
                    callback?.onProgress(current, total)
                }
            })
            .enqueue(object : SimpleApiResult4Kotlin<UploadResult>() {
                override fun onSuccess(result: UploadResult) {
                    callback?.onSuccess(result)
                }

                override fun onError(e: ApiException) {
                    callback?.onError(e)
                }
            })
    }
}
