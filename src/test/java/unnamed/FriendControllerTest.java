package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.publish.view.ChoseUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The publish friend list that FriendController shows: clearing and restoring the chosen friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendControllerTest {

    private ApiServer server;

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
    public void clearSelectedUnmarksTheChosenFriendAndRestoreSelectedMarksItAgain() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000483");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);

        ChoseUserActivity activity = Robolectric.buildActivity(ChoseUserActivity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        FriendController controller = new FriendController(activity, list, null);
        controller.initialize();
        controller.show();
        CementAdapter adapter = (CementAdapter) list.getAdapter();
        for (int i = 0; i < 500 && adapter.getDataList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // row 0 is the add-friend header
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FriendItemModel row = (FriendItemModel) adapter.getDataList().get(0);
        assertTrue(row.isSelected());

        controller.clearSelected();
        assertFalse(row.isSelected());

        controller.restoreSelected();
        assertTrue(row.isSelected());
    }
}
