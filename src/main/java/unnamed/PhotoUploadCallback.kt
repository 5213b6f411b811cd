package unnamed

import com.lanrerix.basedataobjectbox.feed.DbGuidBean
import com.talvetra.framework.album.model.Photo
import com.talvetra.framework.bean.UploadImageBean

/**
 * Hears the upload of a comment's photos: each uploaded id becomes a guid with its photo's size
 * and type, in the order the photos were sent; an error or a short answer calls failed.
 */
class PhotoUploadCallback(
    private val failed: () -> Unit,
    private val images: List<Photo>,
    private val success: (List<DbGuidBean>) -> Unit
) : UploadCallback {

    override fun onStart() {}

    override fun onProgress(current: Long, total: Long, uuid: String) {}

    override fun onSuccess(result: UploadImageBean) {
        val ids = result.imgIds
        if (ids == null || ids.size < images.size) {
            failed()
            return
        }
        success(images.mapIndexed { index, photo ->
            photo.uploadedId = ids[index]
            DbGuidBean().apply {
                imageId = ids[index]
                isGif = if (Photo.isGif(photo.mimeType)) 1 else 0
                width = photo.width
                height = photo.height
                size = photo.size
            }
        })
    }

    override fun onError() {
        failed()
    }
}
