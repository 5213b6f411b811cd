package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Switches {@link Toaster}'s toasts on: until doEnable has given it the application context, the
 * static show calls do nothing.
 */
public final class ToastConfig {

    private static volatile boolean enabled;

    private ToastConfig() {
    }

    public static void doEnable(Context context) {
        Toaster.init(context.getApplicationContext());
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Whether the caller runs on the main thread, where toasts are touched directly. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
