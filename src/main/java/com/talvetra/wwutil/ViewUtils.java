package com.talvetra.wwutil;

import android.view.View;

public class ViewUtils {

    public static <T extends View> T findView(View parent, int id) {
        return DisplayUtil.findView(parent, id);
    }
}
