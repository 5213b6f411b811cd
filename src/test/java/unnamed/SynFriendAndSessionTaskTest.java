package unnamed;

import static com.talvetra.testing.Wait.await;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import static org.junit.Assert.assertEquals;


import com.lanrerix.basedataobjectbox.friend.FriendBean;
import com.lanrerix.basedataobjectbox.im.IMSession;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowo.im.WowoimConnectionManager;
import com.talvetra.wowo.im.server.ImServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The sync after signing in: friends and sessions from the API server, then the friends' online
 * state from the IM server (a SET of friend status).
 */
@RunWith(RobolectricTestRunner.class)
public class SynFriendAndSessionTaskTest {

    private ApiServer api;
    private ImServer im;
    private WowoimConnectionManager bobOnline;
    private WowoBaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        api = ApiServer.start();
        HttpRequest.init(app);
        im = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = im.start(0);
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        if (bobOnline != null) {
            bobOnline.release();
        }
        im.stop();
        api.stop();
    }

    private void connect(String wowoId) {
        bobOnline = ChatActivityTest.imConnection(app, wowoId);
        bobOnline.startWowoim();
    }

    @Test
    public void friendsAndSessionsAreStoredAndOnlineFriendsMarked() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(api, "13800000421");
        ApiStore.User bob = api.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        im.setFriends(me.wowoxId, Collections.singletonList(bob.wowoxId));
        connect(bob.wowoxId);
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-me";
        user.user = new WowoUserBean();
        user.user.wowoxId = me.wowoxId;
        app.saveLoginUser(user, "test");
        WowoImManager.instance.disconnet(); // a connection state a test before may have left
        WowoImManager.instance.connect();
        await(() -> im.isOnline(me.wowoxId) && im.isOnline(bob.wowoxId));

        new SynFriendAndSessionTask().run();
        await(() -> app.getUserBoxStore().boxFor(FriendBean.class).count() == 1
                && app.getUserBoxStore().boxFor(IMSession.class).count() == 1
                && app.getUserBoxStore().boxFor(IMSession.class).getAll().get(0).online == 1);
        FriendBean friend = app.getUserBoxStore().boxFor(FriendBean.class).getAll().get(0);
        assertEquals(bob.wowoxId, friend.wowoxId);
        IMSession session = app.getUserBoxStore().boxFor(IMSession.class).getAll().get(0);
        assertEquals(bob.wowoxId, session.sessionId);
        assertEquals("Bob", session.sessionTitle);
    }

    @Test
    public void storedFriendsStayWhenTheSyncRequestFails() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(api, "13800000422");
        ApiStore.User bob = api.getStore().newUser();
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-me";
        user.user = new WowoUserBean();
        user.user.wowoxId = me.wowoxId;
        app.saveLoginUser(user, "test");
        new SynFriendAndSessionTask().run();
        await(() -> app.getUserBoxStore().boxFor(FriendBean.class).count() == 1
                && app.getUserBoxStore().boxFor(IMSession.class).count() == 1);

        // the API server goes down; the next full sync's request fails
        api.stop();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, api.getBaseUrl());
        int toasts = ShadowToast.shownToastCount();
        new SynFriendAndSessionTask().run();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, app.getUserBoxStore().boxFor(FriendBean.class).count());
        assertEquals(bob.wowoxId, app.getUserBoxStore().boxFor(FriendBean.class).getAll().get(0).wowoxId);
    }
}
