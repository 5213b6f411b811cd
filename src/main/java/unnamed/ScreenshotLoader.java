/*
 * Configures a CursorLoader over external MediaStore images of four MIME types, excluding two
 * bucket display names, newest first and capped at a caller-given row count.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

public class ScreenshotLoader extends CursorLoader {
    private final String[] projection = new String[] {"_id", "_data", "_size",
            "bucket_id", "bucket_display_name", "date_added", "date_added",
            "mime_type"};

    public ScreenshotLoader(Context context, int limit) {
        super(context);

        // Zero or negative limits fall back to 10; for example, a limit of -5 gives "date_added
        // DESC LIMIT 10".
        if (limit <= 0) {
            limit = 10;
        }

        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder("date_added DESC LIMIT " + limit);
        applyFilter();
    }

    private void applyFilter() {
        // The parentheses keep the four MIME alternatives together so both bucket exclusions apply
        // to every row; the six arguments fill the placeholders in order.
        String selection = "(mime_type=? or mime_type=? or mime_type=? or mime_type=?) and bucket_display_name!=? and bucket_display_name!=?";
        String[] selectionArgs = new String[]{
                "image/jpg", "image/jpeg", "image/png", "image/webp",
                "\u5c4f\u5e55\u622a\u56fe", "Screenshots"};

        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }
}
