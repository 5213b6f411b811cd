/*
 * Shows toast text through static methods that share one lazily created CustomToast. Each entry
 * point returns at once if AppContext is not initialized. On the main thread it shows the text
 * directly; on other threads it posts a message to a main-looper handler, which calls the matching
 * showNow method. setContext must run before the first instance is built, because the constructor
 * and the resource-id methods read the stored context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * The message code chooses the show path in handleMessage; for the duration paths, arg1
     * carries the duration.
     */
    private static final int MSG_SHOW_WITH_DURATION = 0x0555;
    private static final int MSG_SHOW_DEFAULT = 0x0556;
    private static final int MSG_SHOW_CUSTOM = 0x0557;

    private static final boolean D = false;
    /**
     * Passed as the duration to makeText; 0 equals Toast.LENGTH_SHORT.
     */
    private static final int DEFAULT_FLAGS = 0;

    private static Context sContext;
    /**
     * Built and reused on the main thread by the showNow methods; after clearInstance, the next
     * show builds a new one.
     */
    private static ToastUtils instance = null;

    /**
     * Bound to the main looper, so queued shows run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_WITH_DURATION) {
                showNow((CharSequence) msg.obj, msg.arg1);
            } else if (msg.what == MSG_SHOW_DEFAULT) {
                showNowDefault((CharSequence) msg.obj);
            } else if (msg.what == MSG_SHOW_CUSTOM) {
                showNowWithDuration((CharSequence) msg.obj, msg.arg1);
            }
        }
    };

    protected Toast toast = null;

    protected ToastUtils() {
        // Throws unless setContext was called first, since createToast needs the context.
        if (null == sContext) {
            throw new RuntimeException("Showner not been activated. You must "
                    + "call 'doEnable(Context c)' method before");
        }
        // Dispatches to any override, which runs before the subclass constructor body, so subclass
        // fields still hold their defaults.
        createToast();
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show(CharSequence text) {
        showShort(text, false);
    }

    /**
     * A null argument throws NullPointerException from toString.
     */
    public void showObject(Object text) {
        this.show(text.toString());
    }

    public void showResId(int resId) {
        this.show(sContext.getString(resId));
    }

    public void showShort(CharSequence text, boolean isCreate) {
        display(text, isCreate, LENGTH_SHORT);
    }

    /**
     * When isCreate is true the toast is rebuilt first; any Throwable is swallowed, so a failed
     * show is silent.
     */
    public void display(CharSequence text, boolean isCreate, int duration) {
        try {
            if (isCreate) {
                createToast();
            }
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
            if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast(toast);
            }
        } catch (Throwable t) {
            // tolerate crash on showing toast
        }
    }

    public int getDuration() {
        return toast.getDuration();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public static void showShort(Object text) {
        ToastUtils.showObjectWithDuration(text, LENGTH_SHORT);
    }

    public static void showObjectWithDuration(Object text, int duration) {
        ToastUtils.showWithDuration(text.toString(), duration);
    }

    public static void showResWithDuration(int msgResId, int duration) {
        ToastUtils.showWithDuration(sContext.getString(msgResId), duration);
    }

    public static void showShort(CharSequence text) {
        ToastUtils.showWithDuration(text, LENGTH_SHORT);
    }

    public static void showWithDuration(CharSequence text, int duration) {
        if (!AppContext.isInitialized()) {
            return;
        }
        if (AppContext.isMainThread()) {
            showNow(text, duration);
        } else {
            // Message.obtain reuses a pooled message, whereas the other posting methods allocate a
            // new one.
            Message message = Message.obtain();
            message.what = MSG_SHOW_WITH_DURATION;
            message.obj = text;
            message.arg1 = duration;
            mHandler.sendMessage(message);
        }
    };

    public static void showRes(int msgResId) {
        ToastUtils.showShort(sContext.getString(msgResId));
    }

    public static void setContext(Context context) {
        ToastUtils.sContext= context;
    }

    /**
     * Throws NullPointerException if no show has created the instance yet.
     */
    public static void setGlobalView(View view) {
        instance.setView(view);
    }

    protected void createToast() {
        toast = Toast.makeText(sContext, "", DEFAULT_FLAGS);
    }

    /** Shown only while the app is debuggable. */
    public static void showDebug(CharSequence text) {
        if (AppContext.debuggable) {
            showDefault(text);
        }
    }

    public static void showDefault(CharSequence text) {
        if (!AppContext.isInitialized()) {
            return;
        }
        if (AppContext.isMainThread()) {
            showNowDefault(text);
        } else {
            Message message = new Message();
            message.what = MSG_SHOW_DEFAULT;
            message.obj = text;
            mHandler.sendMessage(message);
        }
    }

    public static void showCustom(CharSequence text, int duration) {
        if (!AppContext.isInitialized()) {
            return;
        }
        if (AppContext.isMainThread()) {
            showNowWithDuration(text, duration);
        } else {
            Message message = new Message();
            message.what = MSG_SHOW_CUSTOM;
            message.obj = text;
            message.arg1 = duration;
            mHandler.sendMessage(message);
        }
    }

    public static void showResCustom(int msgResId, int duration) {
        showCustom(sContext.getString(msgResId), duration);
    }

    public static void showResDefault(int msgResId) {
        showDefault(sContext.getString(msgResId));
    }

    /**
     * Null or empty text is ignored. The shared toast's duration is saved and restored, so a
     * one-off LENGTH_LONG leaves a previous LENGTH_SHORT in place. Errors go to ErrorReporter.
     */
    private static void showNow(CharSequence cs, int duration) {
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        try {
            if (null == instance) {
                instance = CustomToast.create();
            }
            int prevDuration = instance.getDuration();
            instance.display(cs, false, duration);
            instance.setDuration(prevDuration);
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
        }
    }

    /**
     * There is no empty-text check here, and exceptions from CustomToast.display reach the caller;
     * show uses LENGTH_SHORT without rebuilding the toast.
     */
    private static void showNowDefault(CharSequence cs) {
        if (null == instance) {
            instance = CustomToast.create();
        }
        instance.show(cs);
    }

    public static void hide(CharSequence cs) {
    }

    public static void dismiss(CharSequence cs) {

    }

    /**
     * Same duration save and restore as showNow, but without the empty-text check or error
     * reporting.
     */
    private static void showNowWithDuration(CharSequence cs, int duration) {
        if (null == instance) {
            instance = CustomToast.create();
        }
        int prevDuration = instance.getDuration();
        instance.display(cs, false, duration);
        instance.setDuration(prevDuration);
    }
}
