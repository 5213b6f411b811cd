package com.talvetra.framework.utils.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lanrerix.basedataobjectbox.feed.DbGuidBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the image browser shows, handed over by whoever opens it: the images, the one tapped, where each
 * sat on screen (for the opening animation) and the tapped image's drawable to show while it loads.
 */
public class ImageBrowserSourcehelper {

    public static List<DbGuidBean> list = new ArrayList<>();
    public static int index;
    public static List<Rect> rects = new ArrayList<>();
    public static Drawable placeholder;

    /** Forgets the last opening, so its images and drawable can be collected. */
    public static void clear() {
        list = new ArrayList<>();
        rects = new ArrayList<>();
        index = 0;
        placeholder = null;
    }
}
