package unnamed

import com.talvetra.framework.WowoAppHelper
import java.io.File

/**
 * The app's folders for the current user's files.
 */
object WowoDir {
    val lanrerix_users_current_momentvideo: File
        get() = File(WowoAppHelper.getContext().filesDir, "users/current/momentvideo")
}
