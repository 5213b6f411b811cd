package com.talvetra.business_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_mine.MineScreensTest;
import com.talvetra.business_mine.widget.ProfileActivity;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.im.task.TextMessageTask;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.OtherPhone;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.CommonDialog;
import unnamed.HttpRequest;
import unnamed.Router;

/** The friends home tab: the header from the API server, the friend rows from the store's friend sessions. */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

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
        // the message sent waits in the IM connection the sign-in asked for
        WowoImManager.instance.disconnet();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void friendTabListsFriendsAndFriendRequests() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000301");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        me.requestsIn.add(server.getStore().newUser().wowoxId);
        // No session is stored: the friend sync writes one per friend the server sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // header, Bob, FaceTime footer
        await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != 3) {
                return false;
            }
            DelHisFeedListPresenterImplTest.layOut(list);
            return "Bob".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.nickName)).getText())
                    && ((TextView) list.getChildAt(0).findViewById(R.id.subText)).length() > 0;
        });

        assertEquals(1, main.getSelectedTab());
        assertEquals("1个好友请求", ((TextView) list.getChildAt(0).findViewById(R.id.subText)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
    }

    @Test
    public void aSentMessageMovesItsSessionToTheTop() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000302");
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ApiStore.User friend = server.getStore().newUser();
            friend.nickName = i == 0 ? "Ann" : "Bob";
            ids[i] = friend.wowoxId;
            me.friends.add(friend.wowoxId);
            friend.friends.add(me.wowoxId);
        }
        // The friend sync writes both sessions; the newer chat comes first (SessionComparator).
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        DelHisFeedListPresenterImplTest.layOut(list);
        String second = ((TextView) list.getChildAt(2).findViewById(R.id.nickName)).getText().toString();
        String to = ids["Ann".equals(second) ? 0 : 1];

        app.sendIm(new TextMessageTask("hi", to, "to-" + to));
        await(() -> {
            DelHisFeedListPresenterImplTest.layOut(list);
            return second.contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.nickName)).getText());
        });
    }

    private static ApiStore.User friendOf(ApiServer server, ApiStore.User me, String name) {
        ApiStore.User friend = server.getStore().newUser();
        friend.nickName = name;
        me.friends.add(friend.wowoxId);
        friend.friends.add(me.wowoxId);
        return friend;
    }

    /** The names of the friend rows the tab shows (between the header and the footer). */
    private static String names(RecyclerView list) {
        DelHisFeedListPresenterImplTest.layOut(list);
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            names.append(names.length() == 0 ? "" : ",")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.nickName)).getText());
        }
        return names.toString();
    }

    @Test
    public void aFriendWhoAgreedOnTheirPhoneIsListedWhenTheTabShowsAgain() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000303");
        friendOf(server, me, "Ann");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.requestsOut.add(bob.wowoxId);
        bob.requestsIn.add(me.wowoxId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        OtherPhone.post(server, bob, "/v1/contacts/request/agreeFriendRequest", "targetWowoxId", me.wowoxId);
        ViewGroup tabs = main.findViewById(com.talvetra.wowox.R.id.main_tab_bar);
        tabs.getChildAt(2).performClick(); // the messages tab, where the agreement's notice is
        tabs.getChildAt(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 4 && names(list).contains("Bob"));
    }

    @Test
    public void friendsDeletedOrBlackedOnTheirProfileLeaveTheTab() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000304");
        ApiStore.User ann = friendOf(server, me, "Ann");
        ApiStore.User bob = friendOf(server, me, "Bob");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup();
        RecyclerView list = home.get().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        onProfile(home, ann, 5); // 删除好友
        await(() -> !me.friends.contains(ann.wowoxId) && "Bob".equals(names(list)));
        onProfile(home, bob, 4); // 加入黑名单
        await(() -> me.black.contains(bob.wowoxId) && list.getAdapter().getItemCount() == 2);
    }

    /** Opens the friend's profile from the home screen, confirms the "more" menu's item at position, goes back. */
    private void onProfile(ActivityController<MainActivity> home, ApiStore.User friend, int item) throws Exception {
        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", friend.wowoxId).navigation(home.get());
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home.get()).getNextStartedActivity());
        home.pause();
        profile.setup();
        home.stop();
        TextView name = profile.get().findViewById(com.talvetra.business_mine.R.id.tvUserName);
        await(() -> friend.nickName.contentEquals(name.getText()));
        MineScreensTest.more(profile.get(), item);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> friend.friends.isEmpty());
        profile.pause();
        home.start().resume();
        profile.stop().destroy();
    }
}
