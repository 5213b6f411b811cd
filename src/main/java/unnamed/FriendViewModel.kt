/*
 * Holds one live ObjectBox query of IM sessions for the friend screen, kept by the view model
 * across observers.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.lanrerix.basedataobjectbox.im.IMSession
import com.lanrerix.basedataobjectbox.im.IMSession_
import io.objectbox.Box

class FriendViewModel : ViewModel() {

    private var sessionLiveData: WowoObjectBoxLiveData<IMSession>? = null

    fun getSessionLiveData(sessionBox: Box<IMSession>): WowoObjectBoxLiveData<IMSession>? {
        // Built only on the first call; later calls return the cached instance and ignore the box
        // passed in.
        if (sessionLiveData == null) {
            // Sessions other than system notifications (type 3) with a non-empty sessionId, ordered
            // by SessionComparator.
            sessionLiveData = WowoObjectBoxLiveData(
                    sessionBox.query().notEqual(IMSession_.type, 3L)
                            .order(IMSession_.sessionId).notEqual(IMSession_.sessionId, "")
                            .sort(SessionComparator).build(), 1000)
        }
        return sessionLiveData
    }
}
