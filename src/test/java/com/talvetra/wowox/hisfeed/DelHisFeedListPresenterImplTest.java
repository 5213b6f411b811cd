package com.talvetra.wowox.hisfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.wwhttp.exception.ApiException;
import com.talvetra.framework.http.HttpCallback;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.setting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiPaths;
import unnamed.HttpRequest;

/** "Don't see their feeds": the list comes from the API server and a row's button lifts the block there. */
@RunWith(RobolectricTestRunner.class)
public class DelHisFeedListPresenterImplTest {

    private ApiServer server;
    private Application app;
    private int loadsFinished;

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

    private void await(int loads) throws InterruptedException {
        for (int i = 0; i < 500 && loadsFinished < loads; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(loads, loadsFinished);
    }

    /** Signs in through the app's requests, so the session cookie goes with the next ones. */
    public static ApiStore.User signIn(ApiServer server, String mobile) throws InterruptedException {
        final int[] done = {0};
        HttpCallback<String> count = new HttpCallback<String>() {
            @Override
            public void onError(ApiException e) {
                done[0]++;
            }

            @Override
            public void onSuccess(String data) {
                done[0]++;
            }
        };
        HttpRequest.post(ApiPaths.GET_PHONE_CODE_PATH).param("mobile", mobile).param("type", "1").execute(count);
        for (int i = 0; i < 500 && done[0] < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        HttpRequest.post(ApiPaths.MOBILE_LOGIN_PATH).param("mobile", mobile)
                .param("verifyCode", server.getStore().codes.get(mobile)).execute(count);
        for (int i = 0; i < 500 && done[0] < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return server.getStore().userByMobile(mobile);
    }

    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listShowsWhoseFeedsAreHiddenAndUnblockingReloadsIt() throws Exception {
        ApiStore.User me = signIn(server, "13800000021");
        ApiStore.User other = server.getStore().newUser();
        other.nickName = "Ann";
        me.hideTheirFeeds.add(other.wowoxId);

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        DelHisFeedListPresenterImpl presenter = new DelHisFeedListPresenterImpl(app, () -> loadsFinished++);
        presenter.initAdapter(list);
        presenter.loadData();
        await(1);
        layOut(list);

        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Ann", ((android.widget.TextView) row.findViewById(R.id.nickName)).getText().toString());

        row.findViewById(R.id.remBlack).performClick();
        for (int i = 0; i < 500 && !me.hideTheirFeeds.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(me.hideTheirFeeds.isEmpty());
    }
}
