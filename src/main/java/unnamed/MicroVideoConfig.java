/*
 * Holds server connection constants and builds storage paths for the app under the external
 * storage root, creating folders when they are asked for. Feed videos go under a per-user folder
 * named by the current user model's code, while micro videos share one folder under the app root.
 */
package unnamed;

import android.os.Environment;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.PageParams;

import java.io.File;

public class MicroVideoConfig {

    public static final String HOST_IP = "203.0.113.72";
    public static final int PORT = 8443;
    public static final String HOST_NAME = "ap.chat-service.example";
    public static final int SSL_PORT = 8443;
    public static final String BACKUP_HOST_NAME = "ap.chat-service.example";
    public static final int BACKUP_PORT = 8443;
    public static final String EMPTY_TOKEN = "";
    public static final String EMPTY_KEY = "";
    public static final String EMPTY_SECRET = "";
    public static final String EMPTY_SALT = "";

    public static final String APP_FOLDER_NAME = "examplecorp";
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The slash check keeps exactly one separator whether or not the storage path ends with a
     * slash.
     */
    public static final String APP_ROOT_PATH = EXTERNAL_STORAGE_PATH + ((EXTERNAL_STORAGE_PATH.endsWith("/")) ? APP_FOLDER_NAME : ("/" + APP_FOLDER_NAME));
    /**
     * USERS_FOLDER and MICRO_VIDEO_FOLDER are declared further down, but as constant strings their
     * values are inlined, so these paths are complete rather than ending in null.
     */
    public static final String USERS_PATH = APP_ROOT_PATH + MicroVideoConfig.USERS_FOLDER;
    public static final String MICRO_VIDEO_PATH = APP_ROOT_PATH + MicroVideoConfig.MICRO_VIDEO_FOLDER;
    public static final String MICRO_VIDEO_FOLDER = "/microVideo";
    /**
     * Written by getCurrentUserDir only when a user model exists, so it may still hold a path from
     * an earlier user.
     */
    public static String currentUserPath;

    private static final String USERS_FOLDER = "/users";
    private static final String FEED_VIDEO_FOLDER = "/feedvideo";

    public static final File getUsersDir() {
        File usersDir = new File(USERS_PATH);

        if (!usersDir.exists()) {
            // The File is returned whether or not mkdirs succeeded.
            usersDir.mkdirs();
        }

        return usersDir;
    }

    public static final String getCurrentUserDir() {
        PageParams model = WowoAppHelper.createUserModel();
        // Without a user model the shared users folder is returned and created; with one, the
        // per-user path is only built here, and getFeedVideoDir's mkdirs creates it together with
        // the feed folder.
        if (model == null) {
            return getUsersDir().getAbsolutePath();
        }
        String pathString = USERS_PATH;
        currentUserPath = model != null ? USERS_PATH + "/" + model.code : pathString;
        return currentUserPath;
    }

    public static final File getFeedVideoDir() {
        File dir = new File(getCurrentUserDir() + FEED_VIDEO_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    public static final File getMicroVideoDir() {
        File dir = new File(MICRO_VIDEO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
