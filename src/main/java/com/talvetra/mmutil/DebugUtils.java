package com.talvetra.mmutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.talvetra.wwutil.DisplayUtil;

public class DebugUtils {

    /** True when the running app is a debuggable build. */
    public static boolean isDebug() {
        Context context = DisplayUtil.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
