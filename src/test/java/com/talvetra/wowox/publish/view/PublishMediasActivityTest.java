package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * "/app/medias" as the publish screen's media button opens it: the album page's picks go back to
 * the publish screen, and the next visit lets pick only what is left of the nine a feed takes.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishMediasActivityTest {

    @Test
    public void theAlbumHandsItsPicksBackAndNextTimeOffersOnlyWhatIsLeftOfNine() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim");
        dir.mkdirs();
        for (int i = 1; i <= 10; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // a new cursor for each visit: the album closes the one it read
        ChatSelectImageFragmentTest.MediaProvider.answer = uri -> {
            if (!uri.equals(MediaStore.Files.getContentUri("external"))) {
                return null;
            }
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height",
                    "duration", "_size", "date_added", "bucket_id", "bucket_display_name"});
            for (int i = 1; i <= 10; i++) {
                rows.addRow(new Object[]{i, new File(dir, "p" + i + ".jpg").getPath(), "image/jpeg", 100, 100, 0, 3,
                        1000 - i, "1", "Camera"});
            }
            return rows;
        };
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();

        assertEquals(8, pick(publish, 8).size());
        RecyclerView picked = publish.findViewById(R.id.carContentImage);
        assertEquals(8, picked.getAdapter().getItemCount());

        // one more fits; the second tap is turned away
        assertEquals(1, pick(publish, 2).size());
        assertEquals("最多选择9张", ShadowToast.getTextOfLatestToast());
        assertEquals(9, picked.getAdapter().getItemCount());
    }

    /** Opens the album from the media button, taps the select badges of the first photos and confirms. */
    private static ArrayList<Photo> pick(PublishActivity publish, int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.carContentOperateMedia).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PublishMediasActivity.class.getName(), opened.intent.getComponent().getClassName());
        PublishMediasActivity medias = Robolectric.buildActivity(PublishMediasActivity.class, opened.intent).setup().get();
        RecyclerView grid = medias.findViewById(R.id.rl_recycler_all);
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() != 11); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the folder's header, then its photos
        for (int i = 1; i <= count; i++) {
            DelHisFeedListPresenterImplTest.layOut(grid);
            grid.getChildAt(i).findViewById(R.id.iv_item_select).performClick();
        }
        medias.findViewById(R.id.rightText).performClick();
        shadowOf(publish).receiveResult(opened.intent, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(medias).getResultIntent().getParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA");
    }
}
