package app.crash;

import java.io.File;

/**
 * Sends crash directories left from earlier runs; each one the collector took is deleted.
 */
public class Uploader {
    public static void upload(String[] paths) {
        for (String path : paths) {
            File dir = new File(path);
            if (UploadClient.upload(dir)) {
                CommonUtils.deleteRecursively(dir);
            }
        }
    }
}
