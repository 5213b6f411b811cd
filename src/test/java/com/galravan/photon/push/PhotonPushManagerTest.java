package com.galravan.photon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galravan.photon.push.localstore.PushFileStore;
import com.galravan.photon.push.msg.MoMessage;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.server.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push jobs as XApplication.initPush and saveLoginUser start them, against the stand-in push
 * server; the services the app starts are run as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotonPushManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private PushServer server;

    private final PushMessageReceiver receiver = new PushMessageReceiver() {
        @Override
        public void onToken(int errorCode, String token, String message) {
            events.add("token " + errorCode + " " + token);
        }

        @Override
        public void onCommand(int type, int errorCode, String message) {
            events.add("command " + type + " " + errorCode + " " + message);
        }

        @Override
        public void onReceivePassThroughMessage(MoMessage moMessage) {
            events.add("message " + moMessage.getContent());
        }

        @Override
        public boolean onNotificationShow(MoNotify moNotify) {
            events.add("show " + moNotify.getTitle());
            return super.onNotificationShow(moNotify);
        }

        @Override
        public boolean onNotificationMessageClicked(MoNotify notify) {
            events.add("click " + notify.getExtra());
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PushServer();
        server.start(0);
        PhotonPushManager.getInstance().init(app, "YOUR_APP_KEY", receiver);
    }

    @After
    public void tearDown() throws Exception {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void registerAliasAndUnaliasReportToTheReceiver() throws Exception {
        PhotonPushManager.getInstance().register();
        runUntil("token", () -> events.stream().anyMatch(e -> e.startsWith("token 0 tk")));

        PhotonPushManager.getInstance().registerWithAlias("u42");
        runUntil("alias", () -> events.contains("command 2 0 u42"));
        assertNotNull(server.getTokenOfAlias("u42"));

        PhotonPushManager.getInstance().unAlias("u42");
        runUntil("unalias", () -> events.contains("command 3 0 u42"));
        assertNull(server.getTokenOfAlias("u42"));

        PhotonPushManager.getInstance().unAlias("u42");
        runUntil("second unalias", () -> events.stream().anyMatch(e -> e.startsWith("command 3 404")));
    }

    @Test
    public void pushedMessagesReachTheAppOnceAndTheTapComesBack() throws Exception {
        PhotonPushManager.getInstance().registerWithAlias("u7");
        runUntil("alias", () -> events.contains("command 2 0 u7"));

        String notificationId = server.pushNotification("u7", "Hi", "new comment", "feed", "{\"gotokey\":\"goto_feed_frame\"}");
        runUntil("notification receipt", () -> "handled".equals(server.getReceipt(notificationId)));
        runUntil("shown", () -> events.contains("show Hi"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(notificationId.hashCode());
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(PushFileStore.read("push_msg_record").contains(notificationId));

        String messageId = server.pushMessage("u7", "sync feed");
        runUntil("message", () -> events.contains("message sync feed") && "handled".equals(server.getReceipt(messageId)));

        // the server sends the notification again: it is answered but not shown twice
        server.resend(notificationId);
        runUntil("duplicate receipt", () -> "unhandled".equals(server.getReceipt(notificationId)));
        assertEquals(events.toString(), 1, events.stream().filter("show Hi"::equals).count());

        // the tap goes through SchedulerPushService back to the receiver
        start(shadowOf(shown.contentIntent).getSavedIntent());
        runUntil("click", () -> events.contains("click {\"gotokey\":\"goto_feed_frame\"}"));
    }

    @Test
    public void aTapOnANotificationShownBeforeTheProcessRestartedReachesTheReceiver() throws Exception {
        // shown by the earlier process: this one's handler remembers no such notification
        PushMessageHandler.showNotification(app, receiver, new MoNotify("m-before", "Hi", "new comment", "feed", "{\"gotokey\":\"goto_feed_frame\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification("m-before".hashCode());

        start(shadowOf(shown.contentIntent).getSavedIntent());
        runUntil("click", () -> events.contains("click {\"gotokey\":\"goto_feed_frame\"}"));
    }

    private void runUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no " + what + " in " + events, System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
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
