/*
 * Reads and writes user profiles in the ObjectBox user store and keeps the matching IMSession up
 * to date. findUser answers from the local DBUserInfo box; on a miss it queues a
 * UserProfileFetchTask and returns null at once. saveUser copies the profile into the session
 * whose id equals the user's id and refreshes the current user's saved details if the profile is
 * theirs. It then inserts or updates the DBUserInfo row. The static helpers create a new store on
 * every call.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.utils.DbBeanConverter;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.lanrerix.basedataobjectbox.im.IMSession_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class UserInfoStore {

    private BoxStore boxStore = WowoAppHelper.getWowoApp().getUserBoxStore();
    private Box<DBUserInfo> userBox;
    private Box<IMSession> sessionBox;

    public UserInfoStore () {
        userBox = boxStore.boxFor(DBUserInfo.class);
        sessionBox = boxStore.boxFor(IMSession.class);
    }

    public DBUserInfo findUser(String wowoId) {
        if (TextUtils.isEmpty(wowoId)) {
            return null;
        }

        DBUserInfo userInfo = ObjectBoxUtils.makeSureOnly(userBox.query().equal(DBUserInfo_.wowoId, wowoId).build().find(), userBox);

        if (userInfo != null) {
            return userInfo;
        }

        // The caller gets null now; the fetched profile is only available on a later lookup.
        TaskRunner.execute(1, new UserProfileFetchTask(wowoId));
        return null;
    }

    public void saveUser(WowoUserBean wowoUserBean) {
        if (wowoUserBean == null || TextUtils.isEmpty(wowoUserBean.wowoxId)) {
            return;
        }

        DBUserInfo newUser = DbBeanConverter.toDbUserInfo(wowoUserBean);
        IMSession session = sessionBox.query().equal(IMSession_.sessionId, wowoUserBean.wowoxId).build().findFirst();

        // An empty photo keeps the session's existing avatar, while the session title is
        // overwritten whenever a session exists.
        if (!TextUtils.isEmpty(wowoUserBean.headPhoto) && session != null) {
            session.avatorUrl = wowoUserBean.headPhoto;
        }

        if (session != null) {
            session.sessionTitle = wowoUserBean.getNickName();
        }

        if (session != null) {
            session.owner.setTarget(newUser);
            // The pinyin is built from the original nickname followed by the remark name.
            session.pinyinNickName = PinyinUtils.toPinyin(newUser.getOriginalNickName() + newUser.remarkName);
        }

        if (session != null) {
            sessionBox.put(session);
        }

        // These account-wide values are refreshed only when the saved profile belongs to the
        // logged-in user.
        if (TextUtils.equals(ObjectBoxUtils.getWowoId(), wowoUserBean.wowoxId)) {
            UserBean currentUserBean = new UserBean();
            currentUserBean.sessionId = ObjectBoxUtils.getSessionId();
            currentUserBean.setUserInfo(wowoUserBean);

            ObjectBoxUtils.setUserBeanJson(new Gson().toJson(currentUserBean));
            ObjectBoxUtils.setUserAvatar(wowoUserBean.headPhoto);
            ObjectBoxUtils.setUserName(wowoUserBean.getOriginalNickName());

            WowoAppHelper.setHeadPhoto(wowoUserBean.headPhoto);
        }

        // Reusing the stored row's id makes put overwrite that row instead of inserting a second
        // one. Because loadUser goes through findUser, saving a user who is not yet stored also
        // queues a profile fetch.
        DBUserInfo old = loadUser(newUser.wowoId);
        if (old != null) {
            newUser.id = old.id;
        }
        userBox.put(newUser);
    }

    public static void updateUser(WowoUserBean wowoUserBean) {
        if (wowoUserBean == null || TextUtils.isEmpty(wowoUserBean.wowoxId)) {
            ToastManager.showDebug("更新user，参数错误");
            return;
        }

        new UserInfoStore().saveUser(wowoUserBean);
    }

    public static @androidx.annotation.Nullable
    DBUserInfo loadUser(String wowoId) {
        if (TextUtils.isEmpty(wowoId)) {
            ToastManager.showDebug("获取user，参数错误");
            return null;
        }

        return new UserInfoStore().findUser(wowoId);
    }
}
