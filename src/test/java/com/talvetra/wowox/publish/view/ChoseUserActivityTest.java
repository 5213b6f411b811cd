package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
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

import unnamed.FriendItemModel;
import unnamed.HttpRequest;
import unnamed.PContentBean;
import unnamed.PublishViewModel;

/** The friend picker on "/app/choseUser": friends from the API stand-in; at most three are cued. */
@RunWith(RobolectricTestRunner.class)
public class ChoseUserActivityTest {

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
    public void aFourthFriendIsRefusedOnceThreeAreChosen() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000082");
        for (int i = 0; i < 4; i++) {
            ApiStore.User friend = server.getStore().newUser();
            friend.nickName = "F" + i;
            me.friends.add(friend.wowoxId);
            friend.friends.add(me.wowoxId);
        }

        ChoseUserActivity activity = Robolectric.buildActivity(ChoseUserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.friendList);
        CementAdapter[] adapter = new CementAdapter[1];
        for (int i = 0; i < 500 && (adapter[0] == null || adapter[0].getDataList().size() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            adapter[0] = (CementAdapter) list.getAdapter();
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // row 0 is the search header
        for (int row = 1; row <= 4; row++) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        PContentBean content = ViewModelProviders.of(activity).get(PublishViewModel.class).getContentLiveData().getData();
        assertEquals(3, content.getFriendList().size());
        assertFalse(((FriendItemModel) adapter[0].getDataList().get(3)).isSelected());
        assertTrue(((FriendItemModel) adapter[0].getDataList().get(3)).isHasLimit());
        assertTrue(activity.findViewById(R.id.friendConfirm).isEnabled());
    }
}
