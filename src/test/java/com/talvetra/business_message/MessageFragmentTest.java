package com.talvetra.business_message;

import static com.talvetra.testing.Wait.await;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.notify.DBNotify;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.im.activity.KickOffActivity;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.wowo.im.WowoimConnectionManager;
import com.talvetra.wowo.im.server.ImServer;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import unnamed.NotifyCommand;
import unnamed.NotifyContent;
import unnamed.Router;
import unnamed.ServerAddress;

/**
 * The messages home tab and the kick-off screen, with the app signed in to the loopback IM server
 * through WowoImManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private ImServer server;
    private WowoBaseApplication app;
    private WowoimConnectionManager other;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = server.start(0);
        app = WowoAppHelper.getWowoApp();
        // WowoAppHelper keeps the first application the JVM made; the screens this test starts
        // belong to this test's one.
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        UserBean user = new UserBean();
        user.sessionId = "sid-m1";
        user.user = new WowoUserBean();
        user.user.wowoxId = "m1";
        app.saveLoginUser(user, "test");
        WowoImManager.instance.disconnet(); // a connection state a test before may have left
        WowoImManager.instance.connect();
        await(() -> server.isOnline("m1"));
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        if (other != null) {
            other.stopWowoim();
        }
        server.stop();
    }

    @Test
    public void notifyFromTheServerIsListedOnTheMessagesTab() throws Exception {
        server.sendNotify("m1", "n-1", NotifyCommand.newBuilder().setTimestamp(1000L)
                .setContent(NotifyContent.newBuilder().setTitle("Bob").setContent("liked your feed").build())
                .build());
        await(() -> app.getUserBoxStore().boxFor(DBNotify.class).count() == 1);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 2)).setup();
        MainActivity main = home.get();
        RecyclerView list = main.findViewById(R.id.notifyRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, main.getSelectedTab());
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.notifyTitle)).getText().toString());
        assertEquals("liked your feed", ((TextView) row.findViewById(R.id.notifyContent)).getText().toString());
        List<DBNotify> stored = app.getUserBoxStore().boxFor(DBNotify.class).getAll();
        assertEquals("n-1", stored.get(0).messageId);

        // leaving the home before the list's scroll to the top (800 ms after it shows) drops that scroll
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void notifiesWaitingBeyondOneSyncPageAreAllListedAfterSignIn() throws Exception {
        // more notifies wait than one sync answer carries
        WowoImManager.instance.disconnet();
        await(() -> !server.isOnline("m1"));
        int waiting = ImServer.SYNC_PAGE + 1;
        for (int i = 1; i <= waiting; i++) {
            server.sendNotify("m1", "n-" + i, NotifyCommand.newBuilder().setTimestamp(1000L + i)
                    .setContent(NotifyContent.newBuilder().setTitle("Bob").setContent("liked feed " + i).build())
                    .build());
        }
        WowoImManager.instance.connect();
        await(() -> server.finishedLevel("m1") == waiting
                && app.getUserBoxStore().boxFor(DBNotify.class).count() == waiting);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 2)).setup();
        RecyclerView list = home.get().findViewById(R.id.notifyRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == waiting);
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The label as the tab bar shows it once the unread counters' live data has gathered the box's changes (1 s). */
    private static CharSequence tabLabel(TextView label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return label.getText();
    }

    @Test
    public void theMessagesTabIsMarkedForANewNotifyUntilItIsShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
        TextView messages = (TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2);
        server.sendNotify("m1", "n-1", NotifyCommand.newBuilder().setTimestamp(1000L)
                .setContent(NotifyContent.newBuilder().setTitle("Bob").setContent("liked your feed").build())
                .build());
        await(() -> "消息 •".contentEquals(tabLabel(messages)));

        messages.performClick();
        await(() -> "消息".contentEquals(tabLabel(messages)));
        assertEquals(2, main.getSelectedTab());
    }

    @Test
    public void messageRouteOpensTheNotificationScreen() throws Exception {
        Router.getInstance().build("/message/message").navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        assertEquals("通知", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbarNext).getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("profile") instanceof MessageFragment);
    }

    @Test
    public void signingInElsewhereKicksThisConnectionOffAndShowsKickOff() throws Exception {
        other = ChatActivityTest.imConnection(app, "m1");
        other.startWowoim();

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickOffActivity.class.getName(), started.getComponent().getClassName());

        KickOffActivity kick = Robolectric.buildActivity(KickOffActivity.class, started).setup().get();
        assertEquals("服务器断开了和您的连接，请与我们联系",
                ((TextView) kick.findViewById(com.talvetra.framework.R.id.card_content)).getText().toString());
    }
}
