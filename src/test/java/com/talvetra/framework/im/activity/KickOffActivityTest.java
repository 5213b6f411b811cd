package com.talvetra.framework.im.activity;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.wowo.im.WowoimConnectionManager;
import com.talvetra.wowox.StartApp;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServerAddress;

/** A second sign-in of the same account kicks this phone off the IM server; 确定 signs it out to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class KickOffActivityTest {

    private WowoimConnectionManager otherPhone;

    @BeforeClass
    public static void startServers() throws Exception {
        StartApp.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StartApp.stopServers();
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        if (otherPhone != null) {
            otherPhone.stopWowoim();
        }
    }

    @Test
    public void aSecondSignInKicksThisPhoneAndItsConfirmSignsOutToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the IM stand-in of this run (ServerAddress keeps the first address this JVM read)
        ServerAddress.HOST = System.getProperty("wowo.im.host");
        ServerAddress.PORT = Integer.getInteger("wowo.im.port");
        WowoImManager.instance.init(app);
        String me = FeedListViewTest.signInAs(StartApp.api, WowoAppHelper.getWowoApp(), "13800000714").wowoxId;
        WowoImManager.instance.disconnet();
        WowoImManager.instance.connect();
        await(WowoImManager.instance::needConnect);
        shadowOf(app).clearNextStartedActivities();

        // the same account signs in on another phone: a new API session, and the IM login with it
        DelHisFeedListPresenterImplTest.signIn(StartApp.api, "13800000714");
        String[] session = new String[1];
        synchronized (StartApp.api.getStore()) {
            StartApp.api.getStore().sessions.forEach((sid, id) -> session[0] = id.equals(me) ? sid : session[0]);
        }
        otherPhone = ChatActivityTest.imConnection(app, me, session[0]);
        otherPhone.startWowoim();

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent kicked = shadowOf(app).getNextStartedActivity();
        assertEquals(KickOffActivity.class.getName(), kicked.getComponent().getClassName());
        KickOffActivity kick = Robolectric.buildActivity(KickOffActivity.class, kicked).setup().get();
        kick.findViewById(R.id.iv_confirm).performClick();

        assertTrue(kick.isFinishing());
        assertFalse(ObjectBoxUtils.isUserLogin());
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(SignInUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
