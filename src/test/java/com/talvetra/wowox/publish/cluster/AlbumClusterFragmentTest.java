package com.talvetra.wowox.publish.cluster;

import com.talvetra.wowox.publish.view.ChatSelectImageFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviria.cluster.ClusterServiceTest;
import com.dorviria.cluster.service.ClusterService;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.R;
import com.talvetra.wowox.publish.view.PublishActivity;
import com.talvetra.wowox.publish.view.PublishMediasActivity;

import unnamed.QueueWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The album's person page: the clusters ClusterService finds in the album, one cell per person. */
@RunWith(RobolectricTestRunner.class)
public class AlbumClusterFragmentTest {

    @Test
    public void clusterPageShowsOneCellPerPersonOfTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        File[] files = {
                ClusterServiceTest.writeImage(dir, "a1.png", true, 20, 230),
                ClusterServiceTest.writeImage(dir, "a2.png", true, 30, 220),
                ClusterServiceTest.writeImage(dir, "b1.png", false, 10, 240),
                ClusterServiceTest.writeImage(dir, "b2.png", false, 40, 200),
        };
        long now = System.currentTimeMillis() / 1000;
        MatrixCursor album = new MatrixCursor(new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media._ID});
        for (int i = 0; i < files.length; i++) {
            album.addRow(new Object[]{files[i].getPath(), "0", now - i, files[i].getName(), now - i, "image/png", i + 1});
        }
        ChatSelectImageFragmentTest.MediaProvider.answer =
                uri -> uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? album : null;
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        ClusterService service = Robolectric.setupService(ClusterService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClusterService.class), service.onBind(new Intent(app, ClusterService.class)));
        ObjectBoxUtils.setAlbumPermission(true);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumClusterFragment page = AlbumClusterFragment.Companion.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);

        // the recent row, the title, then a cell for each of the two people
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(4, list.getAdapter().getItemCount());
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals("人物", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(2).findViewById(R.id.size)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(3).findViewById(R.id.size)).getText().toString());
        assertTrue(page.requireView().findViewById(R.id.tipsLayout).getVisibility() != android.view.View.VISIBLE);

        // a person's cell opens that person's photos to pick from: the header and the two photos
        list.getChildAt(2).findViewById(R.id.cover).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClusterDetailsActivity.class.getName(), next.getComponent().getClassName());
        ClusterDetailsActivity details = Robolectric.buildActivity(ClusterDetailsActivity.class, next).setup().get();
        RecyclerView photos = details.findViewById(R.id.recyclerView);
        for (int i = 0; i < 100 && (photos.getAdapter() == null || photos.getAdapter().getItemCount() != 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(3, photos.getAdapter().getItemCount());
    }

    @Test
    public void peopleTabOfThePublishMediaScreenShowsThePeopleAndOnEachReturnThoseAddedSince() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        java.util.List<File> files = new java.util.ArrayList<>(java.util.Arrays.asList(
                ClusterServiceTest.writeImage(dir, "a1.png", true, 20, 230),
                ClusterServiceTest.writeImage(dir, "a2.png", true, 30, 220),
                ClusterServiceTest.writeImage(dir, "b1.png", false, 10, 240),
                ClusterServiceTest.writeImage(dir, "b2.png", false, 40, 200),
                ClusterServiceTest.writeImage(dir, "flat.png", true, 128, 128)));
        long now = System.currentTimeMillis() / 1000;
        // the media store: its images for the face scan, its files for the album grid
        ChatSelectImageFragmentTest.MediaProvider.answer = uri -> {
            boolean images = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (!images && !uri.equals(MediaStore.Files.getContentUri("external"))) {
                return null;
            }
            MatrixCursor rows = new MatrixCursor(images ? new String[]{
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media._ID}
                    : new String[]{"_id", "_data", "mime_type", "width", "height", "duration", "_size",
                    "date_added", "bucket_id", "bucket_display_name"});
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                rows.addRow(images ? new Object[]{f.getPath(), "0", now - i, f.getName(), now - i, "image/png", i + 1}
                        : new Object[]{i + 1, f.getPath(), "image/png", 64, 64, 0, f.length(), now - i, "1", "album"});
            }
            return rows;
        };
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        ClusterService service = Robolectric.setupService(ClusterService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClusterService.class), service.onBind(new Intent(app, ClusterService.class)));

        // publish -> media -> album -> 人物 -> 允许访问
        ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.get().findViewById(R.id.carContentOperateMedia).performClick();
        ActivityController<PublishMediasActivity> medias = Robolectric.buildActivity(PublishMediasActivity.class,
                shadowOf(publish.get()).getNextStartedActivityForResult().intent).setup();
        publish.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        medias.get().findViewById(R.id.tv_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View allow = medias.get().findViewById(R.id.requestLocalPermission);
        assertEquals(View.VISIBLE, allow.getVisibility());
        allow.performClick();
        RecyclerView list = ((View) allow.getParent().getParent().getParent()).findViewById(R.id.recyclerView);
        // the recent row, the title, then a cell for each of the two people
        awaitCount(list, 4);
        DelHisFeedListPresenterImplTest.layOut(list);
        assertEquals("2", ((TextView) list.getChildAt(2).findViewById(R.id.size)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(3).findViewById(R.id.size)).getText().toString());

        // the app left and brought back a few times, each return scanning the album again to its
        // end (a scan left halfway loses its batch, as ClusterConsumer says); then a third
        // person's photos, found on the next return
        awaitScanEnd(service);
        for (int i = 0; i < 3; i++) {
            medias.pause().stop();
            medias.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            awaitScanEnd(service);
        }
        files.add(ClusterServiceTest.writeImage(dir, "c1.png", true, 230, 20));
        files.add(ClusterServiceTest.writeImage(dir, "c2.png", true, 220, 30));
        medias.pause().stop();
        medias.restart().resume();
        awaitCount(list, 5);
    }

    /** A scan has ended when both its workers are done and have stopped themselves, as a whole scan leaves them. */
    private static void awaitScanEnd(ClusterService service) throws Exception {
        Object processor = field(service, "processor");
        QueueWorker<?> producer = (QueueWorker<?>) field(processor, "faceClusterProcess");
        QueueWorker<?> consumer = (QueueWorker<?>) field(processor, "imageClusterProcess");
        for (int i = 0; i < 300 && !(producer.isPaused() && consumer.isPaused() && !producer.hasRun && !consumer.hasRun); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
