package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.talvetra.wwutil.DisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writing files and putting them in the phone's album.
 */
public class FileUtil {

    private static final String ALBUM_NAME = "wowox";

    /** Writes the bytes over the file; false when it can't be written. */
    public static boolean writeBytes(byte[] bytes, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Where a copy of the file goes in the album: the app's folder under Pictures (Movies for a video). */
    public static String getLocalAlbumPath(String path, boolean isVideo) {
        File root = Environment.getExternalStoragePublicDirectory(
                isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        return new File(new File(root, ALBUM_NAME), new File(path).getName()).getAbsolutePath();
    }

    /** Copies the file to its album path and has the media scanner add it; false when the copy fails. */
    public static boolean saveToAlbum(Context context, String path, String albumPath) {
        File target = new File(albumPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{albumPath}, null, null);
        return true;
    }

    /**
     * Saves an image to the album path: a local file is copied, anything else is fetched through
     * Glide first (blocking, so call it off the main thread).
     */
    public static boolean save(Context context, String source, String outPath) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(outPath)) {
            return false;
        }
        File file = new File(source);
        if (!file.isFile()) {
            try {
                file = Glide.with(context).asFile().load(source).submit().get();
            } catch (Exception e) {
                return false;
            }
        }
        return saveToAlbum(context, file.getAbsolutePath(), outPath);
    }

    /** Where an image from this url is saved: the app's album folder, or its cache when not for the album. */
    public static String getOutputPath(String url, boolean inAlbum) {
        boolean gif = url != null && url.toLowerCase().endsWith(".gif");
        File dir = inAlbum ? albumDir() : new File(DisplayUtil.getContext().getCacheDir(), "saved");
        return new File(dir, buildSaveName(url, gif)).getAbsolutePath();
    }

    /** Copies the file into the app's album folder under the name; false when the copy fails. */
    public static boolean saveToGallery(Context context, String path, String name) {
        return saveToAlbum(context, path, new File(albumDir(), name).getAbsolutePath());
    }

    /** The url's last path segment, with ".gif" or ".jpg" added when it lacks that kind's suffix. */
    public static String buildSaveName(String url, boolean isGif) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String lower = name.toLowerCase();
        if (isGif) {
            return lower.endsWith(".gif") ? name : name + ".gif";
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp")
                ? name : name + ".jpg";
    }

    /** The folder child under the storage path in the app's files; created when asked, null when missing. */
    public static File getDirectory(StoragePath path, String child, boolean create) {
        File dir = new File(new File(DisplayUtil.getContext().getFilesDir(), path.relativePath), child);
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.isDirectory() ? dir : null;
    }

    /** Writes the bitmap as a JPEG into the folder of edited images and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = getDirectory(StoragePath.lanrerix_users_current_edit_image, "edited", true);
        if (dir == null) {
            throw new IOException("no folder for edited images");
        }
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("bitmap not written");
            }
        }
        return file.getAbsolutePath();
    }

    private static File albumDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
    }
}
