/*
 * Configures a CursorLoader over the external MediaStore files table, returning image and video
 * rows with a size above zero, newest first.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class MediaFileLoader extends CursorLoader {
    private final String[] projection = new String[] { "_id", "_data", "_size", "width", "height", "date_added", "mime_type", "duration" };

    /**
     * The parentheses group the two media_type alternatives so the size test applies to both;
     * SELECTION_ARGS fills them with the image code and then the video code.
     */
    private static final String MEDIA_SELECTION = "("
            + "media_type" + "=?"
            + " OR "
            + "media_type" + "=?"
            + ") AND " + "_size" + ">0";
    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    public MediaFileLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Files.getContentUri("external"));
        setSortOrder("date_added DESC ");
        applyFilter();
    }

    private void applyFilter() {
        setSelection(MEDIA_SELECTION);
        setSelectionArgs(SELECTION_ARGS);
    }
}
