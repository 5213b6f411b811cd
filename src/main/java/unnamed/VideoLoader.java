/*
 * Configures a CursorLoader over all external MediaStore videos with MIME type video/mp4, newest
 * first by date_added, returning dimension, duration and bucket columns.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class VideoLoader extends CursorLoader {
    private final String[] projection = new String[] { "_id", "_data", "width", "height", "_data", "duration", "bucket_id",
            "bucket_display_name", "date_added" };

    public VideoLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder("date_added DESC");
        applyFilter();
    }

    private void applyFilter() {
        // Only exact video/mp4 matches pass, and unlike RecentVideoLoader there is no row cap.
        String selection = "mime_type=?";
        String[] selectionArgs = new String[] { "video/mp4" };

        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }
}
