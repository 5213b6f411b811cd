package com.talvetra.framework.utils;

import android.app.Activity;
import android.view.View;

/**
 * Gets an activity's input out of the way when a step starts or the activity is about to finish.
 */
public class ActivityUtils {

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftKeyboard(activity);
    }

    /** Before a screen step: hides the keyboard and drops the focus of the view that had it. */
    public static void prepare(Activity activity) {
        if (activity == null) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(activity);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /** Before finish(): the keyboard goes first so it doesn't stay over the screen below. */
    public static void prepareFinish(Activity activity) {
        KeyboardUtils.hideSoftKeyboard(activity);
    }
}
