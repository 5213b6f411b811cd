/*
 * Builds Toaster's toasts at Gravity.CENTER and overrides show so the toast is rebuilt when asked
 * or on API level 28 and later. Short toasts with long text are lengthened before showing.
 * Toaster's static helpers build their shared instance through create().
 */
package unnamed;

import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class CenterToast extends Toaster {
    @Override
    protected void createToast() {
        super.createToast();
        // Runs on every rebuild, so a gravity set through createWithGravity is replaced by the
        // centered one whenever show() rebuilds the toast.
        toast.setGravity(Gravity.CENTER, -1, 0);
    }

    public static CenterToast create() {
        CenterToast centerToast = new CenterToast();
        centerToast.createToast();
        return centerToast;
    }

    public static CenterToast createWithGravity(int gravity, int xOffset, int yOffset) {
        CenterToast toast = create();
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    @Override
    public void show(CharSequence text, boolean fixCocktail, int toastDuration) {
        if (fixCocktail
                || Build.VERSION.SDK_INT >= 28) {
            createToast();
        }
        toast.setText(text);
        // Example: a 10-character text with SHORT_DURATION (0) is shown with LENGTH_LONG, while a
        // 9-character text stays short. Any other requested duration is passed through unchanged.
        if (text != null && text.length() > 9 && toastDuration == Toaster.SHORT_DURATION){
            toast.setDuration(Toast.LENGTH_LONG);
        }else{
            toast.setDuration(toastDuration);
        }
        toast.show();
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast);
        }
    }
}
