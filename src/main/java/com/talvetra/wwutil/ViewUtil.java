package com.talvetra.wwutil;

import android.view.View;

public class ViewUtil {

    public static <T extends View> T findView(View parent, int id) {
        return DisplayUtil.findView(parent, id);
    }

    public static <T extends View> T find(View parent, int id) {
        return DisplayUtil.findView(parent, id);
    }
}
