/*
 * Fills in missing titles for locally stored chat sessions. It loads every session whose title is
 * stored as an empty string and, for each, sends a profile request keyed by the session id. Each
 * successful response is written into the user box, and the matching session gets that user as
 * owner, plus its title and avatar. The requests complete asynchronously, so run returns before
 * any session has changed.
 */
package unnamed;

import android.text.TextUtils;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.ListBaseUserInfo;
import com.talvetra.framework.http.ApiCallback;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.framework.utils.DbBeanConverter;
import com.talvetra.wwutil.CollectionUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class SessionTitleRefresher implements Runnable {
    @Override
    public void run() {
        List<IMSession> sessionTitleIsEmptySessions = loadEmptyTitleSessions();
        if (CollectionUtils.isEmpty(sessionTitleIsEmptySessions)) {
            return;
        }
        // A null entry ends the loop, so sessions after it in the list get no request during this
        // run.
        for (IMSession session : sessionTitleIsEmptySessions) {
            if (session == null) {
                break;
            }

            // For two-person sessions the session id holds the peer's account id, which is why it
            // is sent as the profile target.
            fetchUserProfile(session.sessionId);
        }
    }

    /**
     * 加载所有sessionTitle为空的会话
     */
    private List<IMSession> loadEmptyTitleSessions() {
        // Both reads and writes in this class go through the user-scoped box store returned by the
        // app helper.
        Box<IMSession> sessionBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        // Only titles equal to "" match; TwoManMessageProcessor stores "" as the title when it
        // creates a session whose peer profile is incomplete.
        return sessionBox.query()
                .equal(IMSession_.sessionTitle, "")
                .build()
                .find();
    }

    private void fetchUserProfile(String wowoxId) {
        // An empty id returns before any request is built.
        if (TextUtils.isEmpty(wowoxId)) {
            return;
        }

        ((PostRequest)HttpRequest.post("/v1/account/profile/userBaseProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .params("targetWowoxId", wowoxId))
                .execute(new ApiCallback<ListBaseUserInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed request only shows the error text, and the session keeps its
                        // empty title.
                        ToastManager.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ListBaseUserInfo result) {
                        // A response without a user object changes nothing.
                        if (result == null || result.user == null) {
                            return;
                        }
                        saveProfileForSession(DbBeanConverter.toDbUserInfo(result.user), wowoxId);
                    }
                }.createCallback());
    }

    private void saveProfileForSession(DBUserInfo dbUserInfo, String wowoxId) {
        if (dbUserInfo == null) {
            return;
        }
        BoxStore boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
        Box<DBUserInfo> userBox = boxStore.boxFor(DBUserInfo.class);
        // 保存user本身
        DBUserInfo user = ObjectBoxUtils.makeSureOnly(
                userBox.query()
                        .equal(DBUserInfo_.wowoId, wowoxId)
                        .build().find(), userBox);
        // Copying the id of the row already stored for this account makes the put below overwrite
        // that row instead of inserting a second one.
        if (user != null) {
            dbUserInfo.id = user.id;
        }
        // The put returns the row id, which is stored back so the owner relation below points at
        // the saved row.
        dbUserInfo.id = userBox.put(dbUserInfo);

        Box<IMSession> sessionBox = boxStore.boxFor(IMSession.class);
        IMSession session = ObjectBoxUtils.makeSureOnly(
                sessionBox.query()
                        .equal(IMSession_.sessionId, wowoxId)
                        .build().find(), sessionBox);
        // With no session for the id, the user row is still saved but no session is updated.
        if(session == null) {
            return;
        }
        // 更新会话的标题和头像
        session.owner.setTarget(dbUserInfo);
        // The title comes from getRemarkNameOrNickname, so a remark name can take the place of the
        // nickname shown for the session.
        session.sessionTitle = dbUserInfo.getRemarkNameOrNickname();
        session.avatorUrl = dbUserInfo.headPhoto;
        sessionBox.put(session);
    }
}
