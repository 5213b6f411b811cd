/*
 * Builds ObjectBox queries filtered on sessionId and wraps each in a QueryLiveData that observers
 * can watch. One query covers the chat messages of a session, the other covers that session's
 * records. Each load call builds a new query and replaces the held instance, so callers should
 * observe the returned object, not an earlier one.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat_;

import io.objectbox.Box;

public class TwoManChatViewModel extends ViewModel {

    /**
     * Holds the latest result of loadMessages. It is overwritten on every call and kept only for
     * as long as this ViewModel lives.
     */
    private QueryLiveData<IMTwoManChat> messageResults;
    private QueryLiveData<IMSession> sessionResults;

    public QueryLiveData<IMTwoManChat> loadMessages(Box<IMTwoManChat> messageBox, String sessionId) {
        // Only rows whose sessionId equals the argument match. The query is built once, here, and
        // handed to QueryLiveData together with the numeric argument.
        messageResults = new QueryLiveData<>(messageBox.query()
                .equal(IMTwoManChat_.sessionId, sessionId)
                .build(), 100L);
        return messageResults;
    }

    public QueryLiveData<IMSession> loadSessions(Box<IMSession> messageBox, String sessionId) {
        // Same pattern as loadMessages, applied to session records and their own sessionId
        // property.
        sessionResults =  new QueryLiveData<>(messageBox.query()
                .equal(IMSession_.sessionId, sessionId)
                .build(), 500L);
        return sessionResults;
    }
}
