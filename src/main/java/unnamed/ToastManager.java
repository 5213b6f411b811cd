/*
 * Shows IconToast messages from any thread of the main process through one lazily created
 * instance. Every static entry point ends in dispatchToast, which drops calls made from other
 * processes. On the main thread it shows the toast directly. From other threads it posts a
 * WHAT_SHOW_TOAST message to a Handler on the main looper, which makes the same showToast call.
 * One IconToast is reused across calls, so a new message overwrites the text and icon of the
 * previous one.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Toast提示管理器，内部封装了支持图标显示的Toast
 */
public class ToastManager {
    public static final int POSITION_DEFAULT = 0;
    /**
     * Tags messages posted to sHandler; obj carries the text, arg1 the duration and arg2 the icon
     * id.
     */
    private static final int WHAT_SHOW_TOAST = 0x555;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Created only on the main thread, either inside dispatchToast or inside the main-looper
     * handler, so both creation checks run on the same thread.
     */
    private static ToastManager sInstance;

    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_TOAST:
                    if (sInstance == null) {
                        sInstance = new ToastManager();
                    }
                    sInstance.showToast((String) msg.obj, false, msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    private IconToast toast = null;

    private ToastManager() {
        // 隐藏构造器
        createToast();
    }

    private void showToast(String msg, boolean cancelCurrent, int duration, int ico) {
        try {
            // Every caller passes false for cancelCurrent, so a new IconToast is created only when
            // none exists yet.
            if (cancelCurrent || toast == null) {
                createToast();
            }
            // the set of Toast messages
            toast.setMessageAndIcon(msg, ico);
            toast.setDuration(duration);

            // show the toast
            IconToast shownToast = toast;
            shownToast.show();
            // The VdsAgent checks run in order and handled stops the later ones, so at most one of
            // the four extra reports happens. The catch below swallows any Throwable from the
            // casts or from showing.
            boolean handled = false;
            if (VdsAgent.isRightClass("com/talvetra/wwutil/toast/WowoToast", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) shownToast);
                handled = true;
            }
            if (!handled
                    && VdsAgent.isRightClass("com/talvetra/wwutil/toast/WowoToast", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) shownToast);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/talvetra/wwutil/toast/WowoToast", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) shownToast);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/talvetra/wwutil/toast/WowoToast", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) shownToast);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Both accessors act on the toast built in the constructor, so they apply to whichever message
     * is shown next.
     */
    public int getDuration() {
        return toast.getDuration();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }


    /**
     * 显示Toast消息
     *
     * @param resId The resource id of the string resource to use. Can be
     *              formatted text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *              {@link Toast#LENGTH_LONG}
     */
    public static void show(int resId,int duration) {
        // Resolves the string through the process context and shows it without an icon; -1 falls
        // in the icon id range of 0 or below that hides the icon.
        showWithDuration(ProcessContext.getContext().getString(resId),duration);
    }

    /**
     * 显示Toast消息
     * 内部默认的显示时长为Toast.LENGTH_SHORT
     */
    public static void show(String msg) {
        showWithDuration(msg, LENGTH_SHORT);
    }

    /**
     * 显示Toast消息
     * 内部默认的显示时长为Toast.LENGTH_SHORT
     * 该toast只会在Debug模式下显示
     */
    public static void showDebug(String msg) {
        // Shows nothing unless AppContext.debuggable is set.
        if (AppContext.debuggable) {
            showWithDuration(msg, LENGTH_SHORT);
        }
    }

    /**
     * 显示Toast消息
     * 该toast只会在Debug模式下显示
     *
     * @param msg      msg
     * @param duration duration
     */
    public static void showDebug(String msg, int duration) {
        if (AppContext.debuggable) {
            // Passes -1 as the icon id, which IconToast treats as no icon.
            dispatchToast(msg, duration, -1);
        }
    }

    /**
     * 设置完显示时间后马上显示Toast消息
     */
    public static void showWithDuration(String msg, int duration) {
        dispatchToast(msg, duration, -1);
    }

    /**
     * 显示Toast消息
     * 内部默认的显示时长为Toast.LENGTH_SHORT
     */
    public static void showWithExtra(String msg, int iconResId) {
        dispatchToast(msg, LENGTH_SHORT, iconResId);
    }

    public static void dispatchToast(String msg, int duration, int iconResId) {
        // Outside the main process every request returns without showing anything.
        if (!ProcessContext.isMainProcess()) {
            return;
        }
        if (ProcessContext.isOnMainThread()) {
            if (sInstance == null) {
                sInstance = new ToastManager();
            }
            sInstance.showToast(msg, false, duration, iconResId);
        } else {
            // Message.obtain takes a message from the shared pool rather than allocating one, and
            // the three fields carry everything showToast needs on the main thread.
            Message message = Message.obtain();
            message.what = WHAT_SHOW_TOAST;
            message.obj = msg;
            message.arg1 = duration;
            message.arg2 = iconResId;
            sHandler.sendMessage(message);
        }
    }

    /**
     * 安全地显示Toast
     * 任何线程都可以使用该方法
     */
    public static void showSafe(int resId) {
        // Catches failures while resolving resId, such as an id that does not exist, and prints
        // them instead of throwing.
        try {
            ToastManager.show(ProcessContext.getContext().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createToast() {
        toast = new IconToast();
    }
}
