package com.talvetra.business_feed.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.talvetra.business_feed.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.player.IjkVideoPlayer;
import com.talvetra.framework.player.IjkVideoPlayerTest;
import com.talvetra.framework.player.VideoPlayer;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.album.CommonAlbumActivity;
import com.talvetra.wowox.feeds.like.FeedLikeActivity;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.publish.view.PublishActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import unnamed.FeedDetailCommentModel;
import unnamed.HttpRequest;
import unnamed.ListDialog;
import unnamed.Router;
import unnamed.VideoPlayerActivity;

/** "/Feed/FeedDetail": a feed's detail (FeedDetailActivity with FeedDetailView) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    private ApiServer server;
    private WowoBaseApplication app;
    private ApiStore.User me;
    private FeedDetailActivity host;
    private LoadMoreRecyclerView list;
    private TextView reply;
    private ImageView like;
    private ImageView more;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
        me = FeedListViewTest.signInAs(server, app, "13800000501");
    }

    @After
    public void tearDown() {
        server.stop();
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

    /** Opens the detail through its route and waits for its rows: head, common row and footer, plus images and comments. */
    private void open(ApiStore.Feed feed, int rows) throws Exception {
        Router.getInstance().build("/Feed/FeedDetail").withString("fid", feed.fid).withString("bgColor", "#FFEEDD")
                .withInt("scroll.type", 0).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), started.getComponent().getClassName());
        host = Robolectric.buildActivity(FeedDetailActivity.class, started).setup().get();
        list = host.findViewById(R.id.feedDetailList);
        reply = host.findViewById(R.id.detailEditReply);
        like = host.findViewById(R.id.detailBtnLike);
        more = host.findViewById(R.id.detailBtnMore);
        Wait.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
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
    public void aVideoFeedsDetailShowsItsCoverAndATapPlaysTheVideoThatSaveKeeps() throws Exception {
        // a video feed as the publish leaves it: the uploaded video is its guid, the uploaded cover its poster
        byte[] clip = Files.readAllBytes(IjkVideoPlayerTest.mp4().toPath());
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, cover);
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "at the sea", 1000);
        JsonObject guid = new JsonObject();
        guid.addProperty("imageId", server.getStore().nextId());
        feed.guids.add(guid);
        feed.poster = server.getStore().nextId();
        server.getStore().files.put(guid.get("imageId").getAsString(), clip);
        server.getStore().images.put(feed.poster, cover.toByteArray());

        // the head with the cover, the common row, the footer
        open(feed, 3);
        assertEquals("at the sea", textAt(0, R.id.feedContentText).getText().toString());
        ImageView shown = list.getChildAt(0).findViewById(R.id.feedContentVideo);
        Wait.await(() -> shown.getDrawable() instanceof BitmapDrawable);

        shown.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> player =
                Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        IjkVideoPlayer playing = IjkVideoPlayer.getInstance();
        Wait.await(() -> playing.getPlayState() == VideoPlayer.STATE_PLAYING);

        player.get().findViewById(R.id.videoDownload).performClick();
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "wowox"), guid.get("imageId").getAsString() + ".mp4");
        Wait.await(saved::exists);
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
        player.pause();
    }

    @Test
    public void tappingAFriendsCommentRepliesToItThroughTheInputPopup() throws Exception {
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, bob, "nice");
        open(feed, 4);

        list.getChildAt(2).findViewById(R.id.detailComment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.detailEditReply)).setText("thanks!");
        popup.findViewById(R.id.send).performClick();
        Wait.await(() -> feed.comments.size() == 2);
        assertEquals("thanks!", feed.comments.get(1).text);
        assertEquals(bob.wowoxId, feed.comments.get(1).replyWowoxId);
        Wait.await(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theInputPopupsAtButtonPutsThePickedFriendIntoTheComment() throws Exception {
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, bob, "nice");
        open(feed, 4);
        list.getChildAt(2).findViewById(R.id.detailComment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.detailEditAt).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        com.talvetra.wowox.feeds.friend.AtFriendActivity friends =
                Robolectric.buildActivity(com.talvetra.wowox.feeds.friend.AtFriendActivity.class, pick.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView friendList = friends.findViewById(com.talvetra.wowox.R.id.atFriendList);
        Wait.await(() -> friendList.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(friendList);
        friendList.getChildAt(1).performClick();
        shadowOf(host).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.send).performClick();
        Wait.await(() -> feed.comments.size() == 2);
        assertEquals(com.talvetra.framework.view.textview.AtTextReplacer.format("Bob", bob.wowoxId), feed.comments.get(1).text);
    }

    @Test
    public void aPicturePickedInTheInputPopupShowsItsThumbnail() throws Exception {
        PublishActivityTest.photoInTheAlbum();
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, server.getStore().newUser(), "nice");
        open(feed, 4);
        list.getChildAt(2).findViewById(R.id.detailComment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.detailEditPicture).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        CommonAlbumActivity album = Robolectric.buildActivity(CommonAlbumActivity.class, pick.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(com.talvetra.wowox.R.id.rl_recycler_all);
        Wait.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(grid);
        grid.getChildAt(1).findViewById(com.talvetra.wowox.R.id.iv_item_select).performClick();
        album.findViewById(com.talvetra.wowox.R.id.rightText).performClick();
        shadowOf(host).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        ImageView thumbnail = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.si_image);
        Wait.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(com.talvetra.wwutil.DisplayUtil.dpToPx(72), thumbnail.getWidth());
    }

    @Test
    public void longPressingACommentCopiesItsText() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, server.getStore().newUser(), "nice");
        open(feed, 4);

        list.getChildAt(2).findViewById(R.id.detailComment).performLongClick();
        // a friend's comment on my feed: copy, delete
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("nice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tappingMyCommentOffersDeleteAndDeletesIt() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "hello", 1000);
        comment(server, feed, me, "oops");
        open(feed, 4);

        list.getChildAt(2).findViewById(R.id.detailComment).performClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 0, 0);
        Wait.await(() -> feed.comments.isEmpty());
        Wait.await(() -> list.getAdapter().getItemCount() == 3);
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
        Wait.await(() -> !server.getStore().feeds.contains(feed));
        Wait.await(() -> host.isFinishing());
    }

    @Test
    public void likeButtonLikesTheFeed() throws Exception {
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "like me", 1000);
        open(feed, 3);

        like.performClick();
        Wait.await(() -> feed.likes.contains(me.wowoxId));
        Wait.await(() -> like.isSelected());
    }

    @Test
    public void likeRowOpensTheUsersWhoLikedTheFeed() throws Exception {
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "liked", 1000);
        feed.likes.add(bob.wowoxId);
        open(feed, 3);

        list.getChildAt(1).findViewById(R.id.feedDetailLike).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedLikeActivity.class.getName(), started.getComponent().getClassName());
        FeedLikeActivity likes = Robolectric.buildActivity(FeedLikeActivity.class, started).setup().get();
        LoadMoreRecyclerView users = likes.findViewById(R.id.likeList);
        Wait.await(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        DelHisFeedListPresenterImplTest.layOut(users);
        assertEquals("Bob", ((TextView) users.getChildAt(0).findViewById(R.id.friend_nickName)).getText().toString());
    }
}
