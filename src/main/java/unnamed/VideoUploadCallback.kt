package unnamed

import com.talvetra.framework.bean.UploadResult

/**
 * Hears one video upload of UploadHelper: progress over the file, then the guid the server
 * gave the file, or the failure.
 */
interface VideoUploadCallback {
    fun onProgress(current: Long, total: Long)

    fun onSuccess(result: UploadResult)

    fun onError(e: Exception)
}
