package com.talvetra.wowox.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMSession;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.OtherPhone;
import com.talvetra.wowox.feeds.friend.AtFriendActivity;
import com.talvetra.wowox.feeds.friend.FriendSearchActivity;
import com.talvetra.wowox.feeds.friend.SessionSearchActivity;
import com.talvetra.wowox.hisfeed.DelHisFeedListActivity;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.myfeed.MyFeedPermissionActivity;
import com.talvetra.wowox.setting.R;
import com.talvetra.wwutil.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import io.objectbox.Box;
import unnamed.HttpRequest;
import unnamed.Router;
import unnamed.SynFriendAndSessionTask;
import unnamed.UserProfileFetchTask;

/** The friend, @-friend and session search and feed settings screens open through the router and show what the API server or the store holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedSettingScreensTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<DelHisFeedListActivity> openDelHisFeedList() throws InterruptedException {
        Router.getInstance().build("/setting/delHisFeedList").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<DelHisFeedListActivity> controller =
                Robolectric.buildActivity(DelHisFeedListActivity.class, started).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelHisFeedListPresenterImplTest.layOut(list);
        return controller;
    }

    @Test
    public void delHisFeedListRouteShowsHiddenAuthors() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000051");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Bo";
        me.hideTheirFeeds.add(other.wowoxId);

        RecyclerView list = openDelHisFeedList().get().findViewById(R.id.recyclerView);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bo", ((TextView) list.getChildAt(0).findViewById(R.id.nickName)).getText().toString());
    }

    @Test
    public void leavingDelHisFeedListReturnsTheListSize() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000052");
        me.hideTheirFeeds.add(server.getStore().newUser().wowoxId);
        me.hideTheirFeeds.add(server.getStore().newUser().wowoxId);
        DelHisFeedListActivity activity = openDelHisFeedList().get();

        activity.findViewById(R.id.toolbarBack).performClick();

        assertEquals(10001, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getSerializableExtra("black_size"));
    }

    @Test
    public void friendSearchRouteFindsAFriendFromTheServer() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000053");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        Router.getInstance().build("/app/search").navigation(app);
        FriendSearchActivity activity = Robolectric.buildActivity(FriendSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(com.talvetra.wowox.R.id.search)).setText("bo");
        RecyclerView list = activity.findViewById(com.talvetra.wowox.R.id.recyclerView);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelHisFeedListPresenterImplTest.layOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(com.talvetra.wowox.R.id.nickName))
                .getText().toString());
    }

    @Test
    public void atFriendRouteListsMyFriendsAndATappedOneGoesBack() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000054");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        // Bob's phone posts a feed: his last active time and latest update
        OtherPhone.post(server, bob, "/v1/feed/feed/sendFeed", "type", "1", "text", "at the lake");
        Router.getInstance().build("/app/atFriend").navigation(app);
        AtFriendActivity activity = Robolectric.buildActivity(AtFriendActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(com.talvetra.wowox.R.id.atFriendList);
        // the search header and Bob
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals(DateUtil.formatDate(new Date()) + " · at the lake",
                ((TextView) list.getChildAt(1).findViewById(com.talvetra.wowox.R.id.subText)).getText().toString());
        list.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(bob.wowoxId, shadowOf(activity).getResultIntent().getStringExtra("wowoxId"));
        assertEquals("Bob", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void sessionSearchRouteFindsAStoredSessionAndATapOpensItsChat() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000055");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        // the friend sync (run after sign-in) stores a session per friend
        new SynFriendAndSessionTask().run();
        for (int i = 0; i < 500 && WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class).count() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Router.getInstance().build("/app/SessionSearch").navigation(app);
        SessionSearchActivity activity = Robolectric.buildActivity(SessionSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(com.talvetra.wowox.R.id.search)).setText("bo");
        RecyclerView list = activity.findViewById(com.talvetra.wowox.R.id.recyclerView);
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(com.talvetra.wowox.R.id.nickName))
                .getText().toString());

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(bob.wowoxId, chat.getStringExtra("chat.session.id"));
    }

    @Test
    public void sessionSearchFindsAChineseTitleThatHasNoPinyinKey() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000057");
        ApiStore.User zhang = server.getStore().newUser();
        zhang.nickName = "张三";
        // a stranger's chat session starts untitled; the profile fetch names it but sets no pinyin key
        Box<IMSession> sessions = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMSession.class);
        IMSession untitled = new IMSession();
        untitled.sessionId = zhang.wowoxId;
        untitled.sessionTitle = "";
        sessions.put(untitled);
        new UserProfileFetchTask(zhang.wowoxId).run();
        for (int i = 0; i < 500 && sessions.get(untitled.id).sessionTitle.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Router.getInstance().build("/app/SessionSearch").navigation(app);
        SessionSearchActivity activity = Robolectric.buildActivity(SessionSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(com.talvetra.wowox.R.id.search)).setText("张");
        RecyclerView list = activity.findViewById(com.talvetra.wowox.R.id.recyclerView);
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(com.talvetra.wowox.R.id.nickName))
                .getText().toString());
    }

    @Test
    public void myFeedPermissionRouteShowsWhomMyFeedsAreHiddenFrom() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000056");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Cy";
        me.hideMyFeedsFrom.add(other.wowoxId);
        Router.getInstance().build("/setting/myFeedPermission").navigation(app);
        MyFeedPermissionActivity activity = Robolectric.buildActivity(MyFeedPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals("Cy", ((TextView) list.getChildAt(0).findViewById(R.id.nickName)).getText().toString());
    }
}
