package com.talvetra.wowox.search;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.bean.profile.school.SchoolBean;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import unnamed.HttpRequest;

/** Search school: the typed name is looked up on the API server and a picked row is handed back. */
@RunWith(RobolectricTestRunner.class)
public class SearchSchoolPresenterTest implements ISearchSchoolInterface.IView {

    private ApiServer server;
    private BaseActivity activity;
    private String shownName = "";
    private Boolean listVisible;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        HttpRequest.init(app);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void setSchoolNameVisibility(boolean visible) {
        listVisible = visible;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void updateSchoolName(String text) {
        shownName = text;
    }

    @Test
    public void typedNameListsMatchingSchoolsAndThePickedOneIsReturned() throws Exception {
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SearchSchoolPresenter presenter = new SearchSchoolPresenter();
        presenter.attachView(this);
        presenter.setAdapter(list);

        presenter.querySchoolListApi("北京");
        assertEquals(Boolean.TRUE, listVisible);
        await(() -> list.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(list);
        list.getChildAt(1).performClick();

        assertEquals("北京师范大学", shownName);
        assertFalse(listVisible);
        assertEquals(0, list.getAdapter().getItemCount());
        // Showing the picked name changes the text once: that change sends no query.
        presenter.querySchoolListApi(shownName);
        presenter.backWithResult();

        ShadowActivity shadow = shadowOf((Activity) activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        SchoolBean school = result.getParcelableExtra("schoolBean");
        assertEquals("北京师范大学", school.schoolName);
        assertTrue(activity.isFinishing());
    }
}
