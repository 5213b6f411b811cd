/*
 * Queries external MediaStore images for the id, path, size, date added and MIME type of the three
 * most recently added JPEG, PNG or WebP images.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class RecentImageCursorLoader extends CursorLoader {


    private final String[] PROJECTION =
            {MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.MIME_TYPE,
            };



    private void applyImageSelection() {
        // The four placeholders are bound in order to the four MIME types below.
        this.setSelection(
                "mime_type=? or mime_type=? or mime_type=? or mime_type=? ");
        this.setSelectionArgs(new String[] {"image/jpg", "image/jpeg", "image/png", "image/webp"});

    }


    public RecentImageCursorLoader(Context context){
        super(context);
        this.setProjection(PROJECTION);
        this.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The LIMIT clause is appended to the ORDER BY text, which caps the query at the three
        // newest rows.
        this.setSortOrder(MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT 3");
        applyImageSelection();

    }
}
