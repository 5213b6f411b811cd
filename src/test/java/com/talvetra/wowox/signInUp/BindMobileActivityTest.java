package com.talvetra.wowox.signInUp;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.signInUp.bind.BindMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import unnamed.HttpRequest;
import unnamed.Router;

/** Bind a phone number ("/app/mobile"): the code the server sent binds the number to the account. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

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

    @Test
    public void codeSentToTheNewNumberBindsIt() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000171");
        Router.getInstance().build("/app/mobile").withString("KEY_BIND_FROM", "click")
                .withBoolean("on_result_value", true).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.phoneNum)).setText("13900000172");
        activity.findViewById(R.id.reSend).performClick();
        await(() -> server.getStore().codes.containsKey("13900000172"));
        ((EditText) activity.findViewById(R.id.verifyCode)).setText(server.getStore().codes.get("13900000172"));
        assertTrue(activity.findViewById(R.id.signNext).isEnabled());
        activity.findViewById(R.id.signNext).performClick();
        await(activity::isFinishing);

        assertEquals("13900000172", me.mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000172", ObjectBoxUtils.getMobileBind());
    }
}
