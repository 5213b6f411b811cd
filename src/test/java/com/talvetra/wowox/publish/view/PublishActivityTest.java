package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.BaseFeedHomeModel;
import unnamed.FeedPagerAdapter;
import unnamed.FriendItemModel;
import unnamed.HttpRequest;

/**
 * Publishing a feed on "/app/publish": photos from the media screen, text, a friend @-ed in the
 * friend step and a place from the location step are sent to the API stand-in, and the home feed
 * list the screen returns to shows the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocationClient.setStandInLocation(new double[]{39.9087, 116.3975, 30});
    }

    @After
    public void tearDown() {
        AMapLocationClient.setStandInLocation(null);
        server.stop();
    }

    @Test
    public void photoTextFriendAndPlaceAreSentAndTheFeedIsListed() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000081");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);

        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // what the media screen answers with the photos picked there
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo());
        activity.onActivityResult(10010, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE").putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", photos));
        ((EditText) activity.findViewById(R.id.carContentText)).setText("周末去爬山");

        click(activity, R.id.publishChoseUser);
        RecyclerView friends = activity.findViewById(R.id.friendList);
        await(() -> friends.getAdapter() != null && ((CementAdapter) friends.getAdapter()).getDataList().size() == 1);
        assertEquals(bob.wowoxId, ((FriendItemModel) ((CementAdapter) friends.getAdapter()).getDataList().get(0))
                .getFriendData().wowoxId);
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 1600);
        // row 0 is the search header
        friends.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.onBackPressed();
        await(() -> activity.getCurrentStep() instanceof PublishEmptyFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.publishUserAvatar).getVisibility());

        click(activity, R.id.carContentLocationText);
        RecyclerView places = activity.findViewById(R.id.locationList);
        await(() -> places.getAdapter() != null && !((CementAdapter) places.getAdapter()).getDataList().isEmpty());
        places.measure(0, 0);
        places.layout(0, 0, 480, 1600);
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> activity.getCurrentStep() instanceof PublishEmptyFragment);
        String place = ((TextView) activity.findViewById(R.id.carContentLocationText)).getText().toString();
        assertEquals("天安门广场", place);

        click(activity, R.id.toolbarNextText);
        await(() -> !server.getStore().feeds.isEmpty() && activity.isFinishing());

        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals("周末去爬山", feed.text);
        assertEquals(1, feed.guids.size());
        assertEquals(bob.wowoxId, feed.targetWowoxIds.get(0));
        assertTrue(feed.siteInfo.contains(place));

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = home.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        BaseFeedHomeModel<?> first = (BaseFeedHomeModel<?>) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0);
        assertEquals("周末去爬山", first.getHolder().getContentText().getText().toString());
    }

    /** Taps a view once the no-double-click window of the screen's click listener has passed. */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Photo photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hill.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo(1, file.getAbsolutePath());
        photo.mimeType = "image/png";
        return photo;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
