package com.talvetra.business_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.business_mine.edit.EditProfileActivity;
import com.talvetra.business_mine.edit.EditSchoolActivity;
import com.talvetra.business_mine.edit.EditUserMessageActivity;
import com.talvetra.business_mine.widget.MyProfileActivity;
import com.talvetra.business_mine.widget.ProfileActivity;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.Router;
import unnamed.TabPagerAdapter;

/** The mine home tab (tab 3) and my profile screen: my profile and feeds from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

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

    @Test
    public void mineTabShowsMyProfileAndTheEditedNameWhenIComeBack() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000411");
        me.nickName = "Amy";

        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(
                MainActivity.class, new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 3)).setup();
        MainActivity main = home.get();
        assertEquals(3, main.getSelectedTab());
        TextView name = main.findViewById(R.id.tvUserName);
        await(() -> "Amy".equals(name.getText().toString()));

        // the name edited on its screen, then back on the tab
        home.pause();
        Router.getInstance().build("/mine/editProfile").navigation(app);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.userNameLayout).performClick();
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditUserMessageActivity editor = Robolectric.buildActivity(EditUserMessageActivity.class, asked).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.edit_text)).setText("Ben");
        editor.findViewById(R.id.toolbarNext).performClick();
        await(editor::isFinishing);
        shadowOf(edit).receiveResult(asked, android.app.Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        edit.findViewById(R.id.birthdayLayout).performClick();
        shadowOf((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getOnDateSetListenerCallback().onDateSet(null, 2000, 0, 5);
        edit.onBackPressed();
        await(edit::isFinishing);
        home.resume();
        await(() -> "Ben".equals(name.getText().toString()));
        assertEquals("摩羯座", ((TextView) main.findViewById(R.id.tvUserBaseInfo)).getText().toString());
    }

    @Test
    public void editTipOnTheMineTabOpensMyProfileAndACameraPhotoAndASchoolKeepEveryEdit() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000415");
        me.nickName = "Amy";
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 3)).setup().get();
        await(() -> "Amy".equals(((TextView) main.findViewById(R.id.tvUserName)).getText().toString()));

        // the tab's edit tip opens the edit screen
        main.findViewById(R.id.editProfileMessageLayout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), opened.getComponent().getClassName());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, opened).setup().get();
        await(() -> "Amy".equals(((TextView) edit.findViewById(R.id.userNameText)).getText().toString()));
        edit.findViewById(R.id.birthdayLayout).performClick();
        shadowOf((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getOnDateSetListenerCallback().onDateSet(null, 2000, 0, 5);
        String birthday = ((TextView) edit.findViewById(R.id.birthdayText)).getText().toString();

        // 拍照: the camera writes into the content URI the app's FileProvider serves
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        edit.findViewById(R.id.headImage).performClick();
        ((android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview))
                .performItemClick(null, 0, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        String photo;
        try (android.database.Cursor served = app.getContentResolver().query(output, null, null, null, null)) {
            served.moveToFirst();
            photo = served.getString(served.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME));
        }
        java.nio.file.Files.write(new java.io.File(app.getCacheDir(), photo).toPath(), new byte[] {1, 2, 3});
        shadowOf(edit).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        await(() -> server.getStore().images.containsKey(WowoAppHelper.getHeadPhoto()));

        // a school added afterwards: only its row is refreshed
        edit.findViewById(R.id.addSchoolLayout).performClick();
        Intent school = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditSchoolActivity schoolScreen = Robolectric.buildActivity(EditSchoolActivity.class, school).setup().get();
        android.widget.EditText name = schoolScreen.findViewById(R.id.schoolSearch);
        RecyclerView names = schoolScreen.findViewById(R.id.schoolNameList);
        name.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        name.setText("北京");
        await(() -> names.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(names);
        names.getChildAt(0).performClick();
        schoolScreen.findViewById(R.id.toolbarNext).performClick();
        // its "and the company?" question, answered no
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.WCommonDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        await(schoolScreen::isFinishing);
        shadowOf(edit).receiveResult(school, shadowOf(schoolScreen).getResultCode(), shadowOf(schoolScreen).getResultIntent());
        await(() -> edit.findViewById(R.id.itemText) != null
                && ((TextView) edit.findViewById(R.id.itemText)).getText().toString().startsWith("北京大学"));
        assertEquals(birthday, ((TextView) edit.findViewById(R.id.birthdayText)).getText().toString());

        edit.onBackPressed();
        await(edit::isFinishing);
        assertEquals(birthday, me.birthday);
        assertEquals(WowoAppHelper.getHeadPhoto(), me.headPhoto);
    }

    private static boolean shows(RecyclerView list, String text) {
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        DelHisFeedListPresenterImplTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(com.talvetra.business_feed.R.id.feedContentText);
            if (content != null && text.contentEquals(content.getText())) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView feedList(ViewPager pages, int page) {
        View view = ((TabPagerAdapter) pages.getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.relatedToMeList);
    }

    @Test
    public void mineTabListsMyFeedsAndOnItsSecondTabTheFeedsThatAtMe() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000412");
        ApiStore.User bob = server.getStore().newUser();
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        FeedListViewTest.addFeed(server, me, "my own feed", 1000);
        FeedListViewTest.addFeed(server, bob, "hi @Amy", 2000).targetWowoxIds.add(me.wowoxId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 3)).setup().get();
        ViewPager pages = main.findViewById(R.id.feedViewpager);
        await(() -> pages.getAdapter() != null && shows(feedList(pages, 0), "my own feed"));
        assertEquals(2, pages.getAdapter().getCount());
        assertFalse(shows(feedList(pages, 0), "hi @Amy"));

        pages.setCurrentItem(1, false);
        await(() -> shows(feedList(pages, 1), "hi @Amy"));
    }

    @Test
    public void myProfileRouteShowsMyProfile() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000413");
        me.nickName = "Amy";

        Router.getInstance().build("/mine/myProfile").navigation(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, started).setup().get();
        TextView name = screen.findViewById(R.id.tvUserName);
        await(() -> "Amy".equals(name.getText().toString()));
    }

    @Test
    public void profileRouteShowsThatUsersProfile() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000414");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";

        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", bob.wowoxId)
                .withString("profile.from", "qrCodeScan").navigation(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        TextView name = screen.findViewById(R.id.tvUserName);
        await(() -> "Bob".equals(name.getText().toString()));
    }
}
