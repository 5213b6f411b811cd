package com.talvetra.business_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.mk.view.MkWrapActivity;
import com.talvetra.business_feed.view.FeedDetailActivity;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import unnamed.AddFriendCardModel;
import unnamed.BaseFeedHomeModel;
import unnamed.CompanyCardModel;
import unnamed.FeedCardEmptyModel;
import unnamed.FeedCardGuidModel;
import unnamed.FeedCardNewUserModel;
import unnamed.FeedCardMoodModel;
import unnamed.FeedCardRecommendUserModel;
import unnamed.FeedCardSchoolModel;
import unnamed.FeedCardRecommendModel;
import unnamed.FeedHomeVideoModel;
import unnamed.FeedMKModel;
import unnamed.FeedPagerAdapter;
import unnamed.FeedUnread;
import unnamed.HttpRequest;
import unnamed.RecommendItemImageModel;
import unnamed.SetMessageProcessor;
import unnamed.SocialUpdate;

/**
 * The feed home tab: one pager page per feed of the API server's home list, newest first, after
 * a recommend card when there are feeds of people I may know.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeFragmentTest {

    private ApiServer server;
    private WowoBaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = com.talvetra.framework.WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home on its feed tab, as goto.table 0 opens it. */
    private MainActivity openFeedTab() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ApiStore.Feed feed(ApiServer server, ApiStore.User author, String text) {
        ApiStore.Feed f = new ApiStore.Feed();
        f.fid = server.getStore().nextId();
        f.type = 3;
        f.authorWowoxId = author.wowoxId;
        f.text = text;
        f.createTime = System.currentTimeMillis();
        return f;
    }

    @Test
    public void feedTabShowsTheHomeListsFirstFeed() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000401");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        server.getStore().feeds.add(0, feed(server, me, "an older feed"));
        server.getStore().feeds.add(0, feed(server, bob, "Bob's newest feed"));

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // the two feeds, then the school, company, add-friend and new-user (Bob) cards
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);

        assertEquals(0, main.getSelectedTab());
        assertEquals(0, pager.getCurrentItem());
        BaseFeedHomeModel<?> first = (BaseFeedHomeModel<?>) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);
        assertEquals("Bob's newest feed", first.getHolder().getContentText().getText().toString());
        assertEquals("Bob", first.getHolder().getAuthorNameView().getText().toString());
    }

    /** The server out of reach: the home list is the "no feeds" card, which asks for a pull to refresh. */
    @Test
    public void unreachableServerShowsTheEmptyCard() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000409");
        server.stop();

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);

        FeedCardEmptyModel empty = (FeedCardEmptyModel) (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);
        assertEquals("暂无动态", empty.getHolder().getSectionTitle().getText().toString());
        assertEquals("下拉刷新试试", empty.getHolder().getSectionDesc().getText().toString());
    }

    @Test
    public void recommendCardShowsFeedsOfAFriendsFriendAndMoreClearsItsDot() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000402");
        ApiStore.User bob = server.getStore().newUser();
        ApiStore.User carol = server.getStore().newUser();
        carol.nickName = "Carol";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        bob.friends.add(carol.wowoxId);
        carol.friends.add(bob.wowoxId);
        ApiStore.Feed photo = feed(server, carol, "Carol's photo");
        photo.type = 2;
        server.getStore().feeds.add(0, photo);
        server.getStore().feeds.add(0, feed(server, bob, "Bob's feed"));

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // the recommend card, Bob's feed, then the mood, people-I-may-know, school, company, add-friend and
        // new-user cards
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 8);

        FeedCardRecommendModel card = (FeedCardRecommendModel) (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);
        assertEquals(View.VISIBLE, card.getHolder().getDot99Plus().getVisibility());
        RecommendItemImageModel cell = (RecommendItemImageModel) card.getHolder().getRecommendAdapter().getDataList().get(0);
        assertEquals(photo.fid, cell.getData().fid);
        assertEquals("Carol", cell.getData().possibleWowoxIdsInfo.getTarget().getNickName());

        card.getHolder().getBtnMore().performClick();
        assertEquals(View.GONE, card.getHolder().getDot99Plus().getVisibility());
        assertEquals(0, card.getData().cardRedDot);
        assertEquals(com.talvetra.business_feed.view.FeedRecommendActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reachingTheLastPageLoadsTheNextPage() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000403");
        for (int i = 0; i < 12; i++) {
            server.getStore().feeds.add(0, feed(server, me, "feed " + i));
        }

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // a page of ten (FeedRunOptions.limit) with the school, company, add-friend and guide cards
        // after it, then the last two when its last page is built
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 14);
        pager.setCurrentItem(13, false);
        await(() -> pager.getAdapter().getCount() == 16);

        FeedPagerAdapter adapter = (FeedPagerAdapter) pager.getAdapter();
        assertEquals("feed 0", ((BaseFeedHomeModel<?>) adapter.getData().get(15)).getMData().text);
    }

    @Test
    public void aNewFeedNoticeShowsTheRefreshTipAndATapLoadsTheNewFeed() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000404");
        server.getStore().feeds.add(0, feed(server, me, "the first feed"));
        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // my feed, then the school, company, add-friend and guide cards
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        View tip = main.findViewById(R.id.refreshTips);
        assertEquals(View.GONE, tip.getVisibility());

        // the IM server's FEED_UNREAD set message, as the message converter hands it on
        server.getStore().feeds.add(0, feed(server, me, "a newer feed"));
        new SetMessageProcessor(SocialUpdate.newBuilder().setEventType(SocialUpdate.EventType.FEED_UNREAD)
                .setFeedUnread(FeedUnread.newBuilder().setTime(System.currentTimeMillis() + 60_000).build())
                .build()).process();
        await(() -> tip.getVisibility() == View.VISIBLE);

        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        await(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void aCommentWrittenOnAPageIsPostedAndShownOnIt() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000407");
        ApiStore.Feed mine = feed(server, me, "comment me");
        server.getStore().feeds.add(0, mine);
        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        BaseFeedHomeModel<?> page = (BaseFeedHomeModel<?>) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);

        page.getHolder().getEditButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.TextView) popup.findViewById(R.id.detailEditReply)).setText("first!");
        popup.findViewById(R.id.send).performClick();

        await(() -> mine.comments.size() == 1 && "first!".equals(mine.comments.get(0).text));
        android.view.ViewGroup rows = (android.view.ViewGroup) page.getHolder().getCommentShrinkLayout();
        await(() -> rows.getChildCount() == 1);
        assertEquals("first!", ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
    }

    /** A like the server can't record (the feed was deleted meanwhile) is taken back on the page. */
    @Test
    public void aLikeTheServerRefusesIsUndoneOnThePage() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000412");
        ApiStore.Feed mine = feed(server, me, "soon gone");
        server.getStore().feeds.add(0, mine);
        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        BaseFeedHomeModel.BaseHomeHolder page =
                ((BaseFeedHomeModel<?>) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0)).getHolder();
        server.getStore().feeds.remove(mine);

        View like = page.getLikeTips();
        long t = android.os.SystemClock.uptimeMillis();
        like.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(like.isSelected());
        assertEquals("1", page.getLikeCountView().getText().toString());

        await(() -> !like.isSelected() && "".equals(page.getLikeCountView().getText().toString()));
    }

    @Test
    public void aFeedDeletedInItsDetailLeavesTheHomeList() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000408");
        ApiStore.Feed mine = feed(server, me, "bye");
        server.getStore().feeds.add(0, mine);
        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        unnamed.Router.getInstance().build("/Feed/FeedDetail").withString("fid", mine.fid).navigation(main);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = detail.findViewById(R.id.feedDetailList);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        detail.findViewById(R.id.detailBtnMore).performClick();
        // my own feed: share, contacts, delete
        ((unnamed.ListDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).onItemClick(null, null, 2, 2);

        await(() -> detail.isFinishing() && pager.getAdapter().getCount() == 4);
        assertTrue(((FeedPagerAdapter) pager.getAdapter()).getData().stream()
                .noneMatch(m -> (Object) m instanceof BaseFeedHomeModel));
    }

    @Test
    public void aVideoFeedGetsTheVideoPageAndATapOpensItsDetail() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000406");
        ApiStore.Feed video = feed(server, me, "my video");
        video.type = 1;
        server.getStore().feeds.add(0, video);

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        FeedHomeVideoModel page = (FeedHomeVideoModel) (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);
        assertEquals("my video", page.getHolder().getContentText().getText().toString());

        // a single tap: down and up, then the double-tap timeout passes
        View area = page.getHolder().getTouchAreaView();
        long t = android.os.SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.fid, started.getStringExtra("fid"));
    }

    @Test
    public void eachCardKindMyStateCallsForFollowsTheFeedsAndAPutOffCardGoes() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000405");
        ApiStore.User bob = server.getStore().newUser();
        ApiStore.User cid = server.getStore().newUser();
        cid.nickName = "Cid";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        bob.friends.add(cid.wowoxId);
        cid.friends.add(bob.wowoxId);
        server.getStore().feeds.add(0, feed(server, bob, "a text feed"));
        // nothing posted today, Cid whom I may know, no school or company, one friend

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);

        // pages 0-3 are built around the first; the others once the pager moves on
        java.util.List<?> pages = ((FeedPagerAdapter) pager.getAdapter()).getData();
        assertEquals("a text feed", ((BaseFeedHomeModel<?>) pages.get(0)).getHolder().getContentText().getText().toString());
        assertEquals("今天心情怎么样", ((FeedCardMoodModel) pages.get(1)).getHolder().getTitle().getText().toString());
        assertEquals(cid.wowoxId, ((com.talvetra.framework.bean.feed.RecommendUserBean)
                ((FeedCardRecommendUserModel) pages.get(2)).getMData()).userList.get(0).wowoxId);
        assertTrue(pages.get(3) instanceof FeedCardSchoolModel);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        CompanyCardModel company = (CompanyCardModel) pages.get(4);
        assertEquals("你在哪里工作", company.getHolder().getCompanyCardTitle().getText().toString());
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请好友", ((AddFriendCardModel) pages.get(5)).getHolder().getCardTitle().getText().toString());

        // "not now" on the company card: it goes, and the server leaves it out for today
        company.getHolder().getCardIgnore().performClick();
        await(() -> me.cardsPutOff.containsKey("showCompanyCard"));
        assertEquals(6, pager.getAdapter().getCount());
    }

    /** A newcomer with no friends: the guide card, the people who signed up after me and the server's web page. */
    @Test
    public void aNewcomerGetsTheGuideTheNewUsersAndTheWebPageCards() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000410");
        server.getStore().newUser().nickName = "Dan";
        server.getStore().mkPages.put("feed.html", "<html><body>本周活动</body></html>");

        MainActivity main = openFeedTab();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        // the mood, school, company and add-friend cards, then the guide, new-user and MK cards
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7);

        java.util.List<?> pages = ((FeedPagerAdapter) pager.getAdapter()).getData();
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还没有好友", ((FeedCardGuidModel) pages.get(4)).getHolder().getCardTitle().getText().toString());
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup users = ((FeedCardNewUserModel) pages.get(5)).getHolder().getLoopLayout();
        assertEquals("Dan", ((android.widget.TextView) users.getChildAt(0)).getText().toString());
        assertEquals("新加入 1", ((android.widget.TextView) users.getChildAt(1)).getText().toString());
        pager.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        String url = server.getBaseUrl() + "/mk/feed.html";
        assertEquals(url, shadowOf(((FeedMKModel) pages.get(6)).getHolder().getMkLayout()).getLastLoadedUrl());
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    private static com.google.gson.JsonObject banner(String imageUrl, String title, String subtitle, String action) {
        com.google.gson.JsonObject b = new com.google.gson.JsonObject();
        b.addProperty("imageUrl", imageUrl);
        b.addProperty("title", title);
        b.addProperty("subtitle", subtitle);
        b.addProperty("goto", action);
        return b;
    }

    /** The operator's banners: the first shows on the feed tab, a tap runs its goto, the timed loop brings the next. */
    @Test
    public void theBannersShowInTurnAndATapOpensTheBannersPage() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000411");
        ApiStore store = server.getStore();
        store.images.put("banner1", store.coverImages.get("cover_1.jpg"));
        String page = server.getBaseUrl() + "/mk/summer.html";
        store.banners.add(banner(server.getBaseUrl() + "/wowox_image/ba/nn/banner1_B.jpg", "夏日活动", "来拍照吧",
                "{\"m\":{\"a\":\"goto_url\",\"prm\":\"{\\\"url\\\":\\\"" + page + "\\\"}\"}}"));
        store.banners.add(banner(null, "新朋友", "认识一下", null));

        MainActivity main = openFeedTab();
        View layout = main.findViewById(R.id.bannerLayout);
        TextView title = main.findViewById(R.id.bannerTitle);
        ImageView image = main.findViewById(R.id.bannerImageView);
        Wait.await(() -> layout.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
        assertEquals("夏日活动", title.getText().toString());
        assertEquals("来拍照吧", ((TextView) main.findViewById(R.id.bannerContent)).getText().toString());

        layout.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MkWrapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("mkUrl"));

        // three seconds on, the loop slides the banner out and back with the next one
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
        assertEquals("新朋友", title.getText().toString());
    }
}
