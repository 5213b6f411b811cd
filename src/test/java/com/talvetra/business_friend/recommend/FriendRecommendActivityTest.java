package com.talvetra.business_friend.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_friend.R;
import com.talvetra.business_mine.edit.SendFriendRequestActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.Router;

/** "/friend/recommend": friend requests and people I may know from the API stand-in; add and agree. */
@RunWith(RobolectricTestRunner.class)
public class FriendRecommendActivityTest {

    private ApiServer server;
    private WowoBaseApplication app;
    private ApiStore.User me;
    private ApiStore.User bob;
    private ApiStore.User carol;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list's later changes arrive after the live data's delay, so the clock moves on too. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Wait.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Bob asks me to be friends; Carol is a friend of my friend Dan. Opens the screen by its route. */
    private RecyclerView openRecommend(String mobile) throws Exception {
        me = FeedListViewTest.signInAs(server, app, mobile);
        bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.requestsIn.add(bob.wowoxId);
        bob.requestsOut.add(me.wowoxId);
        ApiStore.User dan = server.getStore().newUser();
        carol = server.getStore().newUser();
        carol.nickName = "Carol";
        me.friends.add(dan.wowoxId);
        dan.friends.add(me.wowoxId);
        dan.friends.add(carol.wowoxId);
        carol.friends.add(dan.wowoxId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Router.getInstance().build("/friend/recommend").navigation(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendRecommendActivity.class.getName(), started.getComponent().getClassName());
        FriendRecommendActivity screen = Robolectric.buildActivity(FriendRecommendActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the requests, the "people you may know" title, Carol
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        DelHisFeedListPresenterImplTest.layOut(list);
        return list;
    }

    private static View requestRow(RecyclerView list) {
        return ((RecyclerView) list.getChildAt(0).findViewById(R.id.requestList)).getChildAt(0);
    }

    @Test
    public void listsFriendRequestsAndPeopleYouMayKnow() throws Exception {
        RecyclerView list = openRecommend("13800000901");

        View request = requestRow(list);
        assertEquals("Bob", ((TextView) request.findViewById(R.id.nickName)).getText().toString());
        assertEquals("确认", ((TextView) request.findViewById(R.id.addFriend)).getText().toString());
        assertEquals("Carol", ((TextView) list.getChildAt(2).findViewById(R.id.nickName)).getText().toString());
    }

    /**
     * From the friend tab's "new friends" header: confirming Bob's request makes us friends; once the
     * screen closes, the tab's header no longer counts the request and the tab lists Bob.
     */
    @Test
    public void confirmingARequestFromTheFriendTabMakesBobAFriendTheTabLists() throws Exception {
        me = FeedListViewTest.signInAs(server, app, "13800000902");
        bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.requestsIn.add(bob.wowoxId);
        bob.requestsOut.add(me.wowoxId);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup();
        RecyclerView tab = home.get().findViewById(R.id.recyclerView);
        await(() -> tab.getChildCount() > 0
                && "1个好友请求".contentEquals(((TextView) tab.getChildAt(0).findViewById(R.id.subText)).getText()));
        tab.getChildAt(0).findViewById(R.id.recomendLayout).performClick();
        ActivityController<FriendRecommendActivity> screen = Robolectric.buildActivity(FriendRecommendActivity.class,
                shadowOf(home.get()).getNextStartedActivity());
        home.pause();
        RecyclerView list = screen.setup().get().findViewById(R.id.recyclerView);
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(list);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.requestList) != null;
        });

        requestRow(list).findViewById(R.id.addFriend).performClick();
        await(() -> me.friends.contains(bob.wowoxId));
        assertTrue(bob.friends.contains(me.wowoxId));
        screen.pause().stop().destroy();
        home.resume();

        await(() -> tab.getChildAt(0).findViewById(R.id.recomendLayout).getVisibility() == View.GONE);
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(tab);
            return tab.getAdapter().getItemCount() == 3
                    && "Bob".contentEquals(((TextView) tab.getChildAt(1).findViewById(R.id.nickName)).getText());
        });
    }

    @Test
    public void aWithdrawnRequestTurnsBackToConfirm() throws Exception {
        RecyclerView list = openRecommend("13800000904");
        me.requestsIn.remove(bob.wowoxId);
        bob.requestsOut.remove(me.wowoxId);

        requestRow(list).findViewById(R.id.addFriend).performClick();
        assertEquals("确认中", ((TextView) requestRow(list).findViewById(R.id.addFriend)).getText().toString());
        // the server refuses; the stored request goes back to unhandled and the row shows it
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(list);
            return "确认".contentEquals(((TextView) requestRow(list).findViewById(R.id.addFriend)).getText());
        });
        assertTrue(!me.friends.contains(bob.wowoxId));
    }

    @Test
    public void addingSomeoneYouMayKnowSendsThemARequest() throws Exception {
        RecyclerView list = openRecommend("13800000903");

        list.getChildAt(2).findViewById(R.id.addFriend).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SendFriendRequestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(carol.wowoxId, started.getStringExtra("user.info.wowo.id"));
        SendFriendRequestActivity send = Robolectric.buildActivity(SendFriendRequestActivity.class, started).setup().get();
        send.findViewById(R.id.toolbarNext).performClick();
        await(() -> carol.requestsIn.contains(me.wowoxId));
    }
}
