package com.talvetra.business_feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvetra.business_feed.R;
import com.talvetra.business_feed.bean.FeedSetOptions;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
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

/** A user's feed list (FeedListView, type 7) against the API stand-in: the rows, and a like from a row. */
@RunWith(RobolectricTestRunner.class)
public class FeedListViewTest {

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

    public static ApiStore.User signInAs(ApiServer server, WowoBaseApplication app, String mobile) throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, mobile);
        UserBean user = new UserBean();
        user.user = new WowoUserBean();
        user.user.wowoxId = me.wowoxId;
        // the session the sign-in got: saveLoginUser takes no user without one
        server.getStore().sessions.forEach((sid, id) -> {
            if (id.equals(me.wowoxId)) {
                user.sessionId = sid;
            }
        });
        app.saveLoginUser(user, "test");
        assertEquals(me.wowoxId, WowoAppHelper.getWowoxId());
        return me;
    }

    public static ApiStore.Feed addFeed(ApiServer server, ApiStore.User author, String text, long time) {
        ApiStore.Feed f = new ApiStore.Feed();
        f.fid = server.getStore().nextId();
        f.type = 1;
        f.authorWowoxId = author.wowoxId;
        f.text = text;
        f.createTime = time;
        server.getStore().feeds.add(f);
        return f;
    }

    private LoadMoreRecyclerView openUserFeeds(String wowoId) throws Exception {
        return openFeeds(7, wowoId);
    }

    private LoadMoreRecyclerView openFeeds(int type, String wowoId) throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedSetOptions options = new FeedSetOptions();
        options.setFeedType(type);
        options.setWowoId(wowoId);
        FeedListView view = new FeedListView(host, options);
        view.onCreate();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(host);
        view.setView(null, list, null, null);
        view.loadData(options.getListRequest());
        return list;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void userFeedListShowsTheUsersFeedsFromTheServer() throws Exception {
        ApiStore.User me = signInAs(server, app, "13800000401");
        me.nickName = "Amy";
        addFeed(server, me, "first", 1000);
        addFeed(server, me, "second", 2000);

        LoadMoreRecyclerView list = openUserFeeds(me.wowoxId);
        // the blank top row and the two feeds
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        DelHisFeedListPresenterImplTest.layOut(list);

        View row = list.getChildAt(1);
        assertEquals("Amy", text(row, R.id.feedNameAuthor).getText().toString());
        assertEquals("first", text(row, R.id.feedContentText).getText().toString());
        assertEquals("second", text(list.getChildAt(2), R.id.feedContentText).getText().toString());
    }

    @Test
    public void mainFeedListShowsThePageFromTheServer() throws Exception {
        ApiStore.User me = signInAs(server, app, "13800000403");
        addFeed(server, me, "from the home page", 1000);

        // type 1: the page's JSON goes through FeedModelBuilder
        LoadMoreRecyclerView list = openFeeds(1, me.wowoxId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        DelHisFeedListPresenterImplTest.layOut(list);

        // the feed's row among the cards of the home page (school, company ...)
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = text(list.getChildAt(i), R.id.feedContentText);
            shown |= text != null && "from the home page".equals(text.getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void tappingLikeOnARowLikesTheFeedOnTheServer() throws Exception {
        ApiStore.User me = signInAs(server, app, "13800000402");
        ApiStore.Feed feed = addFeed(server, me, "hello", 1000);

        LoadMoreRecyclerView list = openUserFeeds(me.wowoxId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(list);

        list.getChildAt(1).findViewById(R.id.feedLikeTips).performClick();
        await(() -> feed.likes.contains(me.wowoxId));
    }

    /** A like the server can't record (the feed was deleted meanwhile) is taken back on the row. */
    @Test
    public void aLikeTheServerRefusesIsUndoneOnTheRow() throws Exception {
        ApiStore.User me = signInAs(server, app, "13800000405");
        ApiStore.Feed feed = addFeed(server, me, "soon gone", 1000);

        LoadMoreRecyclerView list = openUserFeeds(me.wowoxId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(list);
        server.getStore().feeds.remove(feed);

        list.getChildAt(1).findViewById(R.id.feedLikeTips).performClick();
        DelHisFeedListPresenterImplTest.layOut(list);
        assertTrue(list.getChildAt(1).findViewById(R.id.feedLikeTips).isSelected());
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(list);
            return !list.getChildAt(1).findViewById(R.id.feedLikeTips).isSelected();
        });
    }

    @Test
    public void aCommentWrittenOnARowIsPostedAndTheRowShowsItsCount() throws Exception {
        ApiStore.User me = signInAs(server, app, "13800000404");
        ApiStore.Feed feed = addFeed(server, me, "hello", 1000);

        LoadMoreRecyclerView list = openUserFeeds(me.wowoxId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(list);
        list.getChildAt(1).findViewById(R.id.feedContentBtnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.detailEditReply)).setText("my own comment");
        popup.findViewById(R.id.send).performClick();

        await(() -> feed.comments.size() == 1);
        assertEquals("my own comment", feed.comments.get(0).text);
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(list);
            return "1条评论".equals(text(list.getChildAt(1), R.id.feedCommentShrink).getText().toString());
        });
    }
}
