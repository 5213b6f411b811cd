package com.talvetra.wowox.setting;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.event.WChatSignEvent;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.setting.view.SettingAccountFragment;
import com.talvetra.wowox.setting.view.SettingActivity;
import com.talvetra.wowox.setting.view.SettingFragment;
import com.talvetra.wowox.signInUp.bind.BindActivity;
import com.talvetra.wowox.signInUp.bind.BindWeChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import unnamed.EventBus;
import unnamed.HttpRequest;
import unnamed.Router;

/** The account page of the settings: the bound mobile shows masked, and WeChat is bound through "/app/bind". */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountFragmentTest {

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

    private static String rowText(SettingActivity activity, int row) {
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.arrow_text)).getText().toString();
    }

    @Test
    public void accountPageShowsTheMobileAndBindsWeChat() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000431");
        Router.getInstance().build("/setting/main").navigation(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> settings.getCurrentStep() instanceof SettingFragment && settings.getCurrentStep().getView() != null
                && settings.getSettingModel().fetchDataSuc());

        list(settings).getChildAt(0).performClick();
        await(() -> settings.getCurrentStep() instanceof SettingAccountFragment
                && settings.getCurrentStep().getView() != null && list(settings).getChildCount() >= 2);
        assertEquals("138****0431", rowText(settings, 0));

        list(settings).getChildAt(1).performClick();
        ShadowActivity.IntentForResult bindIntent = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(BindActivity.class.getName(), bindIntent.intent.getComponent().getClassName());
        assertEquals(10003, bindIntent.requestCode);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent.intent).setup().get();
        await(() -> bind.getCurrentStep() instanceof BindWeChatFragment);

        // what the WeChat SDK's answer to the auth request hands on
        EventBus.post(new WChatSignEvent("wx-code-1"));
        await(bind::isFinishing);
        assertEquals("wx-code-1", me.wechatUnionId);
        assertEquals(10003, shadowOf(bind).getResultCode());

        shadowOf(settings).receiveResult(bindIntent.intent, 10003, shadowOf(bind).getResultIntent());
        assertEquals("wx-code-1", rowText(settings, 1));
    }
}
