package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.wowox.R;
import com.talvetra.wowox.album.CommonAlbumActivity;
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

/** The publish album step on its own screen ("/app/commonAlbum"): all media grouped by folder, picks returned. */
@RunWith(RobolectricTestRunner.class)
public class PublishAlbumFragmentTest {

    @Test
    public void allMediaAreGroupedByFolderAndThePicksAreReturned() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim");
        dir.mkdirs();
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height",
                "duration", "_size", "date_added", "bucket_id", "bucket_display_name"});
        for (int i = 1; i <= 5; i++) {
            File file = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            boolean camera = i <= 3;
            rows.addRow(new Object[]{i, file.getPath(), "image/jpeg", 100, 100, 0, 3, 1000 - i,
                    camera ? "1" : "2", camera ? "Camera" : "Screenshots"});
        }
        ChatSelectImageFragmentTest.MediaProvider.answer =
                uri -> uri.equals(MediaStore.Files.getContentUri("external")) ? rows : null;
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAlbumActivity.class).putExtra("show_jump", false);
        CommonAlbumActivity activity = Robolectric.buildActivity(CommonAlbumActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rl_recycler_all);
        // a header per folder, then its photos
        for (int i = 0; i < 300 && grid.getAdapter().getItemCount() != 7; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        DelHisFeedListPresenterImplTest.layOut(grid);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Screenshots", ((TextView) grid.getChildAt(4)).getText().toString());

        TextView sure = activity.findViewById(R.id.rightText);
        assertEquals(false, sure.isEnabled());
        grid.getChildAt(2).findViewById(R.id.iv_item_select).performClick();
        grid.getChildAt(5).findViewById(R.id.iv_item_select).performClick();
        assertTrue(sure.isEnabled());
        sure.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Photo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA");
        assertEquals(2, picked.size());
        assertEquals(new File(dir, "p2.jpg").getPath(), picked.get(0).path);
        assertEquals(new File(dir, "p4.jpg").getPath(), picked.get(1).path);
        assertTrue(activity.isFinishing());
    }
}
