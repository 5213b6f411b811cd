package unnamed

import com.talvetra.framework.bean.UploadImageBean

/**
 * Hears one image upload of UploadHelper: onStart first, then progress over the whole body,
 * then onSuccess with the server's image ids or onError.
 */
interface UploadCallback {
    fun onStart()

    fun onProgress(current: Long, total: Long, uuid: String)

    fun onSuccess(result: UploadImageBean)

    fun onError()
}
