package com.talvetra.business_mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.talvetra.business_mine.R;
import com.talvetra.framework.bean.profile.company.CompanyBean;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.CompanyModel;
import unnamed.HttpRequest;

/** Adding, editing and deleting a company entry through EditCompanyPresenter against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditCompanyPresenterTest {

    private ApiServer server;
    private Activity activity;
    private EditCompanyContract.View view;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = () -> activity;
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
    public void addingACompanyStoresItAndOffersColleaguesBeforeClosing() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000131");
        CompanyModel model = new CompanyModel();
        model.sendCompany("星河科技");
        model.sendJob("工程师");
        model.sendEndY("2019年");
        model.sendEndM("至今");

        new EditCompanyPresenter(view, model).submission();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancle) != null
                && ShadowDialog.getLatestDialog().isShowing());

        assertEquals(1, me.companies.size());
        ApiStore.Company saved = me.companies.get(0);
        assertEquals("星河科技", saved.company);
        assertEquals("工程师", saved.job);
        assertEquals("2019年", saved.startDate);
        assertEquals("至今", saved.endDate);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("已更新公司信息", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());

        prompt.findViewById(R.id.cancle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void editingFromTheFeedUpdatesTheEntryAndClosesWithoutPrompt() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000132");
        ApiStore.Company existing = new ApiStore.Company();
        existing.id = 77;
        existing.company = "旧公司";
        me.companies.add(existing);
        CompanyBean bean = new CompanyBean();
        bean.id = 77;
        bean.company = "旧公司";
        CompanyModel model = new CompanyModel();
        model.receiveData(bean);
        model.setFromFeed(true);
        model.sendCompany("新公司");

        new EditCompanyPresenter(view, model).submission();
        await(() -> activity.isFinishing());

        assertEquals(1, me.companies.size());
        assertEquals("新公司", me.companies.get(0).company);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || shown.findViewById(R.id.cancle) == null);
    }

    @Test
    public void deletingAnUnknownEntryKeepsTheScreenOpen() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000133");
        CompanyBean bean = new CompanyBean();
        bean.id = 5;
        CompanyModel model = new CompanyModel();
        model.receiveData(bean);
        EditCompanyPresenter presenter = new EditCompanyPresenter(view, model);

        presenter.deleteCompany();
        // the process dialog goes away once the server's refusal is back
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());

        assertFalse(activity.isFinishing());
        assertEquals(0, me.companies.size());
    }
}
