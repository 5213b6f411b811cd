/*
 * Offers a blocking download of a URL into memory and builds directories under a cached external
 * storage root. Every directory helper first runs initRootDir. That call fails when storage is not
 * mounted and otherwise sets the root once. The helper then creates the requested folder level if
 * it is missing.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.mmutil.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 应用模块本地文件操作类
 *
 * */
public class RefereeStorage extends FileUtil {

    /**
     * 下载文件（同步下载）
     *
     * */
    public static byte[] readBytes(URL url) throws Exception {
        // Runs on the calling thread and blocks until the whole response has been read.
        URLConnection connection = url.openConnection();
        try {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(); // 创建bytearray对象
            int i = 0;
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until end of stream, writing only the i bytes each read
            // filled.
            while ((i = in.read(buffer)) != -1) {
                byteOut.write(buffer, 0, i);
            }
            in.close();
            return byteOut.toByteArray();
        } finally {
            // Disconnect runs whether reading succeeds or throws.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    public static String readString(URL url) throws Exception {
        // Decodes the bytes with the platform default charset.
        return new String(readBytes(url));
    }

    /**
     * 文件夹路径
     *
     * */
    public enum Folder {

        home("referee"),


        ;

        private final String dirName;

        Folder(String dirName) {
            this.dirName = dirName;
        }

        @Override
        public String toString() {
            return dirName;
        }
    }

    private static String rootPath;

    private static void initRootDir() throws Exception {
        // The mount check runs on every call, before the cached root is used, so unmounted storage
        // always throws.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            throw new Exception("External storage not mounted");
        }

        if (!TextUtils.isEmpty(rootPath)) {
            return;
        }

        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            if (!path.endsWith("/")) {
                path += "/";
            }
            // The root is the storage path plus "referee", so "/sdcard" becomes "/sdcard/referee".
            rootPath = path + Folder.home;
        } catch (Exception e) {
            rootPath = null;
            throw e;
        }
    }

    public static File getFolderDir(Folder folder) throws Exception {
        initRootDir();

        String dirName = folder.toString();
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }

        // In the same example, Folder.home resolves to "/sdcard/referee/referee".
        File file = new File(rootPath, dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getSubDir(Folder folder, String subFolder)
            throws Exception {
        File folderDir = getFolderDir(folder);
        File result = new File(folderDir, subFolder);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    public static File getFileIn(Folder folder, String fileName)
            throws Exception {
        File result = getFolderDir(folder);
        // Only the folder is created; the returned file may not exist.
        return new File(result, fileName);
    }

    public static File getNestedFile(Folder folder, String subDirName,
                                     String fileName) throws Exception {
        File path = getSubDir(folder, subDirName);
        return new File(path, fileName);
    }
}
