package com.talvetra.wwutil;

import android.app.Activity;

public class SoftInputUtils {

    /** Hides the soft keyboard of the activity. */
    public static void hide(Activity activity) {
        DisplayUtil.hideSoftKeyboard(activity);
    }
}
