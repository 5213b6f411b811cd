/*
 * Applies a server-pushed SocialUpdate to local state. process dispatches on the event type to
 * handlers for feed unread marks, friend requests, friend deletion, friend online status and scene
 * actions, plus two events that are only logged. Online status comes either as a batch that marks
 * all sessions offline and then re-marks those listed, or as individual entries written per user.
 * The result is false for a null message, an unhandled type, or a handler that finds its payload
 * missing or unusable.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.DBUserInfoParse;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.HashMap;
import java.util.List;

public class SetMessageProcessor implements IMessageDBProcessor {
    private SocialUpdate message;
    private BoxStore boxStore;

    public SetMessageProcessor(SocialUpdate message) {
        this.message = message;
        boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
    }

    @Override
    public boolean process() {
        if (message == null) {
            return false;
        }
        // Event types not listed here fall through to false.
        switch (message.getEventType()) {
            case BUBBLE_RESET:
                return handleBubbleReset();
            case FEED_UNREAD:
                return handleFeedUnread(message.getFeedUnread());
            case FRIEND_ACT:
                return handleFriendActive();
            case FRIEND_REQ:
                return handleFriendRequest();
            case FRIEND_STATUS:
                return handleFriendStatus();
            case SCENE:
                return handleScene();
            case DELETE_FRIEND:
                return handleDeleteFriend();
        }
        return false;
    }

    private boolean handleFeedUnread(FeedUnread feedUnread) {
        MDLog.e("wowo_im", "SetMessageProcessor===FeedUnread==");
        // feedUnread.time > 上次刷新时间
        if (feedUnread == null || feedUnread.getTime() <= ObjectBoxUtils.getLastRefreshFeedTime()) {
            MDLog.e("wowo_im", "SetMessageProcessor===FeedUnread==Canceled");
            return true;
        }
        ObjectBoxUtils.updateFeedUnread(true);
        return true;
    }


    private boolean handleFriendRequest() {
        MDLog.e("wowo_im", "SetMessageProcessor===FriendRecSet==");
        FriendWrapper.INSTANCE.fetchFriendReq();
        EventBus.post(new FriendRequestEvent());
        return true;
    }

    private boolean handleFriendActive() {
        MDLog.e("wowo_im", "SetMessageProcessor===friendActive==");
        return true;
    }

    private boolean handleBubbleReset() {
        MDLog.e("wowo_im", "SetMessageProcessor===BubbleReset==");
        return true;
    }

    private boolean handleDeleteFriend() {
        DeleteFriendSet deleteFriendSet = message.getDeleteFriendSet();
        // A missing payload or empty friend id returns false before any side effect. Otherwise the
        // same id goes to FaceTimeManager, then a DeleteFriendEvent, then FriendWrapper, in that
        // order.
        if (deleteFriendSet == null || TextUtils.isEmpty(deleteFriendSet.getWowoxId())) {
            return false;
        }
        FaceTimeManager.instance.onDelete(deleteFriendSet.getWowoxId());
        EventBus.post(new DeleteFriendEvent(deleteFriendSet.getWowoxId()));
        FriendWrapper.INSTANCE.deleteFriendRequestSuc(deleteFriendSet.getWowoxId());
        return true;
    }

    private boolean handleFriendStatus() {
        FriendStatusSet friendStatusSet = message.getFriendStatusSet();
        if (friendStatusSet == null) {
            return false;
        }
        MDLog.e("wowo_im", "SetMessageProcessor===在线好友个数" + message.getFriendStatusSet().getStatusList().size());
        // ONLINE_REQ lists go to batchUpdateOnline, which treats any session not in the list as
        // offline. DEFAULT lists are applied entry by entry, and any other mode returns true with
        // no change.
        if (friendStatusSet.getType() == FriendStatusSet.Mode.ONLINE_REQ) {
            return batchUpdateOnline(friendStatusSet.getStatusList());
        } else if (friendStatusSet.getType() == FriendStatusSet.Mode.DEFAULT) {
            return updateOnlineStatus(friendStatusSet.getStatusList());
        }
        return true;
    }

    private boolean handleScene() {
        // 刷新好友列表
        FriendWrapper.INSTANCE.delayFetchAllMyFriend();

        // The friend list refresh above is scheduled before this check, so it runs even when the
        // scene payload is missing or has no session id.
        SceneSet sceneSet = message.getSceneSet();
        if (sceneSet == null || TextUtils.isEmpty(sceneSet.getSessionId())) {
            return false;
        }
        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        IMSession session = ObjectBoxUtils.makeSureOnly(sessionBox.query().equal(IMSession_.sessionId, sceneSet.getSessionId()).build().find(), sessionBox);
        if (null == session) {
            return false;
        }
        // Only the action field changes, on the session found for the scene's session id; no match
        // returns false.
        session.action = sceneSet.getAction();
        sessionBox.put(session);
        return true;
    }

    /**
     * 逐个更新好友的在线时间
     */
    private boolean updateOnlineStatus(@NonNull List<OnlineStatus> onlineStatusList) {
        // Each entry has its own try, so a failing entry is printed via printStackTrace and the
        // rest still run. Null entries are skipped, and the result is always true.
        for (OnlineStatus onlineStatus : onlineStatusList) {
            try {
                if (null == onlineStatus) continue;
                ToastManager.showDebug("收到单个状态==" + onlineStatus.getUserId() + "==" + onlineStatus.getOnlineStatus());
                MDLog.e("wowo_im", "SetMessageProcessor===收到单个好友在线状态" + onlineStatus.getUserId() + "===" + onlineStatus.getOnlineStatus());
                DBUserInfoParse.updateUserOnlineTime(onlineStatus.getUserId(), onlineStatus.getLastOnlineTime(), onlineStatus.getOnlineStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 批量更新所有 session 的在线状态
     */
    private boolean batchUpdateOnline(@NonNull List<OnlineStatus> onlineStatusList) {
        int onlineSize = onlineStatusList.size();
        List<IMSession> sessions = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).getAll();
        // An empty list marks every session offline and returns false.
        if (onlineSize <= 0) {
            resetOnlineStatus(sessions);
            return false;
        }
        // Capacity is sized so the entries fit at load factor 0.75, e.g. 30 statuses give (int)(30
        // / 0.74f) = 40, and 40 * 0.75 = 30 holds them all.
        HashMap<String, OnlineStatus> onlineMap = new HashMap<>((int) (onlineSize / 0.74f), 0.75f);
        MDLog.e("wowo_im", "SetMessageProcessor===收到批量好友在线状态===" + onlineStatusList.size());
        ToastManager.showDebug("收到批量好友在线状态===" + onlineStatusList.size());

        for (OnlineStatus onlineStatus : onlineStatusList) {
            if (null == onlineStatus) continue;
            String userId = onlineStatus.getUserId();
            if (TextUtils.isEmpty(userId)) continue;
            // Keyed by user id: null entries and empty ids are dropped, and a repeated id keeps
            // the last entry.
            onlineMap.put(userId, onlineStatus);
        }

        int size = sessions.size();
        // Each session starts offline and turns online only if its sessionId matches a user id in
        // the map and the incoming time is not older. Stored 100 with incoming 120 sets online to
        // 1 and the time to 120, while incoming 90 leaves it offline with time 100.
        for (int i = 0; i < size; i++) {
            IMSession session = sessions.get(i);
            session.online = 0; // 重置不在线
            OnlineStatus onlineStatus = onlineMap.get(session.sessionId);
            if (onlineStatus != null) { // 在线
                if (session.lastOnlineTime <= onlineStatus.getLastOnlineTime()) {
                    session.online = 1;
                    session.lastOnlineTime = onlineStatus.getLastOnlineTime();
                    MDLog.e("wowo_im", "SetMessageProcessor===收到批量好友在线状态" + onlineStatus.getUserId() + "===" + onlineStatus.getOnlineStatus());
                } else {
                    MDLog.e("wowo_im", "SetMessageProcessor===收到批量好友在线状态" + onlineStatus.getUserId() + "===旧的！！！");
                }
            }
        }
        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        // All sessions are written back in one put, including those left offline.
        sessionBox.put(sessions);
        return true;
    }

    /**
     * 重置 session 的在线状态为 0
     */
    private void resetOnlineStatus(List<IMSession> sessions) {
        // Marks every given session offline and saves them all in one put.
        int size = sessions.size();
        for (int i = 0; i < size; i++) {
            IMSession session = sessions.get(i);
            session.online = 0; // 重置不在线
        }
        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        sessionBox.put(sessions);
    }

}
