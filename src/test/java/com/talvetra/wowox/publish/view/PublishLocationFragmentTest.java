package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.lanrerix.basedataobjectbox.feed.DbLocation;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.PContentBean;
import unnamed.PLocationItemModel;
import unnamed.PublishViewModel;

/** The publish location step: the fix from the location stand-in lists the API stand-in's nearby sites; a pick sets the location. */
@RunWith(RobolectricTestRunner.class)
public class PublishLocationFragmentTest {

    private ApiServer server;
    private FragmentActivity activity;
    private PublishLocationFragment fragment;
    private RecyclerView list;
    private final List<PContentBean> published = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        DelHisFeedListPresenterImplTest.signIn(server, "13800000071");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // by Tiananmen: the Beijing places are within reach, the Shanghai one is not
        AMapLocationClient.setStandInLocation(new double[]{39.9087, 116.3975, 30});

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as PublishActivity joins them: the content is observed through the activity's PublishViewModel
        ViewModelProviders.of(activity).get(PublishViewModel.class).getContentLiveData()
                .observe(activity, published::add);
        fragment = new PublishLocationFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        list = activity.findViewById(R.id.locationList);
        waitFor(() -> list.getAdapter() != null);
        // what the step group does once the step is loaded
        fragment.onStepIn();
    }

    @After
    public void tearDown() {
        AMapLocationClient.setStandInLocation(null);
        server.stop();
    }

    @Test
    public void listsNearbySitesAndPickingOneSetsTheLocation() throws Exception {
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        waitFor(() -> !adapter.getDataList().isEmpty());

        List<String> names = names(adapter);
        assertEquals(5, names.size());
        assertEquals("天安门广场", names.get(0));
        assertTrue(!names.contains("外滩"));

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // row 0 is the search header
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DbLocation picked = published.get(published.size() - 1).getLocation();
        assertEquals(names.get(1), picked.name);
        assertEquals(names.get(1), ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.locationItemName)).getText().toString());
    }

    @Test
    public void typingInTheSearchRowAsksAgainWithTheKeyword() throws Exception {
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataList().size() == 5);

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_view)).setText("大学");
        waitFor(() -> adapter.getDataList().size() == 2);

        List<String> names = names(adapter);
        assertTrue(names.contains("北京大学"));
        assertTrue(names.contains("清华大学"));
    }

    @Test
    public void theLastTextTypedRightAfterARequestIsStillSearched() throws Exception {
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataList().size() == 5);

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        EditText search = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_view);
        search.setText("北京");
        search.setText("北京大学");
        for (int i = 0; i < 500 && adapter.getDataList().size() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        assertEquals(1, adapter.getDataList().size());
        assertEquals("北京大学", names(adapter).get(0));
    }

    private static List<String> names(CementAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (CementModel<?> m : adapter.getDataList()) {
            names.add(((PLocationItemModel) m).getLocationData().name);
        }
        return names;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
