package com.talvetra.wowox.search;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FeedCardSchoolModel;
import unnamed.FeedPagerAdapter;
import unnamed.HttpRequest;

/** The home list's school card opens the school search; the school picked there is added to my profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchSchoolActivityTest {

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

    /** The main screen opened on its home tab. */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
    }

    /** The home tab's school card, after the mood card, shown while my profile has no school. */
    private static FeedCardSchoolModel schoolCard(ViewPager pager) throws Exception {
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        return (FeedCardSchoolModel) (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(1);
    }

    /** Types 清华 in the search and taps the one school it finds. */
    private static void pickTsinghua(SearchSchoolActivity search) throws Exception {
        ((EditText) search.findViewById(R.id.schoolSearch)).setText("清华");
        LoadMoreRecyclerView list = search.findViewById(R.id.schoolNameList);
        await(() -> list.getAdapter().getItemCount() == 1);
        DelHisFeedListPresenterImplTest.layOut(list);
        list.getChildAt(0).performClick();
    }

    @Test
    public void schoolPickedFromTheCardsSearchIsAddedToMyProfile() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000481");
        // no school in my profile: the home list has the school card (after the mood card)
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        FeedCardSchoolModel card = schoolCard(pager);

        card.getHolder().getEditNameView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10011, started.requestCode);
        assertEquals(SearchSchoolActivity.class.getName(), started.intent.getComponent().getClassName());

        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, started.intent).setup().get();
        pickTsinghua(search);
        assertEquals("清华大学", ((EditText) search.findViewById(R.id.schoolSearch)).getText().toString());
        search.findViewById(R.id.toolbarNext).performClick();
        assertTrue(search.isFinishing());

        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("清华大学", card.getHolder().getEditNameView().getText().toString());
        card.getHolder().getEditCompleteView().performClick();
        await(() -> me.schools.size() == 1);
        assertEquals(1002, me.schools.get(0).scid);
        // the list is loaded again, without the school card
        await(() -> pager.getAdapter().getCount() == 4
                && ((FeedPagerAdapter) pager.getAdapter()).getData().stream().noneMatch(m -> (Object) m instanceof FeedCardSchoolModel));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void leavingTheSearchWithoutChoosingKeepsTheCardsSchool() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000482");
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.feedViewPager);
        FeedCardSchoolModel card = schoolCard(pager);
        card.getHolder().getEditNameView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, started.intent).setup().get();
        pickTsinghua(search);
        search.findViewById(R.id.toolbarNext).performClick();
        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("清华大学", card.getHolder().getEditNameView().getText().toString());

        // opened again and left with the back arrow
        card.getHolder().getEditNameView().performClick();
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        SearchSchoolActivity left = Robolectric.buildActivity(SearchSchoolActivity.class, again.intent).setup().get();
        left.findViewById(R.id.toolbarBack).performClick();
        assertTrue(left.isFinishing());
        shadowOf(main).receiveResult(again.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertEquals("清华大学", card.getHolder().getEditNameView().getText().toString());
        assertTrue(card.getHolder().getEditCompleteView().isEnabled());
    }
}
