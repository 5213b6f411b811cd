package com.talvetra.framework.utils.view;

import android.view.View;

public class ViewUtils {

    /** VISIBLE or GONE; a null view is left alone. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
