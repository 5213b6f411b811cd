/*
 * Shows toasts through one shared instance. init stores the application context, and the static
 * show methods build a CenterToast on first use and reuse it after that. When called off the main
 * thread, they post a Message to a main-looper Handler, which passes it by its what code to the
 * matching internal method. Each static show method returns early when ToastConfig reports toasts
 * disabled. The duration variants save the toast's duration before showing and set it back
 * afterwards.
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

public class Toaster {
    /**
     * Match Toast.LENGTH_SHORT and Toast.LENGTH_LONG (0 and 1), so they go straight into
     * Toast.setDuration.
     */
    public static final int SHORT_DURATION = 0;
    public static final int LONG_DURATION = 1;

    /**
     * Message what codes; handleMessage only compares them, so they need only differ from one
     * another.
     */
    private static final int MSG_SHOW_DURATION = 1365;
    // MSG_SHOW_SIMPLE 一直用默认的
    private static final int MSG_SHOW_SIMPLE = 1366;
    private static final int MSG_SHOW_DURATION_RESTORE = 1367;
    private static final boolean DEFAULT_FLAG = false;
    private static final int DEFAULT_DURATION = SHORT_DURATION;
    /**
     * Set by init. The constructor throws while it is null, so init must run before any toast is
     * built.
     */
    private static Context appContext;
    /**
     * Created lazily by the internal show methods; reset clears it, so the next show builds a new
     * one.
     */
    private static Toaster instance;
    protected Toast toast = null;

    /**
     * Protected, so instances come through subclasses such as CenterToast.create().
     */
    protected Toaster() {
        if (appContext == null) {
            throw new RuntimeException("Showner not been activated. " +
                    "You must call 'doEnable(Context c)' method before");
        }
        createToast();
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Null or empty text shows nothing. The earlier duration is put back after showing, so a
     * one-off duration does not stay on the shared toast. Any Throwable goes to ErrorReporter
     * instead of reaching the caller.
     */
    private static void showDurationInternal(CharSequence text, int toastDuration) {
        if (TextUtils.isEmpty(text)) return;

        try {
            if (instance == null) {
                instance = CenterToast.create();
            }
            // Example: the shared toast holds LENGTH_SHORT, and a call with LONG_DURATION shows
            // long text, then the toast is set back to short.
            int lastLength = instance.getDuration();
            instance.show(text, DEFAULT_FLAG, toastDuration);
            instance.setDuration(lastLength);
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
        }
    }


    /**
     * Shows with DEFAULT_FLAG and DEFAULT_DURATION through the instance's show chain and saves or
     * restores no duration.
     */
    private static void showSimpleInternal(CharSequence text) {
        if (instance == null) {
            instance = CenterToast.create();
        }
        instance.show(text);
    }

    /**
     * Same steps as showDurationInternal, but with no empty-text return and no catch, so
     * exceptions go to the caller or the handler.
     */
    private static void showDurationRestoreInternal(CharSequence text, int toastDuration) {
        if (instance == null) {
            instance = CenterToast.create();
        }
        int lastLength = instance.getDuration();
        instance.show(text, DEFAULT_FLAG, toastDuration);
        instance.setDuration(lastLength);
    }

    /**
     * Needs the shared instance to exist already, so one of the show methods must have run first.
     */
    public static void setGlobalView(View v) {
        instance.setView(v);
    }

    /**
     * 修改 Toast Gravity
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    protected void createToast() {
        // Built with empty text and DEFAULT_DURATION; each show call then sets the real text and
        // duration.
        toast = Toast.makeText(appContext, "", DEFAULT_DURATION);
    }

    public void show(CharSequence text) {
        show(text, DEFAULT_FLAG);
    }

    /**
     * Calls toString on the argument, so a null argument throws before any toast code runs.
     */
    public void showObject(Object text) {
        show(text.toString());
    }

    public void showResource(int text) {
        show(appContext.getString(text));
    }

    public void show(CharSequence text, boolean fixCocktail) {
        show(text, fixCocktail, DEFAULT_DURATION);
    }

    /**
     * CenterToast overrides this method, so the shared instance runs that version. Here,
     * fixCocktail rebuilds the Toast; otherwise the current one gets new text and a new duration.
     * Any Throwable is caught and dropped, so a failed show gives no sign.
     */
    public void show(CharSequence text, boolean fixCocktail, int toastDuration) {
        try{
            if (fixCocktail) createToast();
            toast.setText(text);
            toast.setDuration(toastDuration);
            toast.show();
            if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast(toast);
            }
        }catch (Throwable e){

        }
    }

    public int getDuration() {
        return toast.getDuration();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setView(View v) {
        toast.setView(v);
    }


    public static void init(Context context) {
        appContext = context;
    }

    public static void cancel(CharSequence message) {
    }


    public static void cancelAll(CharSequence message) {
    }

    public static void showShort(Object text) {
        showObjectDuration(text, SHORT_DURATION);
    }

    public static void showShort(CharSequence text) {
        showDuration(text, SHORT_DURATION);
    }

    /**
     * Off the main thread, the text travels in obj and the duration in arg1 of a pooled Message
     * from Message.obtain.
     */
    public static void showDuration(CharSequence text, int toastDuration) {

        if (!ToastConfig.isEnabled()) return;

        if (ToastConfig.isMainThread()) {
            showDurationInternal(text, toastDuration);
        } else {
            Message message = Message.obtain();
            message.what = MSG_SHOW_DURATION;
            message.obj = text;
            message.arg1 = toastDuration;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Converts with toString before the enabled check, so a null argument throws even when toasts
     * are disabled.
     */
    public static void showObjectDuration(Object text, int toastDuration) {
        showDuration(text.toString(), toastDuration);
    }

    /**
     * Resolves the string through the stored application context, so init must have run first.
     */
    public static void showShortResource(int text) {
        showShort(appContext.getString(text));
    }

    public static void showSimple(CharSequence text) {

        if (!ToastConfig.isEnabled()) return;

        if (ToastConfig.isMainThread()) {
            showSimpleInternal(text);
        } else {
            // A new Message instead of a pooled one; the handler treats it the same way.
            Message message = new Message();
            message.what = MSG_SHOW_SIMPLE;
            message.obj = text;
            mainHandler.sendMessage(message);
        }
    }

    public static void showDurationRestore(CharSequence text, int toastDuration) {
        if (!ToastConfig.isEnabled()) return;

        if (ToastConfig.isMainThread()) {
            showDurationRestoreInternal(text, toastDuration);
        } else {
            Message message = new Message();
            message.what = MSG_SHOW_DURATION_RESTORE;
            message.obj = text;
            message.arg1 = toastDuration;
            mainHandler.sendMessage(message);
        }
    }

    public static void showResourceDuration(int text, int toastDuration) {
        showDuration(appContext.getString(text), toastDuration);
    }

    public static void showResourceDurationRestore(int text, int toastDuration) {
        showDurationRestore(appContext.getString(text), toastDuration);
    }

    public static void showSimpleResource(int text){
        showSimple(appContext.getString(text));
    }

    /**
     * Bound to the main Looper, so handleMessage runs on the main thread whatever thread sent the
     * message; unknown what codes are ignored.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DURATION) {
                showDurationInternal((CharSequence) msg.obj, msg.arg1);
            }else if (msg.what == MSG_SHOW_SIMPLE){
                showSimpleInternal((CharSequence) msg.obj);
            }else if (msg.what == MSG_SHOW_DURATION_RESTORE){
                showDurationRestoreInternal((CharSequence) msg.obj,msg.arg1);
            }
        }
    };
}
