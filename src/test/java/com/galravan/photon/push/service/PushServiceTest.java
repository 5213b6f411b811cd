package com.galravan.photon.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galravan.photon.push.PhotonPushManager;
import com.galravan.photon.push.PushMessageReceiver;
import com.galravan.photon.push.localstore.PushFileStore;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    private Application app;
    private PushServer server;
    private ServiceController<PushService> push;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PushServer();
        server.start(0);
        PhotonPushManager.getInstance().init(app, "YOUR_APP_KEY", new PushMessageReceiver() {
        });
        push = Robolectric.buildService(PushService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        push.destroy();
        server.stop();
    }

    @Test
    public void deamonXPutsThePushServiceInTheForegroundAndStopsItself() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeamonXService.class.getName(), started.getComponent().getClassName());
        ServiceController<DeamonXService> deamon = Robolectric.buildService(DeamonXService.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9998, shadowOf(push.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(deamon.get()).isStoppedBySelf());
        deamon.destroy();
    }

    @Test
    public void aRefusedAppKeyStopsTheService() throws Exception {
        PhotonPushManager.getInstance().init(app, "", new PushMessageReceiver() {
        });
        command("register", null);
        await(() -> shadowOf(push.get()).isStoppedBySelf());
    }

    @Test
    public void aCommandForAnotherStoredTokenStopsTheServiceInsteadOfRunning() throws Exception {
        command("register", null);
        await(() -> push.get().channelId != null);
        PushFileStore.write("token_" + app.getPackageName(), "tk-of-another-channel");

        command("alias:u1", null);
        await(() -> shadowOf(push.get()).isStoppedBySelf());
        assertNull(server.getTokenOfAlias("u1"));
    }

    @Test
    public void aNotificationForAnUninstalledAppIsAnsweredSoAndABadPacketIsDropped() throws Exception {
        command("alias:u9", "com.gone.app");
        await(() -> server.getTokenOfAlias("u9") != null);
        String msgId = server.pushNotification("u9", "Hi", "text", "feed", "");
        await(() -> "uninstalled".equals(server.getReceipt(msgId)));

        new ChannelPushPacketReceiver(push.get()).onReceivePacket(new byte[]{0x12, 0x7f});
    }

    private void command(String command, String fromPkg) {
        push.withIntent(new Intent(app, PushService.class)
                .putExtra(PushService.EXTRA_COMMAND, command)
                .putExtra(PushService.EXTRA_FROM_PKG, fromPkg)).startCommand(0, 1);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
