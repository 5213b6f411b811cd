package com.talvetra.wowox.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HttpRequest;
import unnamed.Router;

/** The black list ("/setting/black"): listed from the API server, a row's button lifts the block there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListPresenterImplTest {

    private ApiServer server;
    private Application app;
    private int loadsFinished;
    private RecyclerView list;
    private BlackListPresenterImpl presenter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        HttpRequest.init(app);
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        presenter = new BlackListPresenterImpl(app, () -> loadsFinished++);
        presenter.initAdapter(list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(int loads) throws InterruptedException {
        for (int i = 0; i < 500 && loadsFinished < loads; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(loads, loadsFinished);
    }

    @Test
    public void listShowsBlockedUsersAndRemovingOneReloadsTheList() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000131");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Bob";
        me.black.add(other.wowoxId);

        presenter.loadData();
        await(1);
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.nickName)).getText().toString());

        row.findViewById(R.id.remBlack).performClick();
        await(2);

        assertTrue(me.black.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadStillEndsLoadingAndKeepsTheRows() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000132");
        me.black.add(server.getStore().newUser().wowoxId);
        presenter.loadData();
        await(1);

        // Nothing listens on port 1 of this machine: the request fails.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            presenter.loadData();
            await(2);
        } finally {
            System.setProperty(ApiServer.BASE_URL_PROPERTY, server.getBaseUrl());
        }

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void routeOpensTheScreenWhichListsAndReturnsTheCount() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000133");
        me.black.add(server.getStore().newUser().wowoxId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().build("/setting/black").navigation(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), started.getComponent().getClassName());

        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class, started).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && rows.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        screen.finish();

        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("black_size", -1));
    }
}
