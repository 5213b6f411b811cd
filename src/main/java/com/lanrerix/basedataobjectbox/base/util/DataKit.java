/*
 * Keeps the application Context in a static field and builds helpers on it: a cached package name
 * with any ':' suffix removed, a cast to DataBaseApplication whose user store turns a user
 * database id into an avatar URL, and a cached name for the current process. onApplicationCreate
 * must run first, because getPackageName, getDataApplication and the avatar lookups all
 * dereference the stored Context. isRunningInMainProcess joins the two caches by comparing the
 * process name with the package name.
 */
package com.lanrerix.basedataobjectbox.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanrerix.basedataobjectbox.base.DataBaseApplication;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import java.io.FileInputStream;
import java.util.List;

public class DataKit {
    /**
     * Static and shared by every caller; it stays null until onApplicationCreate receives a
     * non-null value.
     */
    protected static Context applicationContext;

    /**
     * 初始化，保存 Application Context（只保存第一次传入的值）
     */
    public static void onApplicationCreate(Context applicationContextparam) {
        // The assignment only happens while the field is still null, so the first non-null Context
        // wins and later calls change nothing; a null argument leaves the field open for a later
        // call.
        if (applicationContext == null) {
            applicationContext = applicationContextparam;
        }
    }

    public static Context getContext() {
        return applicationContext;
    }

    private static String sPackageName;

    public static String getPackageName() {
        // Computed once and then cached; it throws NullPointerException if called before a Context
        // is stored.
        if (sPackageName == null) {
            sPackageName = applicationContext.getPackageName();
            // Cuts everything from the last ':' on, so "com.example:push" becomes "com.example"
            // and "a:b:c" becomes "a:b".
            if (sPackageName.indexOf(":") >= 0) {
                sPackageName = sPackageName.substring(0, sPackageName.lastIndexOf(":"));
            }
        }
        return sPackageName;
    }

    public static DataBaseApplication getDataApplication() {
        // Throws ClassCastException if the stored Context is not a DataBaseApplication.
        return (DataBaseApplication) applicationContext;
    }

    /**
     * 通过UserDbId获取用户头像，取不到时返回 defaultUrl
     */
    public static String getHeadPhotoByUserDbId(long userDbId, String defaultUrl) {
        // Non-positive ids skip the store lookup entirely, so 0 or -1 returns defaultUrl at once.
        if (userDbId <= 0) {
            return defaultUrl;
        }
        // Box.get returns null when no DBUserInfo has this id, which falls through to defaultUrl;
        // a null or empty headPhoto does the same.
        DBUserInfo dbUserInfo = DataKit.getDataApplication().getUserBoxStore().boxFor(DBUserInfo.class).get(userDbId);
        if (dbUserInfo != null && !TextUtils.isEmpty(dbUserInfo.headPhoto)) {
            return dbUserInfo.headPhoto;
        } else {
            return defaultUrl;
        }
    }

    /**
     * 通过UserDbId获取用户头像，取不到时返回空串
     */
    public static String getHeadPhotoByUserDbId(long userDbId) {
        // Same lookup as the overload above, with "" as the fallback instead of a caller value.
        if (userDbId <= 0) {
            return "";
        }
        DBUserInfo dbUserInfo = DataKit.getDataApplication().getUserBoxStore().boxFor(DBUserInfo.class).get(userDbId);
        if (dbUserInfo != null && !TextUtils.isEmpty(dbUserInfo.headPhoto)) {
            return dbUserInfo.headPhoto;
        } else {
            return "";
        }
    }

    public static boolean isRunningInMainProcess() {
        String currentProcessName = getCurrentProcessName(getContext());
        String packageName = getPackageName();
        // If either name is empty, the process is treated as the main one; otherwise
        // "com.example:push" against "com.example" gives false.
        if (!TextUtils.isEmpty(currentProcessName) && !TextUtils.isEmpty(packageName)) {
            return currentProcessName.equals(packageName);
        } else {
            return true;
        }
    }

    /**
     * 当前进程名
     */
    private static String processName;

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Any non-null result is cached, including "", so a first call with a null context fixes
        // the name as empty for the life of the process.
        if (processName != null) {
            return processName;
        }
        processName = getProcessNameInternal(context);
        return processName;
    }

    private static String getProcessNameInternal(Context context) {
        int pid = android.os.Process.myPid();
        // A null context returns "" at once and skips the /proc fallback as well, even though that
        // fallback needs no Context.
        if (context == null || pid <= 0) {
            return "";
        }
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 先在运行中的进程列表里按 pid 查找
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
                    activityManager.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = null;
                // Exceptions while scanning the list are swallowed and lead to the /proc fallback
                // below.
                try {
                    for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
                        if (info.pid == pid) {
                            appProcessInfo = info;
                            break;
                        }
                    }
                } catch (Exception e) {
                    appProcessInfo = null;
                }
                if (appProcessInfo != null) {
                    return appProcessInfo.processName;
                }
            }
        }

        // 找不到时读取 /proc/<pid>/cmdline，截取到第一个非 ASCII 可见范围的字节为止
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[128];
            // Makes a single read of at most 128 bytes, so longer command lines are cut at 128.
            int len = stream.read(buffer);
            if (len > 0) {
                // Used as-is, decoded with the platform default charset, when the loop finds no
                // terminating byte.
                String name = new String(buffer, 0, len);
                // Keeps bytes 1 to 127 and stops at the first zero or high-bit byte; cmdline
                // separates arguments with NUL, so "com.example:push\0..." yields
                // "com.example:push".
                for (int i = 0; i < len; i++) {
                    int n = buffer[i] & 0xff;
                    if (n <= 128 && buffer[i] > 0) {
                        continue;
                    }
                    name = new String(buffer, 0, i);
                    break;
                }

                return name;
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when the read returns no bytes or throws; the finally block has closed the
        // stream in both cases.
        return "";
    }
}
