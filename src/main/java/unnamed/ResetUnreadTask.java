package unnamed;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.talvetra.framework.WowoAppHelper;

import io.objectbox.Box;

/**
 * Marks a session's messages read: its unread count goes to 0 and the total unread count drops by
 * as much. Runs off the main thread.
 */
public class ResetUnreadTask implements Runnable {
    private final long sessionDbId;

    public ResetUnreadTask(long sessionDbId) {
        this.sessionDbId = sessionDbId;
    }

    @Override
    public void run() {
        Box<IMSession> box = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        IMSession session = box.get(sessionDbId);
        if (session == null || session.unreadCount == 0) {
            return;
        }
        ObjectBoxUtils.addOrSubtractUnreadMessageCount(-session.unreadCount);
        session.unreadCount = 0;
        box.put(session);
    }
}
