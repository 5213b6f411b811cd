package com.talvetra.wowox.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galravan.photon.push.server.PushServer;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowox.R;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.HttpRequest;

/** The app's own push receiver (XApplication.initPush) and the alias its sign-in sets, against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppPushTest {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final PushServer server = new PushServer();
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        HttpRequest.init(WowoAppHelper.getWowoApp());
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        server.stop();
        api.stop();
    }

    @Test
    public void aPushForTheSignedInUserIsShownWithTheAppIconAndItsTapOpensTheTabItsGotoInfoNames() throws Exception {
        server.start(0);
        String me = FeedListViewTest.signInAs(api, WowoAppHelper.getWowoApp(), "13800000421").wowoxId;
        runUntil(() -> server.getTokenOfAlias(me) != null);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(WowoAppHelper.getWowoApp()).clearNextStartedActivities();

        String id = server.pushNotification(me, "Hi", "new comment", "feed", "{\"gotokey\":\"goto_notice_frame\"}");
        runUntil(() -> "handled".equals(server.getReceipt(id)));
        NotificationManager manager = (NotificationManager) WowoAppHelper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id.hashCode());
        assertNotNull(shown);
        assertEquals(R.drawable.logo_48_48, shown.getSmallIcon().getResId());

        start(shadowOf(shown.contentIntent).getSavedIntent());
        Intent[] opened = new Intent[1];
        runUntil(() -> (opened[0] = shadowOf(WowoAppHelper.getWowoApp()).getNextStartedActivity()) != null);
        // PushNotificationReceiver gets the tap: the messages tab
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(2, opened[0].getIntExtra(MainActivity.KEY_GOTO_TABLE, -1));
    }

    private void runUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(WowoAppHelper.getWowoApp()).getNextStartedService()) != null) {
                start(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }
}
