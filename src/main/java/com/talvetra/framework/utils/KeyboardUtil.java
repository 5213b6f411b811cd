package com.talvetra.framework.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the soft keyboard; the same as KeyboardUtils.
 */
public class KeyboardUtil {

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, View view) {
        KeyboardUtils.showSoftInput(activity, view);
    }

    public static void showSoftInput(Activity activity, View view) {
        KeyboardUtils.showSoftInput(activity, view);
    }
}
