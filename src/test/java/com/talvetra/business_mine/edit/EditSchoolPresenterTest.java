package com.talvetra.business_mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvetra.business_mine.R;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;

/** Adding a school: search its name, pick it, its department and start year, then send it. */
@RunWith(RobolectricTestRunner.class)
public class EditSchoolPresenterTest {

    private ApiServer server;
    private Activity activity;
    private String schoolName;
    private String startDate;
    private String profession;
    private boolean listVisible;

    private final EditSchoolContract.View view = new EditSchoolContract.View() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void setSchoolName(String name) {
            schoolName = name;
        }

        @Override
        public void setStartDate(String date) {
            startDate = date;
        }

        @Override
        public void setProfession(String p) {
            profession = p;
        }

        @Override
        public void setSchoolNameListVisible(boolean visible) {
            listVisible = visible;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void searchedSchoolWithDepartmentAndYearIsAddedToTheProfile() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000141");
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        EditSchoolPresenter presenter = new EditSchoolPresenter(view, false);
        presenter.setSchoolNameListAdapter(list);
        presenter.setNeedRequest(true);

        presenter.preQuerySchoolNameList("北京");
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(listVisible);
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals("北京大学", ((TextView) list.getChildAt(0).findViewById(R.id.schoolName)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals("北京大学", schoolName);
        assertFalse(listVisible);

        // the department list arrives; "无" is put first
        presenter.showDepartmentPicker();
        await(() -> {
            presenter.showDepartmentPicker();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog departments = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无", departments.getListView().getAdapter().getItem(0));
        shadowOf(departments).clickOnItem(2);
        assertEquals("物理学院", profession);

        presenter.showStartTimePicker();
        AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(thisYear), years.getListView().getAdapter().getItem(0));
        shadowOf(years).clickOnItem(1);
        assertEquals(String.valueOf(thisYear - 1), startDate);

        presenter.uploadEditData(1);
        await(() -> !me.schools.isEmpty() && ShadowDialog.getLatestDialog().findViewById(R.id.cancle) != null);

        ApiStore.School saved = me.schools.get(0);
        assertEquals(1001, saved.scid);
        assertEquals("北京大学", saved.schoolName);
        assertEquals("物理学院", saved.profession);
        assertEquals(String.valueOf(thisYear - 1), saved.startDate);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("已更新学校信息", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        prompt.findViewById(R.id.cancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingIsSentWithoutAChosenSchoolAndClearingTheNameClearsTheChoice() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000142");
        EditSchoolPresenter presenter = new EditSchoolPresenter(view, false);
        startDate = "2010";
        profession = "x";

        presenter.uploadEditData(1);
        presenter.setNeedRequest(true);
        presenter.preQuerySchoolNameList("");
        presenter.showStartTimePicker();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(me.schools.isEmpty());
        assertEquals("", startDate);
        assertEquals("", profession);
        assertFalse(listVisible);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
