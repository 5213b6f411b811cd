package com.talvetra.wowox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrerix.wowochat.chat.ChatActivity;
import com.talvetra.business_feed.view.FeedDetailActivity;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_friend.recommend.FriendRecommendActivity;
import com.talvetra.business_mine.question.QuestionListActivity;
import com.talvetra.business_mine.widget.ProfileActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.mk.view.MkWrapActivity;
import com.talvetra.wowox.album.CommonAlbumActivity;
import com.talvetra.wowox.feeds.like.FeedLikeActivity;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.publish.view.PublishActivity;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;
import com.talvetra.wowox.splash.TransferAvtivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Router;

/**
 * The app starts as StartApp starts it: the launcher of the manifest is the launch page, which
 * opens sign-in for a signed-out user and the home for a signed-in one; a goto_info goes through
 * TransferAvtivity, which sends a logged-out user to sign in and a signed-in user to the screen of
 * the goto's key, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StartApp.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StartApp.stopServers();
    }

    @Test
    public void launcherOpensSignInForASignedOutUserAndTheHomeForASignedInOne() throws Exception {
        assertTrue(StartApp.launch(RuntimeEnvironment.getApplication(), null, null) instanceof SignInUpActivity);

        FeedListViewTest.signInAs(StartApp.api, WowoAppHelper.getWowoApp(), "13800000712");
        Activity shown = StartApp.launch(RuntimeEnvironment.getApplication(), null, null);

        assertTrue(shown instanceof MainActivity);
        assertSame(shown, MainActivity.getCurrent());
        assertTrue(StartApp.viewTree(shown.getWindow().getDecorView()).contains("#main_tab_bar"));
    }

    /** TransferAvtivity ("/app/transfer") with a goto_info; returns the screen it opened. */
    private static Intent transfer(String gotoInfo) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("/app/transfer").withString("goto_info", gotoInfo).navigation(app);
        Robolectric.buildActivity(TransferAvtivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aGotoInfoForALoggedOutUserOpensSignInOnly() {
        Intent opened = transfer("[t|goto_feed_detail|{\"fid\":\"f1\"}]");

        assertEquals(SignInUpActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachGotoKeyOpensItsScreenForASignedInUser() throws Exception {
        FeedListViewTest.signInAs(StartApp.api, WowoAppHelper.getWowoApp(), "13800000711");
        Object[][] gotos = {
                {"goto_question_list", "{\"qid\":2}", QuestionListActivity.class},
                {"goto_user_profile", "{\"wowoxId\":\"w1\"}", ProfileActivity.class},
                {"goto_feed_detail", "{\"fid\":\"f1\"}", FeedDetailActivity.class},
                {"goto_feed_like_list", "{\"fid\":\"f1\"}", FeedLikeActivity.class},
                {"goto_feed_release", "{}", PublishActivity.class},
                {"goto_at_scene_feed_release", "{}", PublishActivity.class},
                {"goto_operation_feed_release", "{\"tid\":\"t1\",\"fid\":\"f1\",\"text\":\"x\"}", PublishActivity.class},
                {"goto_single_chat", "{\"wowoxId\":\"w1\"}", ChatActivity.class},
                {"goto_rtc_room", "{\"wowoxId\":\"w1\"}", ChatActivity.class},
                {"goto_friend_request", "{}", FriendRecommendActivity.class},
                {"goto_album_at_friend_feed_release", "{}", CommonAlbumActivity.class},
                {"goto_url", "{\"url\":\"https://m.app.example/a.html\"}", MkWrapActivity.class},
        };
        for (Object[] go : gotos) {
            Intent opened = transfer("[t|" + go[0] + "|" + go[1] + "]");
            assertEquals((String) go[0], ((Class<?>) go[2]).getName(), opened.getComponent().getClassName());
        }
        assertNull(transfer("[t|goto_sendTag|{\"wowoxId\":\"w1\"}]"));
    }

    @Test
    public void anUnknownGotoLeavesNoScreen() throws Exception {
        FeedListViewTest.signInAs(StartApp.api, WowoAppHelper.getWowoApp(), "13800000713");

        assertNull(StartApp.launch(RuntimeEnvironment.getApplication(), null, "[t|goto_unknown_page|{}]"));
    }

    /** The home recreated (a rotation) after a tab change shows its goto.table tab over the tabs it restored. */
    @Test
    public void aRecreatedHomeShowsItsTabOnceOverTheRestoredTabs() throws Exception {
        FeedListViewTest.signInAs(StartApp.api, WowoAppHelper.getWowoApp(), "13800000715");
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("/app/main").withInt(MainActivity.KEY_GOTO_TABLE, 0).navigation(app);
        ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((ViewGroup) home.get().findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        home.recreate();
        ShadowLooper.idleMainLooper();

        List<String> tabs = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container) {
                tabs.add(fragment.getTag());
                if (!fragment.isHidden()) {
                    shown.add(fragment.getTag());
                }
            }
        }
        Collections.sort(tabs);
        assertEquals("[tab0, tab1]", tabs.toString());
        assertEquals("[tab0]", shown.toString());
    }
}
