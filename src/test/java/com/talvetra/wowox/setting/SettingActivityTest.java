package com.talvetra.wowox.setting;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.setting.view.SettingAboutFragment;
import com.talvetra.wowox.setting.view.SettingActivity;
import com.talvetra.wowox.setting.view.SettingFragment;
import com.talvetra.wowox.setting.view.SettingVoiceFragment;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;
import com.talvetra.wowox.webview.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.HttpRequest;
import unnamed.Router;

/** The settings ("/setting/main"): read from the API server, a switch set there, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView list(SettingActivity activity) {
        RecyclerView list = activity.getCurrentStep().requireView().findViewById(R.id.recyclerView);
        DelHisFeedListPresenterImplTest.layOut(list);
        return list;
    }

    @Test
    public void voiceSwitchIsSetOnTheServerAndLogOutEndsTheSession() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000151");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Router.getInstance().build("/setting/main").navigation(home.get());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        SettingActivity activity = (SettingActivity) Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        await(() -> activity.getCurrentStep() instanceof SettingFragment && activity.getCurrentStep().getView() != null
                && activity.getSettingModel().fetchDataSuc());

        list(activity).getChildAt(1).performClick();
        await(() -> activity.getCurrentStep() instanceof SettingVoiceFragment
                && activity.getCurrentStep().getView() != null && list(activity).getChildCount() == 4);
        RecyclerView voice = list(activity);
        assertEquals("动态互动通知", ((TextView) voice.getChildAt(1).findViewById(R.id.text)).getText().toString());
        voice.getChildAt(1).findViewById(R.id.switch_btn).performClick();
        await(() -> me.settings.get("interactNotice") == 0);

        activity.onBackPressed();
        await(() -> activity.getCurrentStep() instanceof SettingFragment);
        RecyclerView main = list(activity);
        main.getChildAt(main.getChildCount() - 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !server.getStore().sessions.containsValue(me.wowoxId));
        // XApplication's sign-out: logged out, back to the home screen with GOTO_CODE_G, which opens sign-in
        assertFalse(ObjectBoxUtils.isUserLogin());
        Intent back = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(100001, back.getIntExtra(MainActivity.KEY_GOTO_TABLE, -1));
        home.newIntent(back);
        assertEquals(SignInUpActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
    }

    /** About -> 用户协议和隐私政策 opens the web view on the page the settings answer names. */
    @Test
    public void theAgreementRowOpensThePageTheServerServes() throws Exception {
        FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000152");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Router.getInstance().build("/setting/main").navigation(home.get());
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        SettingActivity activity = (SettingActivity) Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // the server's answer (an answer kept from an earlier start may show first)
        await(() -> activity.getCurrentStep() instanceof SettingFragment && activity.getCurrentStep().getView() != null
                && activity.getSettingModel().getSettingData(1).get(0).url.startsWith(server.getBaseUrl()));

        list(activity).getChildAt(4).performClick();
        await(() -> activity.getCurrentStep() instanceof SettingAboutFragment
                && activity.getCurrentStep().getView() != null);
        RecyclerView about = list(activity);
        assertEquals("用户协议和隐私政策", ((TextView) about.getChildAt(0).findViewById(R.id.text)).getText().toString());
        about.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议和隐私政策"));
        }
    }
}
