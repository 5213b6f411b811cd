package com.talvetra.business_mine.companysearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talvetra.business_mine.R;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.momo.android.view.MomoSwitchButton;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HttpRequest;
import unnamed.Router;

import static com.talvetra.testing.Wait.await;

@RunWith(RobolectricTestRunner.class)
public class CompanySearchActivityTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ApiStore.User worksAt(ApiStore.User u, int companyId) {
        ApiStore.Company c = new ApiStore.Company();
        c.companyId = companyId;
        u.companies.add(c);
        return u;
    }

    private CompanySearchActivity open(int companyId) {
        Router.getInstance().build("/mine/CompanySearch").withInt("company_search_cate_id", companyId)
                .withString("company_search_title", "Acme").withString("company_search_type", "1").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CompanySearchActivity.class, started).setup().get();
    }

    @Test
    public void colleaguesAreListedAndAgreeingMakesFriends() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000161");
        ApiStore.User ann = worksAt(server.getStore().newUser(), 7);
        ann.nickName = "Ann";
        worksAt(server.getStore().newUser(), 8);
        // Ann asked me to be friends: her row offers to agree
        ann.requestsOut.add(me.wowoxId);
        me.requestsIn.add(ann.wowoxId);

        CompanySearchActivity screen = open(7);
        LoadMoreRecyclerView list = screen.findViewById(R.id.recyclerView);
        // the common-friends switch and Ann
        await(() -> {
            if (list.getAdapter().getItemCount() != 2) {
                return false;
            }
            DelHisFeedListPresenterImplTest.layOut(list);
            return list.getChildAt(1) != null && list.getChildAt(1).findViewById(R.id.nickName) != null;
        });
        assertEquals("Acme", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("Ann", ((TextView) list.getChildAt(1).findViewById(R.id.nickName)).getText().toString());

        list.getChildAt(1).findViewById(R.id.toInteraction).performClick();
        await(() -> ((CompanySearchModel) ((CementAdapter) list.getAdapter())
                .getDataList().get(0)).getData().relationStatus == 3);
        assertTrue(me.friends.contains(ann.wowoxId));
    }

    @Test
    public void loadingMoreListsEveryColleagueOnce() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000165");
        List<String> colleagues = new ArrayList<>();
        for (int i = 0; i < 53; i++) {
            colleagues.add(worksAt(server.getStore().newUser(), 5).wowoxId);
        }

        CompanySearchActivity screen = open(5);
        LoadMoreRecyclerView list = screen.findViewById(R.id.recyclerView);
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        // a full first page of 50 offers more
        await(() -> adapter.getDataList().size() == 50 && adapter.hasMore());
        DelHisFeedListPresenterImplTest.layOut(list);
        list.scrollBy(0, 100_000);
        await(() -> !adapter.hasMore());
        List<String> listed = new ArrayList<>();
        for (Object row : adapter.getDataList()) {
            listed.add(((CompanySearchModel) row).getData().wowoxId);
        }
        assertEquals(colleagues, listed);
    }

    @Test
    public void switchKeepsOnlyColleaguesWithCommonFriends() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000162");
        ApiStore.User bob = server.getStore().newUser();
        ApiStore.User ann = worksAt(server.getStore().newUser(), 9);
        worksAt(server.getStore().newUser(), 9);
        for (ApiStore.User u : new ApiStore.User[]{me, ann}) {
            u.friends.add(bob.wowoxId);
            bob.friends.add(u.wowoxId);
        }

        CompanySearchActivity screen = open(9);
        LoadMoreRecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        DelHisFeedListPresenterImplTest.layOut(list);
        MomoSwitchButton commonOnly = list.getChildAt(0).findViewById(R.id.switchButton);
        commonOnly.setChecked(true);
        await(() -> list.getAdapter().getItemCount() == 2);
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        assertEquals(ann.wowoxId, ((CompanySearchModel) adapter.getDataList().get(0)).getData().wowoxId);
        // back to everyone: the first page is still held
        commonOnly.setChecked(false);
        assertEquals(3, adapter.getItemCount());
    }
}
