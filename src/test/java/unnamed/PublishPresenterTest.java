package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.talvetra.framework.album.model.Photo;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Publishing a feed: the content is checked, photos uploaded, and the feed sent to the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishPresenterTest {

    private ApiServer server;
    private FragmentActivity activity;
    private PublishPresenter presenter;
    private PContentLiveData content;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PublishViewModel vm = ViewModelProviders.of(activity).get(PublishViewModel.class);
        content = vm.getContentLiveData();
        presenter = new PublishPresenter();
        // as PublishActivity joins them: a published bean is sent
        vm.getPublishLiveData().observe(activity, presenter::doPublish);
        presenter.attachView(new IPublishInterface.IView() {
            @Override
            public FragmentActivity getBaseActivity() {
                return activity;
            }

            @Override
            public void hideProgressDialog() {
            }

            @Override
            public void showProgressDialog() {
            }
        });
        presenter.initialize();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textFeedIsSentAndTheScreenCloses() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000061");
        content.getData().setText("今天天气不错");

        presenter.checkPublishContentValid(PublishPresenter.STEP_CHECK_START, content.getData());
        waitFor(() -> !server.getStore().feeds.isEmpty() && activity.isFinishing());

        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals("今天天气不错", feed.text);
        assertEquals(me.wowoxId, feed.authorWowoxId);
        assertEquals(3, feed.type);
        assertTrue(feed.targetWowoxIds.isEmpty());
    }

    @Test
    public void photosAreUploadedAsEditedAndSentAsGuids() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000062");
        Photo photo = new Photo(1, png("pick.png", 40, 30).getAbsolutePath());
        photo.mimeType = "image/png";
        // what ImageEditActivity hands back through the preview
        photo.editedPath = png("edited.png", 20, 10).getPath();
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo);
        content.getData().setType(PContentBean.MEDIA_TYPE_IMAGE);
        content.getData().setPhotos(photos);

        presenter.checkPublishContentValid(PublishPresenter.STEP_CHECK_START, content.getData());
        // the answer is handled here, not in the next test's looper
        waitFor(() -> !server.getStore().feeds.isEmpty() && activity.isFinishing());

        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals(2, feed.type);
        // public unless the privacy switch says friends only; the media type is not the permission
        assertEquals(0, feed.permission);
        assertEquals(1, feed.guids.size());
        String imageId = feed.guids.get(0).getAsJsonObject().get("imageId").getAsString();
        byte[] sent = server.getStore().images.get(imageId);
        assertEquals(20, android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void emptyContentIsRefusedWithoutARequest() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000063");
        content.getData().setText("   ");

        presenter.checkPublishContentValid(PublishPresenter.STEP_CHECK_START, content.getData());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getStore().feeds.isEmpty());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
