/*
 * Shows toasts that are centered by default, or placed at a gravity given when the wrapper is
 * created. Because the overridden createToast reapplies the stored gravity, every rebuilt toast
 * keeps the same placement. display lengthens short messages and, on Android P and later, builds a
 * new toast for each call.
 */
package unnamed;

import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class CustomToast extends ToastUtils {

    /**
     * Set only by createWithGravity; while false, createToast falls back to centered placement.
     */
    private boolean hasRequestedGravity;
    private int requestedGravity;
    private int requestedXOffset;
    private int requestedYOffset;

    @Override
    protected void createToast() {
        // The base method replaces the toast, so gravity must be set again after this call.
        super.createToast();
        // Toasts built here are centered, with a horizontal offset of -1, unless a gravity was requested.
        if (hasRequestedGravity) {
            toast.setGravity(requestedGravity, requestedXOffset, requestedYOffset);
        } else {
            toast.setGravity(Gravity.CENTER, -1, 0);
        }
    }

    /**
     * The base constructor has already built a centered toast, and this call builds another one;
     * hasRequestedGravity is still false at both points.
     */
    public static CustomToast create() {
        CustomToast instance = new CustomToast();
        instance.createToast();
        return instance;
    }

    /**
     * The fields are stored so that later rebuilds keep this gravity, and setGravity applies it to
     * the toast that already exists.
     */
    public static CustomToast createWithGravity(int gravity, int xOffset, int yOffset) {
        CustomToast instance = create();
        instance.hasRequestedGravity = true;
        instance.requestedGravity = gravity;
        instance.requestedXOffset = xOffset;
        instance.requestedYOffset = yOffset;
        instance.setGravity(gravity, xOffset, yOffset);
        return instance;
    }

    @Override
    public void display(CharSequence text, boolean isCreate, int duration) {
        // On Android P and later a fresh toast is built for every call, even when isCreate is
        // false.
        if (isCreate || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            createToast();
        }
        toast.setText(text);

        // Short-duration text longer than 9 characters is shown long; for example "Saved
        // successfully" (18 chars) with LENGTH_SHORT becomes LENGTH_LONG.
        if (text != null && text.length() > 9 && duration == LENGTH_SHORT) {
            toast.setDuration(LENGTH_LONG);
        } else {
            toast.setDuration(duration);
        }
        toast.show();
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast);
        }
    }
}
