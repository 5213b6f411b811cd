package com.talvetra.business_feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.talvetra.business_feed.R;
import com.talvetra.business_feed.bean.FeedSetOptions;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.UserBean;
import com.talvetra.framework.bean.WowoUserBean;
import com.talvetra.framework.utils.CommentInputPopup;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.BaseFeedLiveData;
import unnamed.FeedDetailCommentModel;
import unnamed.FeedViewModel;
import unnamed.HttpRequest;
import unnamed.ListDialog;

/** A feed's detail (FeedDetailView, type 2) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailViewTest {

    private ApiServer server;
    private WowoBaseApplication app;
    private ApiStore.User me;
    private MainActivity host;
    private LoadMoreRecyclerView list;
    private TextView reply;
    private ImageView like;
    private ImageView more;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
        me = DelHisFeedListPresenterImplTest.signIn(server, "13800000501");
        // the app's current user, with the session the sign-in got
        UserBean user = new UserBean();
        user.user = new WowoUserBean();
        user.user.wowoxId = me.wowoxId;
        server.getStore().sessions.forEach((sid, id) -> {
            if (id.equals(me.wowoxId)) {
                user.sessionId = sid;
            }
        });
        app.saveLoginUser(user, "test");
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

    private static ApiStore.Comment comment(ApiServer server, ApiStore.Feed feed, ApiStore.User author, String text) {
        ApiStore.Comment c = new ApiStore.Comment();
        c.commentId = server.getStore().nextId();
        c.fid = feed.fid;
        c.type = 3;
        c.authorWowoxId = author.wowoxId;
        c.text = text;
        feed.comments.add(c);
        return c;
    }

    /** Opens the detail and waits for its rows: head, common row and footer, plus images and comments. */
    private void open(ApiStore.Feed feed, int rows) throws Exception {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedSetOptions options = new FeedSetOptions();
        options.setFeedType(2);
        options.setFid(feed.fid);
        options.setReplyToName(feed.fid);
        FeedDetailView view = new FeedDetailView(host, options);
        view.onCreate();
        list = new LoadMoreRecyclerView(host);
        reply = new TextView(host);
        like = new ImageView(host);
        more = new ImageView(host);
        view.setView(new FrameLayout(host), list, reply, like, more);
        view.loadData(options.getRunOptions());
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        DelHisFeedListPresenterImplTest.layOut(list);
    }

    private TextView textAt(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void detailShowsTheFeedItsImagesAndComments() throws Exception {
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "at the lake", 1000);
        feed.type = 2;
        for (String id : new String[]{"img1", "img2"}) {
            JsonObject guid = new JsonObject();
            guid.addProperty("imageId", id);
            feed.guids.add(guid);
        }
        comment(server, feed, bob, "nice");

        // head with the first image, the second image, the text, the common row, the comment, the footer
        open(feed, 6);
        assertEquals("at the lake", textAt(2, R.id.feedContentText).getText().toString());
        assertEquals("Bob nice", textAt(4, R.id.detailComment).getText().toString());
    }

    @Test
    public void replyPostsTheDraftAsAComment() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        open(feed, 3);
        BaseFeedLiveData.Draft draft = new BaseFeedLiveData.Draft();
        CommentInputPopup.CommentDraft input = new CommentInputPopup.CommentDraft();
        input.text = "first!";
        draft.save(input, null);
        new ViewModelProvider(host).get(FeedViewModel.class).getDetailLiveData().setDraft(draft);

        reply.performClick();
        await(() -> feed.comments.size() == 1);
        assertEquals("first!", feed.comments.get(0).text);
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void tappingMyCommentOffersDeleteAndDeletesIt() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, me, "oops");
        open(feed, 4);

        list.getChildAt(2).findViewById(R.id.detailComment).performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0);
        await(() -> feed.comments.isEmpty());
        await(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(((com.talvetra.framework.cement.CementAdapter) list.getAdapter()).getModels().stream()
                .anyMatch(m -> m instanceof FeedDetailCommentModel));
    }

    @Test
    public void deletingMyFeedRemovesItAndClosesTheDetail() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "bye", 1000);
        open(feed, 3);

        more.performClick();
        // my own feed: share, contacts, delete
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 2, 2);
        await(() -> !server.getStore().feeds.contains(feed));
        await(() -> host.isFinishing());
    }

    @Test
    public void likeButtonLikesTheFeed() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "like me", 1000);
        open(feed, 3);

        like.performClick();
        await(() -> feed.likes.contains(me.wowoxId));
        await(() -> like.isSelected());
    }
}
