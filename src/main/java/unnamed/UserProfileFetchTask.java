/*
 * Background task that fetches one account's profile from the server and stores it locally. It
 * stores the returned user over any existing row for that account, then copies the user's name and
 * avatar into the session with the same id. It finishes by sending an online-status request for
 * the account. TwoManMessageProcessor schedules it whenever a peer's stored avatar or nickname is
 * empty.
 */
package unnamed;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.ListBaseUserInfo;
import com.talvetra.framework.http.ApiCallback;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;
import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.framework.im.task.GetOnlineByWowoIdTask;
import com.talvetra.framework.utils.DbBeanConverter;
import com.talvetra.wwutil.AppUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class UserProfileFetchTask implements Runnable {

    /**
     * The account id used for the request, for the user lookup and as the session id.
     */
    private String targetWowoId;

    public UserProfileFetchTask(String targetWowoId) {
        this.targetWowoId = targetWowoId;
    }

    @Override
    public void run() {
        // The request is asynchronous, so run returns before the response is handled.
        fetchProfile();
    }

    private void fetchProfile() {
        ((PostRequest)HttpRequest.post("/v1/account/profile/userBaseProfile")
                .baseUrl(ApiPaths.getBaseUrl())
                .params("targetWowoxId", targetWowoId))
                .execute(new ApiCallback<ListBaseUserInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        // On failure only the error text is shown; the local user and session stay
                        // unchanged.
                        ToastManager.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ListBaseUserInfo result) {
                        // A response without a user object stops here, before any database write
                        // or online-status request.
                        if (result == null || result.user == null) {
                            return;
                        }
                        saveUserProfile(DbBeanConverter.toDbUserInfo(result.user));
                    }
                }.createCallback());
    }

    private void saveUserProfile(DBUserInfo dbUserInfo) {
        if (dbUserInfo == null) {
            return;
        }
        BoxStore boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
        Box<DBUserInfo> userBox = boxStore.boxFor(DBUserInfo.class);
        // 保存user本身
        DBUserInfo user = ObjectBoxUtils.makeSureOnly(
                userBox.query()
                        .equal(DBUserInfo_.wowoId, targetWowoId)
                        .build().find(), userBox);
        // Copying the existing row's id makes the put replace that row for the account instead of
        // adding another.
        if (user != null) {
            dbUserInfo.id = user.id;
        }
        // The returned id is kept on the object so the session's owner relation points at the
        // stored row.
        long rowId = userBox.put(dbUserInfo);
        dbUserInfo.id = rowId;

        Box<IMSession> sessionBox = boxStore.boxFor(IMSession.class);
        IMSession session = ObjectBoxUtils.makeSureOnly(
                sessionBox.query()
                        .equal(IMSession_.sessionId, targetWowoId)
                        .build().find(), sessionBox);
        // Without a session for this account the user is still saved, but the online-status
        // request below is not sent.
        if(session == null) {
            return;
        }

        // 更新会话的标题和头像
        session.owner.setTarget(dbUserInfo);
        session.sessionTitle = dbUserInfo.getRemarkNameOrNickname();
        session.avatorUrl = dbUserInfo.headPhoto;
        sessionBox.put(session);

        // The online-status request is sent only after a session has been updated.
        WowoAppHelper.getWowoApp().sendTask(new GetOnlineByWowoIdTask(targetWowoId));
    }
}
