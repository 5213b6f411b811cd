package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Queries the media store's files for the album: images and videos, newest first. mediaType bit 1
 * asks for images only, bit 2 for videos only; neither or both gives both.
 */
public class AlbumCursorLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    public AlbumCursorLoader(Context context, int mediaType) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection(mediaType), null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    private static String selection(int mediaType) {
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        boolean images = (mediaType & 1) != 0;
        boolean videos = (mediaType & 2) != 0;
        if (images && !videos) {
            return image;
        }
        if (videos && !images) {
            return video;
        }
        return image + " OR " + video;
    }
}
