package com.talvetra.framework.utils;

import android.content.Context;

import com.talvetra.wwutil.DisplayUtil;

import java.io.File;

/**
 * The app's working folders under its cache: images being prepared for upload, and the rest.
 */
public class AppDirs {

    private static File dir(String name) {
        Context context = DisplayUtil.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** Images made for upload (rotated, compressed); null when it can't be made. */
    public static File imageDir() {
        return dir("images");
    }

    /** Other working files; null when it can't be made. */
    public static File cacheDir() {
        return dir("work");
    }

    /** A new file path for a photo taken on the device. */
    public static String newPhotoPath() {
        File dir = dir("photos");
        return dir == null ? null : new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Where the videos made on the device are kept. */
    public static File videoDir() {
        return dir("videos");
    }

    /** A new file path for a video made on the device. */
    public static String newVideoPath() {
        File dir = dir("videos");
        return dir == null ? null : new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
