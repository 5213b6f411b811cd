package unnamed

import androidx.lifecycle.ViewModel
import com.lanrerix.basedataobjectbox.notify.DBNotify
import com.lanrerix.basedataobjectbox.notify.DBNotify_
import io.objectbox.Box

/**
 * The stored notifications, newest first, for the notification list.
 */
class MessageViewModel : ViewModel() {

    private var liveData: QueryLiveData<DBNotify>? = null

    fun getLiveData(notifyBox: Box<DBNotify>): QueryLiveData<DBNotify>? {
        if (liveData == null) {
            liveData = QueryLiveData(notifyBox.query().orderDesc(DBNotify_.id).build(), 1000)
        }
        return liveData
    }
}
