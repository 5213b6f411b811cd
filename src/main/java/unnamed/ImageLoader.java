/*
 * Configures a CursorLoader over external MediaStore images, newest first by date_added, limited
 * to the listed still-image MIME types plus GIF when includeGif is set. The constructor sets every
 * query part, so the filter is fixed once the loader is built.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class ImageLoader extends CursorLoader {
    private final String[] projection =
            new String[] { "_id", "_data", "_size", "bucket_id", "bucket_display_name", "date_added", "mime_type", "width", "height" };

    private boolean includeGif = false;

    public ImageLoader(Context context, boolean includeGif) {
        super(context);
        this.includeGif = includeGif;
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder("date_added DESC");
        applyFilter();
    }

    private void applyFilter() {
        // The space before the optional clause keeps the SQL well formed. With includeGif the
        // selection has five placeholders for the five arguments; without it, four for four.
        String selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=? "
                + (includeGif ? "or mime_type=?" : "");
        String[] selectionArgs = includeGif ? new String[] { "image/jpg", "image/jpeg", "image/png", "image/webp", "image/gif" }
                : new String[] { "image/jpg", "image/jpeg", "image/png", "image/webp" };

        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }
}
