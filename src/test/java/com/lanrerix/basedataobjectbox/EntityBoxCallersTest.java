package com.lanrerix.basedataobjectbox;

import static com.talvetra.testing.Wait.await;
import com.talvetra.wowox.publish.view.ChatSelectImageFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanrerix.basedataobjectbox.feed.DBFeedEasterBean;
import com.lanrerix.basedataobjectbox.feed.DbFeedBean;
import com.lanrerix.basedataobjectbox.feed.DbSceneBean;
import com.lanrerix.basedataobjectbox.friend.DBRecommend;
import com.lanrerix.basedataobjectbox.friend.DBRecommend_;
import com.lanrerix.basedataobjectbox.qrcode.DbLocalQrCode;
import com.lanrerix.basedataobjectbox.question.DbQuestionBean;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.bean.feed.FeedBean;
import com.talvetra.framework.easteregg.FeedEasterEggController;
import com.talvetra.framework.utils.DbBeanConverter;
import com.talvetra.framework.utils.SceneUtils;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.objectbox.Box;
import unnamed.BaseFeedLiveData;
import unnamed.FriendWrapper;
import unnamed.HttpRequest;

/** Entity boxes that no screen test reaches, through the code that writes them. */
@RunWith(RobolectricTestRunner.class)
public class EntityBoxCallersTest {

    private WowoBaseApplication app;
    private ApiServer server;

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

    private <T> Box<T> box(Class<T> type) {
        return app.getUserBoxStore().boxFor(type);
    }

    private static DbFeedBean feed(String fid, String text) {
        DbFeedBean feed = new DbFeedBean();
        feed.fid = fid;
        feed.text = text;
        return feed;
    }

    /** DBFeedEasterBean: a feed checked for its easter egg is recorded once, text or not. */
    @Test
    public void eachFeedCheckedForAnEasterEggIsRecordedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedEasterEggController controller = FeedEasterEggController.attach(activity);
        Box<DBFeedEasterBean> box = box(DBFeedEasterBean.class);

        controller.showFirstEgg(Arrays.asList(feed("f1", ""), feed("f2", "a plain day")));
        assertEquals(2, box.count());
        controller.showFirstEgg(Arrays.asList(feed("f1", "again"), feed("f3", "another")));
        assertEquals(3, box.count());
    }

    /** DBRecommend: a friend request is stored with its user by FriendWrapper and gone once agreed. */
    @Test
    public void friendRequestIsStoredThenRemovedWhenAgreed() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000711");
        ApiStore.User other = server.getStore().newUser();
        me.requestsIn.add(other.wowoxId);
        other.requestsOut.add(me.wowoxId);
        Box<DBRecommend> box = box(DBRecommend.class);

        int[] finished = {-1};
        FriendWrapper.INSTANCE.loadAllFriendMessage(size -> finished[0] = size);
        await(() -> finished[0] >= 0);
        List<DBRecommend> requests = box.query().equal(DBRecommend_.type, 1).build().find();
        assertEquals(1, requests.size());
        assertEquals(other.wowoxId, requests.get(0).wowoxId);
        assertEquals(other.wowoxId, requests.get(0).owner.getTarget().wowoId);

        FriendWrapper.INSTANCE.agreeFriendRequest(requests.get(0));
        await(() -> box.query().equal(DBRecommend_.wowoxId, other.wowoxId).build().find().isEmpty());
        assertTrue(me.friends.contains(other.wowoxId));
    }

    /** DbLocalQrCode: resuming a screen records the newest photo once per user's store. */
    @Test
    public void newestPhotoIsRecordedOnceOnScreenResumeInTheCurrentUsersStore() throws Exception {
        // the gallery's newest photo, as MediaStore gives it
        ChatSelectImageFragmentTest.MediaProvider.answer = uri -> {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/newest.jpg"});
            return cursor;
        };
        Robolectric.setupContentProvider(ChatSelectImageFragmentTest.MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        await(() -> box(DbLocalQrCode.class).count() == 1);

        FeedListViewTest.signInAs(server, app, "13800000713");
        screen.pause().resume();
        await(() -> box(DbLocalQrCode.class).count() == 1);
        screen.pause().resume();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, box(DbLocalQrCode.class).count());
        assertEquals("/sdcard/DCIM/newest.jpg", box(DbLocalQrCode.class).getAll().get(0).path);
    }

    private static FeedBean questionFeed(String fid, String answer) {
        DbQuestionBean question = new DbQuestionBean();
        question.type = 3;
        question.text = "周末去哪";
        question.answer = answer;
        FeedBean feed = new FeedBean();
        feed.setFid(fid);
        feed.setType(1);
        feed.setQuestionDetail(question);
        return feed;
    }

    /** DbQuestionBean: feeds of one question share its row; removing a feed leaves the other. */
    @Test
    public void feedsOfOneQuestionShareItsRow() throws Exception {
        BaseFeedLiveData feeds = new BaseFeedLiveData();
        DbFeedBean first = DbBeanConverter.toDbFeedBean(questionFeed("q1", "海边"));
        feeds.notifyDbDataChanged(3, Collections.singletonList(first));
        feeds.notifyDbDataChanged(3, Collections.singletonList(DbBeanConverter.toDbFeedBean(questionFeed("q2", "山里"))));

        // the existing row is only linked, not rewritten: a ToOne puts only a target without id
        Box<DbQuestionBean> questions = box(DbQuestionBean.class);
        assertEquals(1, questions.count());
        long questionId = questions.getAll().get(0).id;
        assertEquals(2, box(DbFeedBean.class).count());
        for (DbFeedBean stored : box(DbFeedBean.class).getAll()) {
            assertEquals(questionId, stored.questionDetail.getTargetId());
            assertEquals("周末去哪", stored.questionDetail.getTarget().text);
        }

        feeds.notifyDbDataChanged(2, Collections.singletonList(first));
        assertEquals("q2", box(DbFeedBean.class).getAll().get(0).fid);
        assertEquals(1, box(DbFeedBean.class).count());
    }

    /** DbSceneBean: SceneUtils reads the app store's scenes, feed scenes by mode 0, the placeholder by mode 1. */
    @Test
    public void scenesAreReadFromTheAppStoreByTheirMode() {
        Box<DbSceneBean> scenes = app.getAppBoxStore().boxFor(DbSceneBean.class);
        assertEquals(null, SceneUtils.INSTANCE.getPlaceholderScene());
        for (int mode : new int[] {0, 1, 3, 0}) {
            DbSceneBean scene = new DbSceneBean();
            scene.mode = mode;
            scene.text = "scene " + mode;
            scenes.put(scene);
        }

        assertEquals(2, SceneUtils.INSTANCE.getFeedScenes().size());
        assertEquals("scene 1", SceneUtils.INSTANCE.getPlaceholderScene().text);
        scenes.removeAll();
        assertTrue(SceneUtils.INSTANCE.getScenes().isEmpty());
    }
}
