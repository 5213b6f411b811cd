package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw floating windows over other apps: whether the app has it, and the system
 * screen where the user grants it.
 */
public class ToastPermissionChecker {

    public static final int REQUEST_CODE_OVERLAY = 10086;

    private static final ToastPermissionChecker INSTANCE = new ToastPermissionChecker();

    public static ToastPermissionChecker getInstance() {
        return INSTANCE;
    }

    /** Before Android 6 the install grants it. */
    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system screen for this app's overlay permission. */
    public void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
    }
}
