package com.talvetra.business_mine.permission;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.talvetra.business_mine.MineScreensTest;
import com.talvetra.business_mine.R;
import com.talvetra.business_mine.widget.ProfileActivity;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.HttpRequest;
import unnamed.Router;

@RunWith(RobolectricTestRunner.class)
public class FeedPermissionActivityTest {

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
    }

    @Test
    public void togglesShowTheSettingsAndReachTheServer() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000171");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Bob";
        me.friends.add(other.wowoxId);
        other.friends.add(me.wowoxId);
        me.hideMyFeedsFrom.add(other.wowoxId);

        // the friend's profile menu opens it with the settings the profile loaded
        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", other.wowoxId).navigation(app);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.tvUserName);
        await(() -> "Bob".contentEquals(name.getText()));
        MineScreensTest.more(profile, 2); // 动态权限设置
        FeedPermissionActivity screen = Robolectric.buildActivity(FeedPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MomoSwitchButton dontLetHimSee = screen.findViewById(R.id.dontLetHimSeeSwitch);
        MomoSwitchButton dontSeeHis = screen.findViewById(R.id.dontSeeHisSwitch);
        assertTrue(dontLetHimSee.isChecked());
        assertFalse(dontSeeHis.isChecked());

        dontLetHimSee.setChecked(false);
        await(() -> ShadowToast.getLatestToast() != null && "设置成功".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.talvetra.wwutil.R.id.tosat_msg)).getText().toString()));
        assertFalse(me.hideMyFeedsFrom.contains(other.wowoxId));
        dontSeeHis.setChecked(true);
        await(() -> me.hideTheirFeeds.contains(other.wowoxId));
    }
}
