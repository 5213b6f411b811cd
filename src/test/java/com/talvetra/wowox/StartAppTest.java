package com.talvetra.wowox;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as StartApp starts it: the launcher of the manifest is MainActivity, shown; a
 * goto_info goes through TransferAvtivity, which sends a logged-out user to sign in.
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
    public void launcherIsMainActivityShown() throws Exception {
        Activity shown = StartApp.launch(RuntimeEnvironment.getApplication(), null, null);

        assertTrue(shown instanceof MainActivity);
        assertSame(shown, MainActivity.getCurrent());
        assertTrue(StartApp.viewTree(shown.getWindow().getDecorView()).contains("#main_tab_bar"));
    }

    @Test
    public void aGotoInfoForALoggedOutUserOpensSignIn() throws Exception {
        Activity shown = StartApp.launch(RuntimeEnvironment.getApplication(), null, "[title|goto_main|{}]");

        assertTrue(shown instanceof SignInUpActivity);
    }
}
