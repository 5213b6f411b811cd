package unnamed

import android.content.Context
import com.lanrerix.basedataobjectbox.feed.DbGuidBean

/**
 * context and url may be null and process is optional. lc and bean are required.
 */
interface Loader {
    fun load(context: Context?, url: String?, lc: LoadCallback, process: ImageDownloadProcess?, bean: DbGuidBean)
}
