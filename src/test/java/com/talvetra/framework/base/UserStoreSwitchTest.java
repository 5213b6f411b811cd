package com.talvetra.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrerix.basedataobjectbox.friend.FriendBean;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.objectbox.BoxStore;

/** Signing in as another user closes the store of the one before and opens the new user's own. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreSwitchTest {

    private static UserBean user(String wowoxId) {
        UserBean user = new UserBean();
        user.sessionId = "sid-" + wowoxId;
        user.user = new WowoUserBean();
        user.user.wowoxId = wowoxId;
        return user;
    }

    @Test
    public void eachSignedInUserHasTheirOwnStore() {
        WowoBaseApplication app = WowoAppHelper.getWowoApp();
        app.saveLoginUser(user("u1"), "test");
        BoxStore first = app.getUserBoxStore();
        FriendBean friend = new FriendBean();
        friend.wowoxId = "f1";
        first.boxFor(FriendBean.class).put(friend);

        app.saveLoginUser(user("u2"), "test");
        assertTrue(first.isClosed());
        assertEquals(0, app.getUserBoxStore().boxFor(FriendBean.class).count());

        app.saveLoginUser(user("u1"), "test");
        assertEquals("f1", app.getUserBoxStore().boxFor(FriendBean.class).getAll().get(0).wowoxId);
    }
}
