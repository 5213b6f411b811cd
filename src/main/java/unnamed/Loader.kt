package unnamed

import android.content.Context
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

/**
 * context and url may be null and process is optional. callback and bean are required.
 */
interface Loader {
    fun load(context: Context?, url: String?, callback: LoadCallback, process: ImageDownloadProcess?, bean: DbGuidBean)
}
