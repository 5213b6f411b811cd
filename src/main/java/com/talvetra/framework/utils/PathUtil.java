package com.talvetra.framework.utils;

import java.io.File;

import unnamed.ProcessContext;

/** Paths of the app's scratch files. */
public class PathUtil {

    /** A new file name for a picture made to be shared or saved, in the app's cache folder. */
    public static String getTempImagePath() {
        File dir = new File(ProcessContext.getContext().getCacheDir(), "temp_image");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
