package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.framework.bean.UploadImageBean;
import com.talvetra.framework.bean.UploadResult;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** UploadHelper sends the files' bytes to the API stand-in and hands back the ids it gave them. */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    private ApiServer server;
    private final List<String> events = new ArrayList<>();
    private UploadImageBean images;

    private final UploadCallback callback = new UploadCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(long current, long total, String uuid) {
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }

        @Override
        public void onSuccess(UploadImageBean result) {
            images = result;
            events.add("success");
        }

        @Override
        public void onError() {
            events.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        HttpRequest.init(RuntimeEnvironment.getApplication());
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

    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void imagesAreStoredByTheServerAndTheirIdsComeBackInOrder() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000601");
        byte[] first = {1, 2, 3, 4};
        byte[] second = {9, 8, 7};
        UploadHelper.INSTANCE.uploadImage(UploadHelper.TYPE_IMAGE_FEED,
                Arrays.asList(file("a.jpg", first), file("b.jpg", second)), callback);
        await(() -> events.contains("success") || events.contains("error"));

        assertEquals(Arrays.asList("start", "progress", "success"), events);
        assertEquals(2, images.imgIds.size());
        ApiStore store = server.getStore();
        assertArrayEquals(first, store.images.get(images.imgIds.get(0)));
        assertArrayEquals(second, store.images.get(images.imgIds.get(1)));
    }

    @Test
    public void anUploadWithNoFileIsRefusedAndReportedAsAnError() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000603");
        UploadHelper.INSTANCE.uploadImage(UploadHelper.TYPE_IMAGE_AVATAR, new ArrayList<File>(), callback);
        await(() -> events.contains("success") || events.contains("error"));

        assertEquals("start", events.get(0));
        assertEquals("error", events.get(events.size() - 1));
        assertTrue(server.getStore().images.isEmpty());
    }

    @Test
    public void aVideoIsSentAsOneFileAndItsGuidComesBack() throws Exception {
        DelHisFeedListPresenterImplTest.signIn(server, "13800000602");
        byte[] bytes = new byte[4096];
        Arrays.fill(bytes, (byte) 7);
        Video video = new Video(file("v.mp4", bytes).getAbsolutePath());
        final UploadResult[] result = new UploadResult[1];
        UploadHelper.INSTANCE.uploadVideo(video, new VideoUploadCallback() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onSuccess(UploadResult r) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        await(() -> result[0] != null);

        assertArrayEquals(bytes, server.getStore().files.get(result[0].guid));
    }
}
