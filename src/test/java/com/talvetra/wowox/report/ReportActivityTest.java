package com.talvetra.wowox.report;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.report.view.ReportActivity;
import com.talvetra.wowox.report.view.ReportDetailsFragment;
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

/** Report a user ("/setting/report"): pick a reason from the server's list, then send the details. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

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

    private static RecyclerView list(ReportActivity activity) {
        RecyclerView list = activity.getCurrentStep().requireView().findViewById(R.id.recyclerView);
        DelHisFeedListPresenterImplTest.layOut(list);
        return list;
    }

    @Test
    public void reasonThenDetailsSendsTheReportAndCloses() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000141");
        ApiStore.User other = server.getStore().newUser();

        Router.getInstance().build("/setting/report").withString("wowoxId", other.wowoxId).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ReportActivity activity = (ReportActivity) Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        await(() -> activity.getCurrentStep() != null && activity.getCurrentStep().getView() != null
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 3);
        list(activity).getChildAt(1).performClick();
        await(() -> activity.getCurrentStep() instanceof ReportDetailsFragment
                && activity.getCurrentStep().getView() != null);
        View next = activity.findViewById(R.id.toolbarNext);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        await(activity::isFinishing);

        assertEquals(1, server.getStore().reports.size());
        ApiStore.Report report = server.getStore().reports.get(0);
        assertEquals(me.wowoxId, report.reporter);
        assertEquals(other.wowoxId, report.targetWowoxId);
    }
}
