package com.talvetra.wowox.imageborwser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.utils.image.ImageBrowserLauncher;
import com.talvetra.wowox.R;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.talvetra.business_feed.view.FeedDetailActivity;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UploadImageBean;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.framework.view.recyclerview.LoadMoreRecyclerView;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.HttpRequest;
import unnamed.Router;
import unnamed.UploadCallback;
import unnamed.UploadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The image browser opened by ImageBrowserLauncher on two local images (swipe to the second and save it), and from a
 * feed detail's image on the images uploaded to the API stand-in (save one).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    public static File png(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void swipesToTheSecondImageAndSavesItToTheAlbum() throws Exception {
        File red = png("red.png", Color.RED, 40, 30);
        File green = png("green.png", Color.GREEN, 60, 20);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SparseArray<ImageView> thumbs = new SparseArray<>();
        thumbs.put(0, new ImageView(host));
        thumbs.put(1, new ImageView(host));
        ImageBrowserLauncher.create(host).openFromUrls(thumbs.get(0), thumbs, Arrays.asList(red.getPath(), green.getPath()));

        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ViewPager pager = browser.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.indexProvider)).getText().toString());

        pager.findViewById(1).findViewById(R.id.imageview).performLongClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(com.talvetra.momo.android.R.id.listview);
        actions.performItemClick(null, 0, 0);

        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wowox"), "green.png");
        await(saved::isFile);
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(Color.GREEN, out.getPixel(30, 10));
    }

    @Test
    public void aFeedDetailImageOpensInTheBrowserAndSavesTheUploadedFile() throws Exception {
        WowoBaseApplication app = WowoAppHelper.getWowoApp();
        ApiServer server = ApiServer.start();
        try {
            HttpRequest.init(app);
            ApiStore.User me = FeedListViewTest.signInAs(server, app, "13800000701");
            // two photos uploaded as publishing uploads them, in a feed of mine
            File red = png("red.png", Color.RED, 40, 30);
            File green = png("green.png", Color.GREEN, 60, 40);
            AtomicReference<UploadImageBean> uploaded = new AtomicReference<>();
            UploadHelper.INSTANCE.uploadImage(UploadHelper.TYPE_IMAGE_FEED, Arrays.asList(red, green), new UploadCallback() {
                public void onStart() {
                }

                public void onProgress(long current, long total, String uuid) {
                }

                public void onSuccess(UploadImageBean result) {
                    uploaded.set(result);
                }

                public void onError() {
                }
            });
            Wait.await(() -> uploaded.get() != null);
            ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "at the lake", 1000);
            feed.type = 2;
            for (int i = 0; i < 2; i++) {
                JsonObject guid = new JsonObject();
                guid.addProperty("imageId", uploaded.get().imgIds.get(i));
                guid.addProperty("width", i == 0 ? 40 : 60);
                guid.addProperty("height", i == 0 ? 30 : 40);
                feed.guids.add(guid);
            }

            // the feed's detail: tapping its second image opens the browser on it
            Router.getInstance().build("/Feed/FeedDetail").withString("fid", feed.fid).navigation(app);
            FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            LoadMoreRecyclerView list = detail.findViewById(com.talvetra.business_feed.R.id.feedDetailList);
            Wait.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
            DelHisFeedListPresenterImplTest.layOut(list);
            list.getChildAt(1).findViewById(com.talvetra.business_feed.R.id.feedContentImage).performClick();
            ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            ViewPager pager = browser.findViewById(R.id.viewpager);
            assertEquals(1, pager.getCurrentItem());
            ImageView page = pager.findViewById(1).findViewById(R.id.imageview);
            Wait.await(() -> page.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            assertEquals(60, page.getDrawable().getIntrinsicWidth());

            page.performLongClick();
            ListView actions = ShadowDialog.getLatestDialog().findViewById(com.talvetra.momo.android.R.id.listview);
            actions.performItemClick(null, 0, 0);
            String id = uploaded.get().imgIds.get(1);
            File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wowox"), id + "_B.jpg");
            Wait.await(() -> saved.length() == green.length());
            assertArrayEquals(Files.readAllBytes(green.toPath()), Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop();
            // a picture load still running would call back into the next test's main looper
            Glide.tearDown();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
