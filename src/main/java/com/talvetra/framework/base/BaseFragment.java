/*
 * Base class for the app's fragments. It forwards most lifecycle callbacks to
 * FragmentLifecycleDispatcher and inflates the subclass layout once, keeping that view and any
 * looked-up views in weak references. It runs the subclass onLoad lazily, once the view is set up,
 * the activity is created and the fragment is visible to the user. It also holds back an activity
 * result that arrives before onActivityCreated and replays it there. Toolbar title and menu calls
 * and a single tracked dialog are wrapped for subclasses.
 */
package com.talvetra.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talvetra.framework.view.toolbar.ToolbarHelper;
import com.talvetra.wwutil.ThreadUtil;

import java.lang.ref.WeakReference;

import unnamed.Logger;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements ExtraInfoProvider {

    protected static final int NO_VALUE = -1;
    protected static final int DEFAULT_VALUE = 0;

    /**
     * Set after onLoad has run once and never cleared in this class, so with the default
     * shouldLazyLoad each instance loads at most once.
     */
    private boolean lazyLoaded = false;
    /**
     * viewInflated becomes true in onCreateView and is never reset here. viewCreated is true only
     * from the end of onViewCreated until onDestroyView, so a lazy load needs a live view.
     */
    private boolean viewInflated = false;
    private boolean viewCreated = false;

    // View缓存，以view id为key缓存view
    private WeakReference<View> contentRef = null;
    /**
     * Weak references keyed by view id, filled by findViewCached. The array is created in onCreate
     * and emptied in onDestroyView, so lookups need onCreate to have run.
     */
    private SparseArray<WeakReference<View>> viewCache = null;

    // dialog
    private Dialog dialog = null;
    private Toolbar toolbar;
    protected ToolbarHelper toolbarHelper;
    /**
     * True from onActivityCreated until onDetach. While it is false, onActivityResult stores the
     * result instead of delivering it.
     */
    private boolean fragmentCreated = false;
    /**
     * Only one result is buffered: a second result arriving before onActivityCreated overwrites
     * the first.
     */
    private boolean pendingResult = false;
    private int requestCode;
    private int resultCode;
    private Intent resultData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentLifecycleDispatcher.dispatchAttach(this, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts with empty caches and no stored content view. fragmentCreated is
        // reset so that results wait for onActivityCreated again.
        viewCache = new SparseArray<>();
        contentRef = null;
        fragmentCreated = false;
        FragmentLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content;
        // Reuses a view still held by the weak reference, for example one that getContentView
        // inflated early. Otherwise it inflates with the container for layout params but without
        // attaching, because the fragment manager attaches the returned view.
        if (contentRef != null && contentRef.get() != null) {
            content = contentRef.get();
        } else {
            content = inflater.inflate(getLayout(), container, false);
            contentRef = new WeakReference<>(content);
        }

        // The helper is rebuilt on every view creation, so toolbar and toolbarHelper are null
        // before the first onCreateView.
        toolbarHelper = ToolbarHelper.create(BaseFragment.this);
        toolbar = toolbarHelper.getToolbar();

        viewInflated = true;
        FragmentLifecycleDispatcher.dispatchCreateView(this, inflater, container, savedInstanceState);
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is set only after initViews returns, so the default lazy-load check never
        // passes before the subclass has set up its views.
        initViews(view);
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentCreated = true;
        // Replays the result that onActivityResult buffered, now that fragmentCreated is true, and
        // clears the flag so it is delivered only once.
        if(pendingResult) {
            onActivityResultReceived(requestCode, resultCode, resultData);
            pendingResult = false;
        }

        // The async path posts the check through ThreadUtil, so onLoad runs after this callback
        // returns. The posted task tests shouldLazyLoad again because visibility or the view may
        // have changed meanwhile, and a load already done through setUserVisibleHint is not
        // repeated.
        if(useAsyncLazyLoad())
        {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (shouldLazyLoad()) {
                        dispatchLazyLoad();
                        markLazyLoaded();
                    }
                }
            });
        }else
        {
            if(shouldLazyLoad())
            {
                dispatchLazyLoad();
                markLazyLoaded();
            }
        }

        FragmentLifecycleDispatcher.dispatchViewCreated(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Dropping the content reference makes the next onCreateView inflate a fresh layout
        // instead of reusing the old one. Clearing viewCache stops findViewCached from returning
        // views of the destroyed hierarchy.
        contentRef.clear();
        contentRef = null;
        viewCache.clear();
        FragmentLifecycleDispatcher.dispatchDestroyView(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentLifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentCreated = false;
        FragmentLifecycleDispatcher.dispatchDetach(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentLifecycleDispatcher.dispatchSaveState(this, outState);
    }

    /**
     * May be called before onCreateView. It inflates the layout itself without a parent and stores
     * it, and onCreateView then returns that same view. It returns null when there is no activity
     * and nothing is cached.
     */
    public View getContentView() {
        if (contentRef == null || contentRef.get() == null) {
            if (getActivity() == null) {
                return null;
            }
            View content = LayoutInflater.from(getActivity()).inflate(getLayout(), null, false);
            contentRef = new WeakReference<>(content);
        }
        return contentRef.get();
    }

    /**
     * 初始化View
     */
    protected abstract void initViews(View view);

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayout();

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getActivity().unregisterReceiver(receiver);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Checks the weak cache first. On a miss, or when the cached view was collected, it searches
     * the content view, which getContentView may have to inflate. Only views that are found get
     * cached, so an absent id is searched again on every call.
     */
    public View findViewCached(int viewId) {
        View view = null;
        if (viewCache.get(viewId) != null) {
            view = viewCache.get(viewId).get();
        }
        if (view == null) {
            view = getContentView() != null ? getContentView().findViewById(viewId) : null;
            if (view != null) {
                viewCache.put(viewId, new WeakReference<View>(view));
            }
        }
        return view;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Without a toolbar the title goes to the host activity, so the fragment must be attached at
     * that point.
     */
    public void setTitle(CharSequence title) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            getActivity().setTitle(title);
        }
    }

    public void setTitleRes(int titleRes) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(titleRes);
        } else {
            getActivity().setTitle(titleRes);
        }
    }

    public void setBackIcon(@DrawableRes int iconRes) {
        if (getToolbarHelper() != null) {
            getToolbarHelper().setNavigationIcon(iconRes);
        }
    }

    private ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    /**
     * Returns null while no helper exists, so callers must handle a null MenuItem.
     */
    public MenuItem addRightMenu(String title, @DrawableRes int icon, MenuItem.OnMenuItemClickListener listener) {
        if (toolbarHelper == null) {
            //用于验证是否onCreatView已执行 ps:已经初始化toolbarhelper
            toolbarHelper = getToolbarHelper();
        }
        if (toolbarHelper != null) {
            return toolbarHelper.addMenu(Menu.NONE, title, icon, listener);
        }
        return null;
    }

    public boolean isFragmentCreated() {
        return fragmentCreated;
    }

    /**
     * Final so that subclasses override onActivityResultReceived instead.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before onActivityCreated is held and replayed there. The super
        // call runs in both cases.
        if(fragmentCreated) {
            onActivityResultReceived(requestCode, resultCode, data);
        } else {
            Logger.warn("requestCode=" + requestCode + ", resultCode=" + resultCode + ", fragment not created");
            pendingResult = true;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultData = data;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Synchronized with dismissDialog so that a showing dialog is dismissed before the new one is
     * tracked. The new dialog is stored even when the activity is gone or finishing, and is then
     * not shown. The VdsAgent call only reports the shown dialog to GrowingIO.
     */
    public synchronized void showDialog(Dialog d) {
        dismissDialog();
        this.dialog = d;
        // Activity finished, do not show dialog
        if (getActivity() != null && !getActivity().isFinishing()) {
            d.show();
            if (VdsAgent.isRightClass("android/app/Dialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog(d);
            }
        }
    }

    public synchronized void dismissDialog() {
        // The reference is cleared only when the dialog is showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            if (getActivity() != null) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible it tries the lazy load. shouldLazyLoad turns this
        // into a no-op before the view exists or after the first load.
        if (getUserVisibleHint()) {
            lazyLoadIfVisible();
        }
    }

    private void lazyLoadIfVisible() {
        if (shouldLazyLoad()) {
            dispatchLazyLoad();
            markLazyLoaded();
        }
    }

    /**
     * Notifies the dispatcher before calling the subclass onLoad. Callers mark the fragment as
     * loaded afterwards.
     */
    void dispatchLazyLoad() {
        FragmentLifecycleDispatcher.dispatchHiddenChanged(this);
        onLoad();
    }

    /**
     * All four conditions must hold. A fragment already visible at onActivityCreated loads there,
     * while one whose visibility hint is false at that point waits for setUserVisibleHint(true).
     */
    protected boolean shouldLazyLoad() {
        return viewInflated && !lazyLoaded && getUserVisibleHint() && viewCreated;
    }

    protected void markLazyLoaded() {
        lazyLoaded = true;
    }

    protected boolean isLazyLoaded() {
        return lazyLoaded;
    }

    /**
     * 初始化数据
     */
    protected abstract void onLoad();

    /**
     * Returns an empty string when the fragment is detached or the host is not a BaseActivity.
     */
    protected String getFromSource() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getFrom();
        } else {
            return "";
        }
    }

    /**
     * Built from hashCode, which Java does not guarantee to be unique across live instances.
     */
    public String getInstanceKey() {
        return String.valueOf(this.hashCode());
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    public boolean needsToolbar() {
        // override me
        return false;
    }

    /**
     * By default the first lazy-load check is posted through ThreadUtil. Override this to return
     * false to run the check synchronously inside onActivityCreated.
     */
    protected boolean useAsyncLazyLoad() {
        return true;
    }
}
