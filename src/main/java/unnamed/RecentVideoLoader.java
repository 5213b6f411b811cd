/*
 * Configures a CursorLoader over external MediaStore videos whose MIME type is video/mp4,
 * returning the three most recently added.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class RecentVideoLoader extends CursorLoader {
    private final String[] projection = new String[] { "_id", "_data", "_size", "date_added", "mime_type" };

    public RecentVideoLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The row cap is appended to the sort order string after the ordering term, giving
        // "date_added DESC LIMIT 3".
        setSortOrder("date_added DESC LIMIT 3");
        applyFilter();
    }

    private void applyFilter() {
        String selection = "mime_type=?";
        String[] selectionArgs = new String[] { "video/mp4" };

        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }
}
