package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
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
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.mmhttp.server.ApiError;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.business_feed.view.FeedDetailActivity;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ApiPaths;
import unnamed.FeedCardMoodModel;
import unnamed.FeedMultiImageModel;
import unnamed.FeedPagerAdapter;
import unnamed.FriendItemModel;
import unnamed.HttpRequest;
import unnamed.MProcessDialog;
import unnamed.Router;

/**
 * Publishing a feed as the home's mood card opens "/app/publish": a photo from the media screen's
 * album, text, a friend @-ed in the friend step, a place from the location step and the privacy
 * switch are sent to the API stand-in, and the home list and the feed's detail show it. A publish
 * shows its spinner while it runs, ends in a failure it tells of when its photo is gone, and needs
 * no location fix.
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
    public void aMoodFromTheHomeWithAnAlbumPhotoFriendPlaceAndPrivacyIsSentAndShownInTheListAndDetail() throws Exception {
        WowoBaseApplication app = WowoAppHelper.getWowoApp();
        ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000081");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        me.friends.add(bob.wowoxId);
        bob.friends.add(me.wowoxId);
        photoInTheAlbum();

        PublishActivity activity = publishFromTheMoodCard(app);
        assertEquals("开心", ((TextView) activity.findViewById(R.id.carContentMoodText)).getText().toString());
        pickTheAlbumPhoto(activity);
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
        click(activity, R.id.carContentPrivacyText);

        click(activity, R.id.toolbarNextText);
        await(() -> !server.getStore().feeds.isEmpty() && activity.isFinishing());

        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals("周末去爬山", feed.text);
        assertEquals(2, feed.type);
        assertEquals(1, feed.guids.size());
        assertEquals(bob.wowoxId, feed.targetWowoxIds.get(0));
        assertTrue(feed.siteInfo.contains(place));
        assertEquals(1, feed.emojiId);
        // the privacy switch: friends only
        assertEquals(1, feed.permission);

        // back on the home list: the feed with its photo as the server serves it
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager homePager = home.findViewById(R.id.feedViewPager);
        await(() -> homePager.getAdapter() != null && homePager.getAdapter().getCount() > 0);
        FeedMultiImageModel first = (FeedMultiImageModel) (Object) ((FeedPagerAdapter) homePager.getAdapter()).getData().get(0);
        assertEquals("周末去爬山", first.getHolder().getContentText().getText().toString());
        ImageView listed = first.getHolder().getImageView1();
        await(() -> listed.getDrawable() instanceof BitmapDrawable);

        // its detail: the photo, the place after the time, and the mood
        Router.getInstance().build("/Feed/FeedDetail").withString("fid", feed.fid).navigation(app);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = detail.findViewById(com.talvetra.business_feed.R.id.feedDetailList);
        // head with the photo, the text, the common row, the footer
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        DelHisFeedListPresenterImplTest.layOut(rows);
        ImageView shown = rows.getChildAt(0).findViewById(com.talvetra.business_feed.R.id.feedContentImage);
        await(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(com.talvetra.business_feed.R.id.feedMoodTips).getVisibility());
        // the loaded photo makes the head taller: a tall list keeps the common row on screen
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        TextView date = rows.getChildAt(2).findViewById(com.talvetra.business_feed.R.id.feedDetailDate);
        assertTrue(date.getText().toString().endsWith("  ·  " + place));
    }

    @Test
    public void aPublishShowsItsSpinnerWhileItRunsNoneAfterItFailsAndGoesThroughWithoutALocationFix() throws Exception {
        AMapLocationClient.setStandInLocation(null);
        WowoBaseApplication app = WowoAppHelper.getWowoApp();
        FeedListViewTest.signInAs(server, app, "13800000082");
        photoInTheAlbum();
        PublishActivity activity = publishFromTheMoodCard(app);
        pickTheAlbumPhoto(activity);

        // the server refuses the photo's upload: the publish fails and says so
        ApiServer.Route upload = server.register(ApiPaths.MULTI_IMAGE_UPLOAD_PATH, call -> {
            throw new ApiError(ApiError.BAD_PARAM, "上传失败");
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.toolbarNextText).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof MProcessDialog && spinner.isShowing());
        await(() -> !spinner.isShowing());
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getStore().feeds.isEmpty());

        // with the upload taken again, the same publish goes through, with no location fix
        server.register(ApiPaths.MULTI_IMAGE_UPLOAD_PATH, upload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.toolbarNextText).performClick();
        assertTrue(spinner.isShowing());
        await(() -> !server.getStore().feeds.isEmpty() && activity.isFinishing());
        assertFalse(spinner.isShowing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getStore().feeds.get(0).guids.size());
    }

    /** The home's mood card (nothing posted today) opens "/app/publish" with the tapped mood. */
    private static PublishActivity publishFromTheMoodCard(WowoBaseApplication app) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 0)).setup().get();
        ViewPager pager = home.findViewById(R.id.feedViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0) instanceof FeedCardMoodModel);
        RecyclerView moods = ((FeedCardMoodModel) (Object) ((FeedPagerAdapter) pager.getAdapter()).getData().get(0)).getHolder().getMoodList();
        DelHisFeedListPresenterImplTest.layOut(moods);
        moods.getChildAt(0).findViewById(com.talvetra.business_feed.R.id.image).performClick();
        Intent publishIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publishIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PublishActivity.class, publishIntent).setup().get();
    }

    /** The media button opens "/app/medias" on its album page; the photo picked there comes back. */
    private static void pickTheAlbumPhoto(PublishActivity activity) throws Exception {
        click(activity, R.id.carContentOperateMedia);
        ShadowActivity.IntentForResult media = shadowOf(activity).getNextStartedActivityForResult();
        PublishMediasActivity medias = Robolectric.buildActivity(PublishMediasActivity.class, media.intent).setup().get();
        RecyclerView grid = medias.findViewById(R.id.rl_recycler_all);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        DelHisFeedListPresenterImplTest.layOut(grid);
        grid.getChildAt(1).findViewById(R.id.iv_item_select).performClick();
        medias.findViewById(R.id.rightText).performClick();
        assertTrue(medias.isFinishing());
        shadowOf(activity).receiveResult(media.intent, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
    }

    /** One photo in the device's album, as MediaStore answers it. */
    public static File photoInTheAlbum() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height",
                "duration", "_size", "date_added", "bucket_id", "bucket_display_name"});
        rows.addRow(new Object[]{1, file.getPath(), "image/png", 40, 30, 0, file.length(), 1000, "1", "Camera"});
        ChatSelectImageFragmentTest.MediaProvider.answer =
                uri -> uri.equals(MediaStore.Files.getContentUri("external")) ? rows : null;
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        return file;
    }

    /** Taps a view once the no-double-click window of the screen's click listener has passed. */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
