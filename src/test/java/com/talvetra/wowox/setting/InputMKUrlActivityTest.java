package com.talvetra.wowox.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talvetra.framework.mk.view.MkWrapActivity;
import com.talvetra.wowox.setting.view.InputMKUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/** The debug page "/setting/mkUrl": a typed web address opens the MK container, anything else is refused. */
@RunWith(RobolectricTestRunner.class)
public class InputMKUrlActivityTest {

    @Test
    public void aTypedUrlOpensTheMkContainer() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("/setting/mkUrl").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InputMKUrlActivity.class.getName(), intent.getComponent().getClassName());
        InputMKUrlActivity screen = Robolectric.buildActivity(InputMKUrlActivity.class, intent).setup().get();
        EditText url = screen.findViewById(R.id.urlEdit);

        url.setText("m.app.example/mk");
        screen.findViewById(R.id.jumpMk).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        url.setText("http://127.0.0.1/mk/index.html");
        screen.findViewById(R.id.jumpMk).performClick();
        Intent mk = shadowOf(screen).getNextStartedActivity();
        assertEquals(MkWrapActivity.class.getName(), mk.getComponent().getClassName());
        assertEquals("http://127.0.0.1/mk/index.html", mk.getStringExtra("mkUrl"));
    }
}
