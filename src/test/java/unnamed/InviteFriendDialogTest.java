package unnamed;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvetra.framework.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.view.viewpager.invite.InviteViewPager;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The invite dialog pages through the invite cards the server holds. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendDialogTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(WowoAppHelper.getWowoApp());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServersCardsAndClosesOnATapOutside() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000401");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteFriendDialog dialog = new InviteFriendDialog(activity);
        dialog.show();
        InviteViewPager pager = dialog.findViewById(R.id.invite_view_pager);
        await(() -> pager.getChildCount() > 0);

        TextView title = pager.getChildAt(0).findViewById(R.id.invite_title);
        assertEquals("邀请同学", title.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tips_invite_friends).getVisibility());
        dialog.findViewById(R.id.invite_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
