package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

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
}
