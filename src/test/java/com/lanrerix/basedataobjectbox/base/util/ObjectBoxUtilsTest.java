package com.lanrerix.basedataobjectbox.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lanrerix.basedataobjectbox.base.DataBaseApplication;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;
import com.lanrerix.basedataobjectbox.friend.FriendBean;
import com.lanrerix.basedataobjectbox.friend.FriendBean_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import io.objectbox.Box;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataBaseApplication.class)
public class ObjectBoxUtilsTest {

    private final DataBaseApplication app = ApplicationProvider.getApplicationContext();
    private Context before;

    /**
     * DataKit keeps the first application of the JVM, which another test may have made: this test
     * points it at its own while it runs and leaves it as it was found.
     */
    @Before
    public void useThisApplication() {
        before = DataKit.applicationContext == app ? null : DataKit.applicationContext;
        DataKit.applicationContext = app;
    }

    @After
    public void restoreApplication() {
        DataKit.applicationContext = before;
    }

    @Test
    public void friendsAreFoundByNameAndMakeSureOnlyKeepsOneRowOfAUser() {
        ObjectBoxUtils.setUserLogin(true);
        ObjectBoxUtils.setWowoId("u1");

        DBUserInfo me = user("u1");
        app.getUserBoxStore().boxFor(DBUserInfo.class).put(me);
        Box<FriendBean> friends = app.getUserBoxStore().boxFor(FriendBean.class);
        friends.put(friend("u2", "bob"), friend("u3", "Amy"), friend("u4", "Cid"));

        assertTrue(ObjectBoxUtils.isUserLogin());
        assertEquals(me.id, app.getDbUserInfo().id);
        List<FriendBean> found = friends.query().contains(FriendBean_.nickName, "B")
                .or().equal(FriendBean_.wowoxId, "u3").order(FriendBean_.nickName).build().find();
        assertEquals(2, found.size());
        assertEquals("Amy", found.get(0).nickName);
        assertEquals("u2", found.get(1).owner.getTarget().wowoId);

        // A second row of one user is dropped by makeSureOnly.
        Box<DBUserInfo> users = app.getUserBoxStore().boxFor(DBUserInfo.class);
        users.put(user("u2"));
        DBUserInfo kept = ObjectBoxUtils.makeSureOnly(
                users.query().equal(DBUserInfo_.wowoId, "u2").build().find(), users);
        assertEquals(found.get(1).owner.getTargetId(), kept.id);
        assertEquals(1, users.query().equal(DBUserInfo_.wowoId, "u2").build().count());
    }

    private static DBUserInfo user(String wowoId) {
        DBUserInfo user = new DBUserInfo();
        user.wowoId = wowoId;
        return user;
    }

    private static FriendBean friend(String wowoId, String nickName) {
        FriendBean friend = new FriendBean();
        friend.wowoxId = wowoId;
        friend.nickName = nickName;
        friend.owner.setTarget(user(wowoId));
        return friend;
    }
}
