package com.talvetra.wwutil;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static Context getAppContext() {
        return DisplayUtil.getContext();
    }

    /** The app's versionCode; 0 when the package can't be read. */
    public static int getClientVersion() {
        Context context = getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
