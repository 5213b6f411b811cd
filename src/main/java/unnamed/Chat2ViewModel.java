package unnamed;

import androidx.lifecycle.ViewModel;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;

import io.objectbox.Box;

/**
 * The chat screen's live queries: one session and its messages in time order.
 */
public class Chat2ViewModel extends ViewModel {

    public WowoObjectBoxLiveData<IMSession> getSessionLiveData(Box<IMSession> box, String sessionId) {
        return new WowoObjectBoxLiveData<>(box.query().equal(IMSession_.sessionId, sessionId).build(), 500L);
    }

    public WowoObjectBoxLiveData<IMTwoManChat> getChatLiveData(Box<IMTwoManChat> box, String sessionId) {
        return new WowoObjectBoxLiveData<>(box.query().equal(IMTwoManChat_.sessionId, sessionId)
                .order(IMTwoManChat_.timeStamp).build(), 100L);
    }
}
