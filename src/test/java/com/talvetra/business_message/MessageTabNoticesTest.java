package com.talvetra.business_message;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.OtherPhone;
import com.talvetra.wowo.im.server.ImServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import unnamed.HttpRequest;
import unnamed.ServerAddress;

/**
 * What other users do on their phones reaches the messages tab (and the friend tab): the API stand-in hands it to
 * the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabNoticesTest {

    private ApiServer api;
    private ImServer im;
    private WowoBaseApplication app;

    @Before
    public void setUp() throws Exception {
        im = new ImServer();
        ServerAddress.HOST = "127.0.0.1";
        ServerAddress.PORT = im.start(0);
        api = ApiServer.start();
        api.setImServer(im);
        app = WowoAppHelper.getWowoApp();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        WowoImManager.instance.disconnet();
        im.stop();
        api.stop();
    }

    /** Signs in as the user of mobile, with this test's application connected to the IM stand-in. */
    private ApiStore.User signedInAndOnline(String mobile) throws Exception {
        // the IM client of this test's application, as MessageFragmentTest makes it
        WowoImManager.instance.init(RuntimeEnvironment.getApplication());
        ApiStore.User me = FeedListViewTest.signInAs(api, app, mobile);
        WowoImManager.instance.disconnet();
        WowoImManager.instance.connect();
        await(() -> im.isOnline(me.wowoxId));
        return me;
    }

    @Test
    public void othersCommentLikeAndFriendRequestAreListedAsNewNotices() throws Exception {
        ApiStore.User me = signedInAndOnline("13800002701");
        ApiStore.User bob = api.getStore().newUser();
        bob.nickName = "Bob";
        bob.headPhoto = "bob-head";
        api.getStore().images.put(bob.headPhoto, api.getStore().coverImages.get("cover_1.jpg"));
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        ApiStore.User dan = api.getStore().newUser();
        dan.nickName = "Dan";
        String fid = FeedListViewTest.addFeed(api, me, "my day", System.currentTimeMillis()).fid;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
        TextView messages = (TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2);

        OtherPhone.post(api, bob, "/v1/feed/comment/addComment", "fid", fid, "text", "nice");
        OtherPhone.post(api, bob, "/v1/feed/like/feedLike", "fid", fid, "type", "1");
        OtherPhone.post(api, dan, "/v1/contacts/request/addFriend", "targetWowoxId", me.wowoxId);
        await(() -> {
            // the tab bar shows the unread counters' changes gathered for 1 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "消息 •".contentEquals(messages.getText());
        });

        messages.performClick();
        await(() -> main.findViewById(R.id.notifyRecyclerView) != null);
        RecyclerView list = main.findViewById(R.id.notifyRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        DelHisFeedListPresenterImplTest.layOut(list);
        Set<String> shown = new TreeSet<>();
        View bobsRow = null;
        View dansRow = null;
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.notifyNewMark).getVisibility());
            CharSequence title = ((TextView) row.findViewById(R.id.notifyTitle)).getText();
            shown.add(title + " " + ((TextView) row.findViewById(R.id.notifyContent)).getText());
            bobsRow = "Bob".contentEquals(title) ? row : bobsRow;
            dansRow = "Dan".contentEquals(title) ? row : dansRow;
        }
        assertEquals("[Bob 评论了你的动态：nice, Bob 赞了你的动态, Dan 请求添加你为好友]", shown.toString());
        // a notice shows its sender's head photo, or the default head for a sender without one
        ImageView head = bobsRow.findViewById(R.id.notifyHead);
        await(() -> head.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((ImageView) dansRow.findViewById(R.id.notifyHead)).getDrawable());
    }

    /**
     * A request from another phone shows in the friend tab's header at once; a friend who deletes me leaves it; one who
     * agrees to my request joins it.
     */
    @Test
    public void aRequestADeletionAndAnAgreementOnOtherPhonesShowOnTheFriendTabAtOnce() throws Exception {
        ApiStore.User me = signedInAndOnline("13800002702");
        ApiStore.User bob = api.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        ApiStore.User dan = api.getStore().newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // header, Bob, FaceTime footer (the tab's reloads wait out 300 ms: the clock goes on meanwhile)
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });

        OtherPhone.post(api, dan, "/v1/contacts/request/addFriend", "targetWowoxId", me.wowoxId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            DelHisFeedListPresenterImplTest.layOut(list);
            return "1个好友请求".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.subText)).getText());
        });
        OtherPhone.post(api, bob, "/v1/contacts/friend/remFriend", "targetWowoxId", me.wowoxId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 2;
        });
        // my request to Carol, agreed on her phone, lists her
        ApiStore.User carol = api.getStore().newUser();
        OtherPhone.post(api, me, "/v1/contacts/request/addFriend", "targetWowoxId", carol.wowoxId);
        OtherPhone.post(api, carol, "/v1/contacts/request/agreeFriendRequest", "targetWowoxId", me.wowoxId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 3;
        });
    }
}
