package app.crash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Posts one crash directory to the collector as JSON: the app key, the directory's name and each
 * file's text by its path inside the directory. The collector's address is the system property
 * "rifle.collector" (default http://127.0.0.1:9531).
 */
public class UploadClient {
    public static String getCollectorUrl() {
        return System.getProperty("rifle.collector", "http://127.0.0.1:9531") + "/crash/upload";
    }

    public static boolean upload(File dir) {
        HttpURLConnection connection = null;
        try {
            JSONObject files = new JSONObject();
            addFiles(files, dir, "");
            JSONObject body = new JSONObject();
            body.put("appKey", SdkState.cache.getAppKey());
            body.put("name", dir.getName());
            body.put("files", files);

            connection = (HttpURLConnection) new URL(getCollectorUrl()).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(Charset.forName("UTF-8")));
            out.close();
            int code = connection.getResponseCode();
            ErrorLogger.debug("upload %s: %d", dir.getName(), code);
            return code == 200;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void addFiles(JSONObject files, File dir, String prefix) throws Exception {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(files, child, prefix + child.getName() + "/");
            } else {
                files.put(prefix + child.getName(), readText(child));
            }
        }
    }

    private static String readText(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }
}
