package com.talvetra.framework.utils;

import android.content.Context;

import com.talvetra.wwutil.DisplayUtil;

import java.io.File;

/**
 * Where the app keeps its downloaded resources.
 */
public class PathUtils {

    /** The folder of the emoji package with this md5: files/emoji/&lt;md5&gt;. */
    public static File getEmojiDir(String md5) {
        Context context = DisplayUtil.getContext();
        return new File(new File(context.getFilesDir(), "emoji"), md5);
    }
}
