package com.talvetra.wwutil;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View lookups and sizes for the UI; the same measures as DisplayUtil.
 */
public class UIUtils {

    public static Resources getResources() {
        return DisplayUtil.getResources();
    }

    public static int dp2px(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return DisplayUtil.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return DisplayUtil.getNavigationBarHeight();
    }

    public static Drawable getDrawable(int resId) {
        return DisplayUtil.getDrawable(resId);
    }

    public static <T extends View> T findView(View parent, int id) {
        return DisplayUtil.findView(parent, id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return DisplayUtil.findView(activity, id);
    }
}
