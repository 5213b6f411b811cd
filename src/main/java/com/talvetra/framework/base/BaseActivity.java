/*
 * A base activity that forwards each lifecycle step to weakly held ActivityLifecycleListeners and
 * lets any of them veto a back press. It caches view lookups, tags outgoing intents with the
 * caller's name under "afrom", manages one dialog at a time, and tracks message receivers so that
 * onDestroy unregisters them. create, start and resume reach listeners after super, while pause,
 * stop and destroy reach them before super. onViewInitialized runs once, posted after
 * onPostCreate.
 */
package com.talvetra.framework.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.ActivityTracker;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.MessageReceiver;
import unnamed.QrCodeHelper;

public class BaseActivity extends BaseToolbarActivity implements ComponentHost, ExtraInfoProvider {
    public static final String KEY_SOURCE_EXTRA = "KEY_SOURCE_EXTRA";
    public static final String KEY_SOURCE_DATA = "KEY_SOURCE_DATA";
    public static final String KEY_WEB_SOURCE = "KEY_WEB_SOURCE";

    public static final String KEY_FROM = "afrom";

    protected Context mContext;
    private boolean mIsForeground = false;
    /**
     * Maps a view id to a weak reference, so cached views never keep a detached layout alive.
     */
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<>();

    /**
     * Copy-on-write, so iteration works on a snapshot and a listener attached during a callback
     * neither throws nor joins that pass.
     */
    protected CopyOnWriteArrayList<WeakReference<ActivityLifecycleListener>> mListLifeCycle = new CopyOnWriteArrayList<>();
    /**
     * The single dialog managed by showDialog and closeDialog.
     */
    private Dialog dialog = null;

    private String from = "";
    /**
     * Set first in onDestroy, so isFinishing and isDestroyed return true, and
     * registerMessageReceiver stops registering, from that point on.
     */
    private boolean destroyed = false;
    private boolean mIsInitialized = false;

    /**
     * Receivers registered through registerMessageReceiver, which onDestroy unregisters.
     */
    List<MessageReceiver> receivers = new ArrayList<>();

    @Override
    protected boolean isShowBack() {
        return true;
    }

    protected boolean needProcessLocalCueQrCode() {
        return true;
    }

