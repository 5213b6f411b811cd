package com.talvetra.framework.im.main;

import static com.talvetra.testing.Wait.await;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.wowo.im.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServerAddress;

/** The app's IM connection, opened by connect() for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WowoImManagerTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = im.start(0);
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        WowoImManager.instance.disconnet(); // a connection state a test before may have left
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        im.stop();
    }

    @Test
    public void connectBeforeSignInDoesNotKeepTheConnectAfterSignInFromRunning() throws Exception {
        WowoImManager.instance.connect(); // no user yet: nothing to connect with

        UserBean user = new UserBean();
        user.sessionId = "sid-im";
        user.user = new WowoUserBean();
        user.user.wowoxId = "10086";
        WowoAppHelper.getWowoApp().saveLoginUser(user, "test");
        WowoImManager.instance.connect();

        await(() -> im.isOnline("10086"));
    }
}
