package com.core.glcore.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the glcore media SDK, which no registry serves: the folder its resources (filters, models) are cached in.
 */
public class CacheDirUtil {
    public static File getCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        File dir = new File(external != null ? external : context.getCacheDir(), "glcore");
        dir.mkdirs();
        return dir;
    }
}
