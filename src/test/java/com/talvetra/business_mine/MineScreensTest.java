package com.talvetra.business_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.talvetra.business_mine.background.EditProfileBackgroundActivity;
import com.talvetra.business_mine.commonfriend.CommonFriendActivity;
import com.talvetra.business_mine.edit.EditCompanyActivity;
import com.talvetra.business_mine.edit.EditProfileActivity;
import com.talvetra.business_mine.edit.EditSchoolActivity;
import com.talvetra.business_mine.edit.EditUserMessageActivity;
import com.talvetra.business_mine.edit.SendFriendRequestActivity;
import com.talvetra.business_mine.widget.ProfileActivity;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiError;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.momo.android.view.MomoSwitchButton;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.CommonDialog;
import unnamed.HttpRequest;
import unnamed.Router;

/** The mine screens that open by route, each against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // a cover picture still loading would call back into the next test's main looper
        com.bumptech.glide.Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void friendRequestScreenSendsTheReason() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000151");
        ApiStore.User other = server.getStore().newUser();

        Router.getInstance().build("/mine/friendRequest").withString("user.info.wowo.id", other.wowoxId).navigation(app);
        SendFriendRequestActivity screen = open(SendFriendRequestActivity.class);
        ((EditText) screen.findViewById(R.id.edit_text)).setText("同学");
        screen.findViewById(R.id.toolbarNext).performClick();
        await(screen::isFinishing);

        assertTrue(me.requestsOut.contains(other.wowoxId));
        assertTrue(other.requestsIn.contains(me.wowoxId));
        assertEquals("同学", other.requestReasons.get(me.wowoxId));
    }

    /** A user's profile ("/mine/profile"), once its profile has loaded. */
    private org.robolectric.android.controller.ActivityController<ProfileActivity> profile(ApiStore.User user)
            throws Exception {
        user.nickName = "Bob";
        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", user.wowoxId).navigation(app);
        org.robolectric.android.controller.ActivityController<ProfileActivity> screen =
                Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView name = screen.get().findViewById(R.id.tvUserName);
        await(() -> "Bob".contentEquals(name.getText()));
        return screen;
    }

    /** Taps the item at position of the profile's "more" menu. */
    public static void more(Activity profile, int position) {
        ((androidx.appcompat.widget.Toolbar) profile.findViewById(R.id.toolbar_id)).getMenu()
                .performIdentifierAction(R.id.more, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, 0);
    }

    @Test
    public void profileOfAUserWhoAskedShowsTheReasonAndAcceptingMakesUsFriends() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000159");
        ApiStore.User bob = server.getStore().newUser();
        bob.requestsOut.add(me.wowoxId); // Bob's app sent it (friendRequestScreenSendsTheReason)
        me.requestsIn.add(bob.wowoxId);
        me.requestReasons.put(bob.wowoxId, "同学");

        ProfileActivity screen = profile(bob).get();
        assertEquals("同学", ((TextView) screen.findViewById(R.id.tvFriendRequest)).getText().toString());
        android.widget.Button apply = screen.findViewById(R.id.applyButton);
        assertEquals("通过申请", apply.getText().toString());
        apply.performClick();
        View chat = screen.findViewById(R.id.chatButton);
        await(() -> chat.getVisibility() == View.VISIBLE);
        assertTrue(me.friends.contains(bob.wowoxId));
    }

    @Test
    public void faceTimeNoticeFromAFriendsProfileIsStoredAndShownWhenOpenedAgain() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000152");
        ApiStore.User other = server.getStore().newUser();
        me.friends.add(other.wowoxId);
        other.friends.add(me.wowoxId);

        org.robolectric.android.controller.ActivityController<ProfileActivity> profile = profile(other);
        more(profile.get(), 0); // 共享画面设置
        FaceTimeNoticeActivity screen = open(FaceTimeNoticeActivity.class);
        MomoSwitchButton notice = screen.findViewById(R.id.switch_btn);
        assertTrue(notice.isChecked());
        notice.setChecked(false);
        await(() -> me.settings.containsKey("callNotice." + other.wowoxId));
        assertEquals(Integer.valueOf(0), me.settings.get("callNotice." + other.wowoxId));
        screen.finish();

        // back on the profile, which loads again as it comes to the front
        profile.pause().resume();
        MineFragment shown = (MineFragment) profile.get().getSupportFragmentManager().findFragmentByTag("profile");
        await(() -> shown.getBaseProfile().callNotice == 0);
        more(profile.get(), 0);
        assertEquals(false, open(FaceTimeNoticeActivity.class).<MomoSwitchButton>findViewById(R.id.switch_btn)
                .isChecked());
    }

    @Test
    public void faceTimeNoticeSwitchGoesBackWhenTheServerRefusesTheChange() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000167");
        ApiStore.User other = server.getStore().newUser();
        boolean[] asked = {false};
        server.register("/v1/setting/config/setOtherConfig", call -> {
            asked[0] = true;
            throw new ApiError(ApiError.BAD_PARAM, "设置失败");
        });

        Router.getInstance().build("/mine/notice").withString("key_targer_wowoid", other.wowoxId)
                .withBoolean("key_face_time_notice", true).navigation(app);
        FaceTimeNoticeActivity screen = open(FaceTimeNoticeActivity.class);
        MomoSwitchButton notice = screen.findViewById(R.id.switch_btn);
        notice.setChecked(false);
        await(() -> asked[0] && notice.isChecked());
        assertTrue(notice.isChecked());
    }

    @Test
    public void blackFromTheProfileMenuThenTheMenuLiftsIt() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000160");
        ApiStore.User other = server.getStore().newUser();

        ProfileActivity profile = profile(other).get();
        more(profile, 2); // 加入黑名单
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View apply = profile.findViewById(R.id.applyButton);
        await(() -> apply.getVisibility() == View.GONE);
        assertTrue(me.black.contains(other.wowoxId));

        more(profile, 1); // 解除黑名单
        await(() -> apply.getVisibility() == View.VISIBLE);
        assertTrue(me.black.isEmpty());
        assertEquals("加好友", ((TextView) apply).getText().toString());
    }

    @Test
    public void schoolScreenAddsTheSearchedSchool() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000153");

        Router.getInstance().build("/mine/editSchool").withInt("type", 0).navigation(app);
        EditSchoolActivity screen = open(EditSchoolActivity.class);
        EditText name = screen.findViewById(R.id.schoolSearch);
        LoadMoreRecyclerView list = screen.findViewById(R.id.schoolNameList);
        screen.findViewById(R.id.schoolSearch).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        name.setText("北京");
        await(() -> list.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(list);
        list.getChildAt(0).performClick();
        assertEquals("北京大学", name.getText().toString());

        screen.findViewById(R.id.toolbarNext).performClick();
        await(() -> !me.schools.isEmpty());
        assertEquals("北京大学", me.schools.get(0).schoolName);
    }

    @Test
    public void editProfileShowsMyProfileAndBackSavesThePickedResidence() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000154");
        me.nickName = "Amy";

        Router.getInstance().build("/mine/editProfile").navigation(app);
        EditProfileActivity screen = open(EditProfileActivity.class);
        TextView name = screen.findViewById(R.id.userNameText);
        await(() -> "Amy".equals(name.getText().toString()));

        screen.findViewById(R.id.locationLayout).performClick();
        ListView regions = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        regions.performItemClick(null, 7, 0); // 广东
        regions.performItemClick(null, 0, 0); // 广州
        assertEquals("广东 广州", ((TextView) screen.findViewById(R.id.locationText)).getText().toString());

        screen.onBackPressed();
        await(screen::isFinishing);
        assertEquals("4401", me.residence);
        assertEquals("广东 广州", me.residenceName);
        assertEquals("Amy", me.nickName);
    }

    @Test
    public void backgroundScreenSavesTheTappedCover() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000155");
        String second = server.getStore().profileCovers.get(1).getAsJsonObject().get("url").getAsString();

        Router.getInstance().build("/mine/background").navigation(app);
        EditProfileBackgroundActivity screen = open(EditProfileBackgroundActivity.class);
        RecyclerView covers = screen.findViewById(R.id.photoList);
        await(() -> covers.getAdapter() != null
                && covers.getAdapter().getItemCount() == server.getStore().profileCovers.size());
        DelHisFeedListPresenterImplTest.layOut(covers);
        // each cover shows its picture, which the API stand-in serves
        android.widget.ImageView tile = (android.widget.ImageView) covers.getChildAt(1);
        await(() -> tile.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(tile.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        covers.getChildAt(1).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);

        assertEquals(second, me.cover);
        assertEquals(second, shadowOf(screen).getResultIntent().getStringExtra("change_value"));
    }

    @Test
    public void commonFriendScreenListsTheFriendsBothHave() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000156");
        ApiStore.User other = server.getStore().newUser();
        ApiStore.User both = server.getStore().newUser();
        ApiStore.User mineOnly = server.getStore().newUser();
        both.nickName = "Bo";
        me.friends.add(both.wowoxId);
        me.friends.add(mineOnly.wowoxId);
        other.friends.add(both.wowoxId);

        Router.getInstance().build("/mine/CommonFriend").withString("user.info.wowo.id", other.wowoxId).navigation(app);
        CommonFriendActivity screen = open(CommonFriendActivity.class);
        RecyclerView list = screen.findViewById(R.id.likeList);
        await(() -> list.getAdapter().getItemCount() > 0);
        DelHisFeedListPresenterImplTest.layOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bo", ((TextView) list.getChildAt(0).findViewById(R.id.friend_nickName)).getText().toString());
    }

    @Test
    public void profileCountsMoreCommonFriendsThanTheServerLists() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000166");
        ApiStore.User other = server.getStore().newUser();
        for (int i = 0; i < 2; i++) {
            ApiStore.User both = server.getStore().newUser();
            me.friends.add(both.wowoxId);
            other.friends.add(both.wowoxId);
        }
        // the server lists these two but counts five in all
        ApiServer.Route[] profileRoute = new ApiServer.Route[1];
        profileRoute[0] = server.register("/v1/account/profile/userBaseProfile", call -> {
            com.google.gson.JsonObject o = (com.google.gson.JsonObject) profileRoute[0].handle(call);
            o.addProperty("commonFriendsCount", 5);
            return o;
        });

        ProfileActivity screen = profile(other).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commonFriendLayout).getVisibility());
        assertEquals("共同好友 5", ((TextView) screen.findViewById(R.id.commonFriendText)).getText().toString());
    }

    @Test
    public void companyScreenAddsTheTypedCompanyWithItsYears() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000157");
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

        Router.getInstance().build("/mine/editCompany").navigation(app);
        EditCompanyActivity screen = open(EditCompanyActivity.class);
        ((EditText) screen.findViewById(R.id.editCompany)).setText("Acme");
        ((EditText) screen.findViewById(R.id.editJob)).setText("工程师");
        screen.findViewById(R.id.editCompanyTime).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(thisYear - 1 + "年 - " + thisYear + "年",
                ((TextView) screen.findViewById(R.id.companyTime)).getText().toString());
        screen.findViewById(R.id.toolbarNext).performClick();
        await(() -> !me.companies.isEmpty());

        assertEquals("Acme", me.companies.get(0).company);
        assertEquals("工程师", me.companies.get(0).job);
    }

    @Test
    public void nameFromItsEditorGenderAndAlbumAvatarAreSavedWithTheProfile() throws Exception {
        ApiStore.User me = com.talvetra.business_feed.view.FeedListViewTest.signInAs(server,
                com.talvetra.framework.WowoAppHelper.getWowoApp(), "13800000158");
        me.nickName = "Amy";
        Router.getInstance().build("/mine/editProfile").navigation(app);
        EditProfileActivity screen = open(EditProfileActivity.class);
        TextView name = screen.findViewById(R.id.userNameText);
        await(() -> "Amy".equals(name.getText().toString()));

        screen.findViewById(R.id.userNameLayout).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditUserMessageActivity editor = Robolectric.buildActivity(EditUserMessageActivity.class, asked).setup().get();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Ben");
        editor.findViewById(R.id.toolbarNext).performClick();
        await(editor::isFinishing);
        assertEquals("Ben", me.nickName);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Ben", name.getText().toString());

        screen.findViewById(R.id.genderLayout).performClick();
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        genders.performItemClick(null, 1, 0); // 女

        // an avatar picked from the album is uploaded, and its image id saved with the profile
        java.io.File photo = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(R.id.headImage).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        await(() -> server.getStore().images.size() == 1
                && server.getStore().images.containsKey(com.talvetra.framework.WowoAppHelper.getHeadPhoto()));
        String imageId = server.getStore().images.keySet().iterator().next();

        screen.onBackPressed();
        await(screen::isFinishing);
        assertEquals(2, me.gender);
        assertEquals("Ben", me.nickName);
        assertEquals(imageId, me.headPhoto);
    }
}
