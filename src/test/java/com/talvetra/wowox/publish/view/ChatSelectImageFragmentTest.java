package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrerix.wowochat.image.PublishAlbumFragment;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.view.ImagePreviewActivity;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AlbumListener;
import unnamed.ChatDirectoryListAdapter;

/** The chat album: the device's media store, grouped by folder; at most nine photos are sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatSelectImageFragmentTest {

    /** The media store as tests stub it: each query answers what {@link #answer} gives for its uri. */
    public static class MediaProvider extends ContentProvider {
        public static java.util.function.Function<Uri, Cursor> answer = uri -> null;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return answer.apply(uri);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
    }

    private File dir;
    private final List<Photo> sent = new ArrayList<>();

    /** Ten photos (six in Camera, four in Screenshots) and a video in Camera; the album opened in a host. */
    private ChatSelectImageFragment openAlbum() throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim");
        dir.mkdirs();
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height",
                "duration", "_size", "date_added", "bucket_id", "bucket_display_name"});
        for (int i = 1; i <= 11; i++) {
            boolean video = i == 11;
            File file = new File(dir, video ? "v.mp4" : "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            boolean camera = i <= 6 || video;
            rows.addRow(new Object[]{i, file.getPath(), video ? "video/mp4" : "image/jpeg", 100, 100,
                    video ? 5000 : 0, 3, 1000 - i, camera ? "1" : "2", camera ? "Camera" : "Screenshots"});
        }
        // the files table as the album queries it; no thumbnails
        MediaProvider.answer = uri -> uri.equals(MediaStore.Files.getContentUri("external")) ? rows : null;
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);

        ChatSelectImageFragment page = new ChatSelectImageFragment();
        page.setAlbumListener(new AlbumListener() {
            public void onVideoClick() { }
            public void onSeeAllImage() { }
            public void onPhotosSelected(List<Photo> photos) { sent.addAll(photos); }
            public void onVideoSelected(Video video) { }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = page.requireView().findViewById(R.id.rl_recycler);
        await(() -> grid.getAdapter().getItemCount() == 11);
        DelHisFeedListPresenterImplTest.layOut(grid);
        return page;
    }

    @Test
    public void albumIsGroupedByFolderAndSendsAtMostNinePhotos() throws Exception {
        ChatSelectImageFragment page = openAlbum();
        RecyclerView grid = page.requireView().findViewById(R.id.rl_recycler);
        assertEquals("相册", ((TextView) page.requireView().findViewById(R.id.tv_directory_name)).getText().toString());

        // the folder list: all media, the videos, then one row per bucket
        page.requireView().findViewById(R.id.tv_directory_name).performClick();
        RecyclerView folders = null;
        ViewGroup root = (ViewGroup) page.requireView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof ChatDirectoryListAdapter) {
                folders = (RecyclerView) child;
            }
        }
        DelHisFeedListPresenterImplTest.layOut(folders);
        String[] names = {"相册", "视频", "Camera", "Screenshots"};
        String[] counts = {"11张", "1张", "7张", "4张"};
        assertEquals(4, folders.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) folders.getChildAt(i).findViewById(R.id.tv_dir_name)).getText().toString());
            assertEquals(counts[i], ((TextView) folders.getChildAt(i).findViewById(R.id.tv_dir_count)).getText().toString());
        }

        // ten photos picked in turn: the tenth is refused, the send button counts nine
        for (int i = 0; i < 10; i++) {
            grid.getChildAt(i).findViewById(R.id.iv_item_select).performClick();
            DelHisFeedListPresenterImplTest.layOut(grid);
        }
        TextView send = page.requireView().findViewById(R.id.publishSendBtn);
        assertEquals("确定(9)", send.getText().toString());
        send.performClick();
        assertEquals(9, sent.size());
        assertEquals(new File(dir, "p1.jpg").getPath(), sent.get(0).path);
    }

    @Test
    public void tappedPhotoOpensThePreviewWhoseSendHandsItToTheChat() throws Exception {
        ChatSelectImageFragment page = openAlbum();
        RecyclerView grid = page.requireView().findViewById(R.id.rl_recycler);
        grid.getChildAt(1).findViewById(R.id.iv_item_image).performClick();

        Intent started = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_photos);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        preview.findViewById(R.id.iv_check).performClick();
        preview.findViewById(R.id.send_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        page.onResult(PublishAlbumFragment.REQUEST_CODE_IMAGE_PREVIEW, Activity.RESULT_OK, result);
        assertEquals(1, sent.size());
        assertEquals(new File(dir, "p2.jpg").getPath(), sent.get(0).path);
    }
}