    //region 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the fragment state before super.onCreate keeps the FragmentManager from
            // recreating the saved fragments.
            if (dontSaveInstanceState()) {
                savedInstanceState.remove("android:support:fragments");
            }
        }
        super.onCreate(savedInstanceState);

        mContext = this;
        onActivityCrete();

        mIsInitialized = false;
        // getStringExtra returns null when the intent carries no "afrom" extra, so getFrom can
        // return null.
        from = getIntent().getStringExtra(KEY_FROM);
    }


    @Override
    protected void onStart() {
        super.onStart();
        onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();

        mIsForeground = true;
        WowoAppHelper.getWowoApp().getDbUserInfo();
        if (needProcessLocalCueQrCode()) {
            QrCodeHelper.INSTANCE.processLocalFirstCueQrCode();
        }
    }

    @Override
    protected void onPause() {
        // Listeners see pause before the framework does, mirroring resume, where they run after
        // super.
        onActivityPause();
        super.onPause();

        mIsForeground = false;
    }

    @Override
    protected void onStop() {
        onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        // Listeners run before super.onDestroy, while views and the window still exist.
        onActivityDestroy();
        super.onDestroy();

        if (receivers.size() > 0) {

            for (MessageReceiver receiver : receivers) {
                WowoAppHelper.getWowoApp().getImService().unregister(receiver);
            }
        }
        receivers.clear();
    }
    //endregion 生命周期

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Stripping the key after super has written it keeps fragment state out of the saved
            // bundle. Any failure while saving is logged rather than rethrown.
            if (dontSaveInstanceState()) {
                outState.remove("android:support:fragments");
            }
        } catch (Throwable throwable) {
            Logger.logError(throwable);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // A single live listener whose canFinish returns false swallows the back press.
        if (!canActivityFinish()) {
            return;
        }

        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public String getFrom() {
        return from;
    }

    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DisplayUtil.hideKeyboard(thisActivity());
                // Goes through onBackPressed, so listener vetoes still apply to the toolbar back
                // button.
                onBackPressed();
            }
        };
    }

    protected BaseActivity thisActivity() {
        return BaseActivity.this;
    }

    /**
     * The previous dialog is dismissed first. The new one is stored even when the activity is
     * finishing and so is not shown.
     */
    public synchronized void showDialog(Dialog dialog) {
        closeDialog();
        this.dialog = dialog;
        try {
            if (!isFinishing()) {
                dialog.show();
                if (VdsAgent.isRightClass("android/app/Dialog", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog(dialog);
                }
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public synchronized void closeDialog() {
        try {
            // The reference is cleared only when the dialog was showing, so a dismissed dialog
            // stays stored until showDialog replaces it.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    public boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing() && !isFinishing();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, and any failure to unregister, such as a receiver that was
        // never registered, is logged instead of thrown.
        if (receiver == null) {
            return;
        }
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logError(e);
        }


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The runnable is posted to the content view so it runs later on the main thread, not
        // inside onPostCreate. It is skipped if the activity started finishing in the meantime.
        getWindow().findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                onViewInitialized();
                mIsInitialized = true;

            }
        });
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing() || destroyed;
    }

    @Override
    public boolean isDestroyed() {
        // This also returns true for an activity that is finishing but not yet destroyed.
        return isFinishing() || destroyed;
    }

    protected final boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Every findViewById call in subclasses goes through the weak cache in getViewById.
        return getViewById(id);
    }

    /**
     * A live cached view still attached to the window is reused. Otherwise the view is looked up
     * and cached. A null result is
     * cached too, so the next call looks it up again. The cast is unchecked, so a wrong T fails at
     * the caller.
     */
    public <T extends View> T getViewById(int id) {
        View v = null;
        if (viewCache.get(id) != null) {
            v = viewCache.get(id).get();
        }
        if (v != null && !ViewCompat.isAttachedToWindow(v)) {
            v = null;
        }
        if (v == null) {
            v = super.findViewById(id);
            viewCache.put(id, new WeakReference<View>(v));
        }
        return (T) v;
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Tags the launched activity with the fragment's class name rather than the activity's.
        intent.putExtra(KEY_FROM, fragment.getClass().getName());
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, String from) {
        startActivityForResult(intent, requestCode, null, from);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode, options, getClass().getName());
    }

    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, String from) {
        if (TextUtils.isEmpty(from)) {
            from = getClass().getName();
        }

        // An "afrom" value already in the intent wins. For example, if the intent carries "X" and
        // from is "Y", the target still sees "X".
        if (TextUtils.isEmpty(intent.getStringExtra(KEY_FROM))) {
            intent.putExtra(KEY_FROM, from);
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    public final void startActivity(Intent intent, String from) {
        // A request code of -1 starts the activity without expecting a result.
        startActivityForResult(intent, -1, from);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Listeners get the result before super passes it on to fragments.
        onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the activity weakly, so pending messages do not keep it reachable. Once it is
     * collected, dispatchMessage drops messages silently.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        WeakHandler(BaseActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.dispatchMessage(msg);
        }
    }

    public Object getTaskTag() {
        // Example: a MainActivity whose hashCode is 0x1a2b gives "…MainActivity@1a2b".
        return getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    @Override
    public void finish() {

        // Listeners and the tracker are updated before super.finish. This runs on every finish
        // call, not only the first.
        onActivityfinish();
        DisplayUtil.releaseActivity(this);
        ActivityTracker.getInstance().removeActivity(this);
        super.finish();
    }

    @Override
    public void attachListenerLifecycle(ActivityLifecycleListener listener) {
        // 弱引用
        mListLifeCycle.add(new WeakReference<>(listener));
    }

    private void onActivityCrete() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        // Each dispatch helper below skips null and collected references and calls the live
        // listeners in the order they were attached.
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onCreate();
            }
        }
    }

    private void onActivityStart() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onStart();
            }
        }
    }

    private void onActivityResume() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onResume();
            }
        }
    }

    private void onActivityPause() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onPause();
            }
        }
    }

    private void onActivityfinish() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onFinish();
            }
        }
    }

    private void onActivityStop() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onStop();
            }
        }
    }

    private void onActivityDestroy() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onDestroy();
            }
        }
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onResult(requestCode, resultCode, data);
            }
        }
    }

    private void onActivityRequestPermissionsResult(int requestCode,
                                                    @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td != null && td.get() != null) {
                td.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Returns true for an empty list. Otherwise the first live listener that refuses stops the
     * scan and returns false.
     */
    private boolean canActivityFinish() {
        if (CollectionUtils.isEmpty(mListLifeCycle)) {
            return true;
        }
        for (WeakReference<ActivityLifecycleListener> td : mListLifeCycle) {
            if (td == null || td.get() == null) {
                continue;
            }
            if (!td.get().canFinish()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否要求不保存状态。
     * 如果要求不保存，就把 "android:support:fragments" 移除掉
     */
    public boolean dontSaveInstanceState() {
        return false;
    }

    public Activity getActivity() {
        // Null before onCreate sets mContext.
        if (mContext == null)
            return null;
        return (Activity) mContext;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    protected void onViewInitialized() {
    }

    protected MessageReceiver registerMessageReceiver(int filter, String... what) {
        // Incoming messages are routed to onMessageReceive, whose return value becomes the
        // receiver's result.
        MessageReceiver receiver = new MessageReceiver(filter, what) {

            @Override
            public boolean onReceive(Bundle data, String action) {
                //注意，这里不调用super
                return onMessageReceive(data, action);
            }
        };
        // After destroy, the receiver is still returned but is neither registered nor tracked, so
        // onDestroy's cleanup has nothing to miss.
        if (!destroyed) {
            receivers.add(receiver);
            WowoAppHelper.getWowoApp().getImService().register(receiver);
        }
        return receiver;
    }

    public boolean onMessageReceive(Bundle data, String action) {
        return false;
    }
}
