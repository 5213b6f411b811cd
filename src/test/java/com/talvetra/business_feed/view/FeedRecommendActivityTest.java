package com.talvetra.business_feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvetra.business_feed.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.Router;

/** "/Feed/FeedRecommend": the feeds of people I may know, from the API stand-in's recommend list. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecommendActivityTest {

    private ApiServer server;
    private WowoBaseApplication app;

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Carol, a friend's friend of mine: someone I may know. */
    private ApiStore.User friendOfAFriendOf(ApiStore.User me) {
        ApiStore.User bob = server.getStore().newUser();
        ApiStore.User carol = server.getStore().newUser();
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        bob.friends.add(carol.wowoxId);
        carol.friends.add(bob.wowoxId);
        return carol;
    }

    @Test
    public void recommendRouteOpensTheListOfRecommendedFeeds() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000511");
        ApiStore.User carol = friendOfAFriendOf(me);
        // Carol, a friend's friend, is someone I may know; my own feed is no recommendation
        FeedListViewTest.addFeed(server, me, "my own feed", 2000);
        FeedListViewTest.addFeed(server, carol, "a feed to recommend", 1000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Router.getInstance().build("/Feed/FeedRecommend").navigation(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedRecommendActivity.class.getName(), started.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(FeedRecommendActivity.class, started).setup().get();
        assertEquals("可能认识", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        LoadMoreRecyclerView list = screen.findViewById(R.id.feedList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        DelHisFeedListPresenterImplTest.layOut(list);
        TextView text = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.feedContentText);
        assertEquals("a feed to recommend", text.getText().toString());
        assertEquals(1, ((com.talvetra.framework.cement.CementAdapter) list.getAdapter()).getModels().stream()
                .filter(m -> m instanceof unnamed.BaseFeedModel).count());
    }

    @Test
    public void aRecommendedFeedWithAKeywordOfTheAppConfigRainsItsEgg() throws Exception {
        ApiStore.User carol = friendOfAFriendOf(FeedListViewTest.signInAs(server, app, "13800000512"));
        FeedListViewTest.addFeed(server, carol, "祝你生日快乐", 2000);
        FeedListViewTest.addFeed(server, carol, "a walk in the park", 1000);

        // the home fetches the app config, with its keywords, as it resumes
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> unnamed.CurrentAppConfig.INSTANCE.getConfig() != null);
        Router.getInstance().build("/Feed/FeedRecommend").navigation(main);
        Activity screen = Robolectric.buildActivity(FeedRecommendActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LoadMoreRecyclerView list = screen.findViewById(R.id.feedList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // the screen laid out, the list flicked: the egg of the first feed in view plays over it
        // (frames advance with the clock, so the long egg run is still playing when looked at)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        View content = screen.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        list.smoothScrollBy(0, 1);

        com.talvetra.framework.easteregg.DrawablesAnimDefaultView egg =
                screen.findViewById(com.talvetra.framework.R.id.easteregg_view);
        await(egg::isAnimRunning);
    }
}
