package com.talvetra.wowox.myfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.setting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HttpRequest;

/** "Don't let them see my feeds": the list of those I hide mine from, and letting one see them again. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedPermissionPresenterImplTest {

    private ApiServer server;
    private int loadsFinished;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsWhoMyFeedsAreHiddenFromAndTheButtonShowsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000031");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Bob";
        me.hideMyFeedsFrom.add(other.wowoxId);
        // only my own list is shown, not the other one
        me.hideTheirFeeds.add(server.getStore().newUser().wowoxId);

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        MyFeedPermissionPresenterImpl presenter = new MyFeedPermissionPresenterImpl(app, () -> loadsFinished++);
        presenter.initAdapter(list);
        presenter.loadData();
        for (int i = 0; i < 500 && loadsFinished < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DelHisFeedListPresenterImplTest.layOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.nickName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.remBlack).performClick();
        for (int i = 0; i < 500 && !me.hideMyFeedsFrom.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(me.hideMyFeedsFrom.isEmpty());
        assertEquals(1, me.hideTheirFeeds.size());
    }
}
