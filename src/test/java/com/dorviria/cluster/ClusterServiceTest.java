package com.dorviria.cluster;

import com.talvetra.wowox.publish.view.ChatSelectImageFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorviria.cluster.listener.IClusterProcessListener;
import com.dorviria.cluster.service.ClusterService;
import com.dorviria.scan.app.MAppContext;
import com.welnotec.cluster.MomoClusterNode;
import com.welnotec.cluster.MomoFaceCluster;
import com.welnotec.cluster.MomoFaceNode;
import com.welnotec.cluster.ShadowMomoFaceCluster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ClusterNodeRecord;
import unnamed.FaceRecord;
import unnamed.ImageInfo;

@RunWith(RobolectricTestRunner.class)
public class ClusterServiceTest {

    /** A 64x64 image split in two halves, dark on one side: vertical or horizontal split. */
    public static File writeImage(File dir, String name, boolean vertical, int dark, int light) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean first = vertical ? x < 32 : y < 32;
                int v = first ? dark : light;
                bitmap.setPixel(x, y, 0xff000000 | (v << 16) | (v << 8) | v);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Serves the files as the album that MediaStore lists and binds the cluster service. */
    private static void serveAlbumToClusterService(Application app, File[] files) {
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
    }

    /** Starts a cluster client, adding each progress total to the list, and waits until its process finishes. */
    private static MNClusterClient clusterAlbum(final List<Integer> progress) throws InterruptedException {
        final CountDownLatch finished = new CountDownLatch(1);
        MNClusterClient client = new MNClusterClient();
        client.bindClusterProcess(new IClusterProcessListener() {
            @Override
            public void process(int finish, int all) {
                synchronized (progress) {
                    progress.add(all);
                }
            }

            @Override
            public void processFinish() {
                finished.countDown();
            }

            @Override
            public void quickProcessFinish() {
            }

            @Override
            public void recentProcess(List<ImageInfo> imageInfoList) {
            }
        });
        client.start();
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return client;
    }

    @Test
    public void serviceClustersAlbumImagesIntoGroupsOfLikeFaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MAppContext.init(app);
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        File[] files = {
                writeImage(dir, "a1.png", true, 20, 230),
                writeImage(dir, "a2.png", true, 30, 220),
                writeImage(dir, "b1.png", false, 10, 240),
                writeImage(dir, "b2.png", false, 40, 200),
                writeImage(dir, "flat.png", true, 128, 128),
        };
        serveAlbumToClusterService(app, files);

        final List<Integer> progress = new ArrayList<>();
        MNClusterClient client = clusterAlbum(progress);

        List<ClusterNodeRecord> clusters = client.queryClusterNodes();
        assertNotNull(clusters);
        assertEquals(2, clusters.size());
        Set<Set<String>> groups = new HashSet<>();
        for (ClusterNodeRecord cluster : clusters) {
            assertEquals(2, cluster.getFaceLength());
            Set<String> images = new HashSet<>();
            for (FaceRecord face : client.queryFaceNodesByCluster(cluster)) {
                images.add(new File(face.getPath()).getName());
            }
            groups.add(images);
        }
        Set<Set<String>> expected = new HashSet<>();
        expected.add(new HashSet<>(java.util.Arrays.asList("a1.png", "a2.png")));
        expected.add(new HashSet<>(java.util.Arrays.asList("b1.png", "b2.png")));
        assertEquals(expected, groups);
        // the flat image was scanned and has no face
        assertEquals(4, client.queryFaceNodes().size());
        synchronized (progress) {
            assertEquals(Integer.valueOf(5), progress.get(progress.size() - 1));
        }
    }

    /** The cluster engine as a device's may run: a face like no other is left outside every cluster. */
    @Implements(value = MomoFaceCluster.class, isInAndroidSdk = false)
    public static class ShadowClusterLeavingLoneFaces extends ShadowMomoFaceCluster {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void processMomoIncrementCluster(ArrayList<MomoFaceNode> faces, ArrayList<MomoClusterNode> clusters) {
            ShadowMomoFaceCluster.processMomoIncrementCluster(faces, clusters);
            clusters.removeIf(cluster -> cluster.getIncludeFaceId().length == 1);
        }
    }

    @Test
    @Config(shadows = ShadowClusterLeavingLoneFaces.class)
    public void aFaceOutsideEveryClusterJoinsNoCluster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MAppContext.init(app);
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        File[] files = {
                writeImage(dir, "a1.png", true, 20, 230),
                writeImage(dir, "a2.png", true, 30, 220),
                writeImage(dir, "b1.png", false, 10, 240),
        };
        serveAlbumToClusterService(app, files);

        MNClusterClient client = clusterAlbum(new ArrayList<>());

        List<ClusterNodeRecord> clusters = client.queryClusterNodes();
        assertEquals(1, clusters.size());
        Set<String> images = new HashSet<>();
        for (FaceRecord face : client.queryFaceNodesByCluster(clusters.get(0))) {
            images.add(new File(face.getPath()).getName());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a1.png", "a2.png")), images);
        assertEquals(3, client.queryFaceNodes().size());
    }
}
