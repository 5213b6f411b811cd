package com.talvetra.business_friend;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.view.FaceTimeSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.HttpRequest;

/** The friend tab's FaceTime footer: a tap shows the FaceTime splash and its red dot goes for good. */
@RunWith(RobolectricTestRunner.class)
public class FriendFaceTimeFooterTest {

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

    private static View footer(RecyclerView list) {
        DelHisFeedListPresenterImplTest.layOut(list);
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void tappingTheFooterShowsTheSplashAndHidesTheRedDot() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000311");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, footer(list).findViewById(R.id.redDot).getVisibility());

        footer(list).findViewById(R.id.content).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof FaceTimeSplash);
        await(() -> footer(list).findViewById(R.id.redDot).getVisibility() == View.GONE);
    }
}
