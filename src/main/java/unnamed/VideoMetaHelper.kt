package unnamed

import android.media.MediaMetadataRetriever
import com.talvetra.framework.image.bean.Video

/**
 * Reads a video file's metadata into the bean, in the fields publishing reads them from: height
 * holds the frame width, bitrate the frame height, duration the length in ms.
 */
object VideoMetaHelper {

    fun fillMeta(video: Video) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(video.path)
            video.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            video.bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            video.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
        } finally {
            retriever.release()
        }
    }
}
