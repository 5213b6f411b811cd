/*
 * Switches between fixed tabs by showing one BaseFragment at a time in R.id.tabcontent, with each
 * tab bound to a clickable view inside R.id.tabwidget. The subclass supplies TabSpec entries,
 * which are copied into tabs by position. A tab's fragment is created on its first selection, or 3
 * seconds after the tab views are wired when its spec asks for delayed init. Clicks, selectTab and
 * switchFragment share currentFragment and currentIndex and keep each tab view's selected state in
 * line with the shown fragment. Support-library fragment state is stripped on save and restore, so
 * tabs are always rebuilt from their specs.
 */
package com.talvetra.framework.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.wwutil.ThreadUtil;

public abstract class BaseTabGroupActivity extends BaseActivity {
    protected BaseFragment currentFragment;
    protected int currentIndex;
    protected final SparseArray<BaseTabGroupActivity.TabSpec> tabs = new SparseArray<>();
    private ViewGroup tabWidget;
    private BaseTabGroupActivity.OnTabChangeListener tabListener;

    /**
     * Unique per instance, so onDestroy cancels only this activity's delayed jobs.
     */
    private String tag = "BaseTabGroupActivity@" + hashCode();

    /**
     * Set once initTabViews has run; selectTab runs it on first use.
     */
    private boolean tabsReady;
    /**
     * Finds the clicked tab by view identity. If that tab has a fragment, a click on the current
     * tab reports reselection, and any other tab switches fragments and notifies tabListener. If
     * the tab has no fragment yet, selectTab creates and shows it. If the view matches no tab, i
     * ends at tabs.size(), which selectTab rejects; onTabSelected still receives that index first.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            BaseFragment fragment = null;

            int i;
            for (i = 0; i < BaseTabGroupActivity.this.tabs.size(); ++i) {
                if (BaseTabGroupActivity.this.tabs.get(i).view == view) {
                    fragment = BaseTabGroupActivity.this.tabs.get(i).fragment;
                    break;
                }
            }

            BaseTabGroupActivity.this.onTabSelected(i);
            if (fragment != null) {
                if (BaseTabGroupActivity.this.currentFragment == fragment) {
                    BaseTabGroupActivity.this.currentFragment.onTabReselected();
                } else {
                    BaseTabGroupActivity.this.switchFragment(fragment);
                    // onTabSwitched goes to the fragment that has just become current.
                    BaseTabGroupActivity.this.currentFragment.onTabSwitched();
                    if (BaseTabGroupActivity.this.tabListener != null) {
                        BaseTabGroupActivity.this.tabListener.onTabChanged(fragment);
                    }
                }
            } else {
                BaseTabGroupActivity.this.selectTab(i);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        // Specs are registered here, but their views are looked up only in initTabViews, on the
        // first selectTab.
        this.registerTabs(this.getTabSpecs());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:support:fragments");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is withheld while the current fragment reports isResumeBlocked; pause has no such
        // check.
        if (this.currentFragment != null && this.currentFragment.isFragmentCreated() && !this.currentFragment.isResumeBlocked()) {
            this.currentFragment.onFragmentResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.currentFragment != null && this.currentFragment.isFragmentCreated()) {
            this.currentFragment.onFragmentPause();
        }

    }

    protected abstract BaseTabGroupActivity.TabSpec[] getTabSpecs();

    public void registerTab(int index, BaseTabGroupActivity.TabSpec tabSpec) {
        // Stores a copy. The copy carries the class, view id, delay flag and view but not the
        // fragment, so the caller's TabSpec never receives a fragment.
        this.tabs.put(index, tabSpec.copy());
    }

    private void registerTabs(BaseTabGroupActivity.TabSpec... tabSpecs) {
        for (int i = 0; i < tabSpecs.length; ++i) {
            this.registerTab(i, tabSpecs[i]);
        }

    }

    public void setOnTabChangeListener(BaseTabGroupActivity.OnTabChangeListener listener) {
        this.tabListener = listener;
    }

    private void initTabViews() {
        this.tabWidget = (ViewGroup) this.findViewById(R.id.tabwidget);

        // Each viewId must exist in the tab widget, because the found view is used without a null
        // check.
        for (int tabIndex = this.tabs.size() - 1; tabIndex >= 0; --tabIndex) {
            int viewId = this.tabs.get(tabIndex).viewId;
            View tabView = this.tabWidget.findViewById(viewId);
            this.tabs.get(tabIndex).view = tabView;
            tabView.setOnClickListener(this.tabClickListener);
            if (this.tabs.get(tabIndex).delayedInit) {
                final int index = tabIndex;
                // Create the tab's fragment in the background a little later
                ThreadUtil.postDelayed(this.tag, new Runnable() {
                    @Override
                    public void run() {
                        // The job does nothing if the activity is finishing by then; onDestroy
                        // also cancels these jobs by tag.
                        if (!BaseTabGroupActivity.this.isFinishing()) {
                            BaseTabGroupActivity.this.ensureTabFragment(index);
                        }

                    }
                }, 3000L);
            }
        }

        this.tabsReady = true;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public FrameworkFragment getCurrentTab() {
        // currentIndex stays 0 until a switch changes it, so before any selection this returns tab
        // 0's fragment, or null.
        return this.tabs != null && this.tabs.size() > 0 ? this.tabs.get(this.currentIndex).fragment : null;
    }

    public boolean selectTab(int index) {
        if (!this.tabsReady) {
            this.initTabViews();
        }

        // An out-of-range index returns false with no change. A valid index makes sure the
        // fragment exists before switching.
        if (index >= 0 && index < this.tabs.size()) {
            this.ensureTabFragment(index);
            return this.switchFragment(this.tabs.get(index).fragment);
        } else {
            return false;
        }
    }

    /**
     * Returns false when the fragment is already current. Otherwise it marks only the matching tab
     * view selected and moves currentIndex to it; currentIndex changes only if that view is
     * non-null. It then pauses the old fragment and marks it not tab-visible, resumes the new
     * fragment if it is already created, marks it visible, and calls onTabFragmentAttached with
     * the new index.
     */
    private boolean switchFragment(BaseFragment fragment) {
        if (fragment == this.currentFragment) {
            return false;
        } else {
            for (int i = 0; i < this.tabs.size(); ++i) {
                View tabView = this.tabs.get(i).view;
                if (tabView != null) {
                    if (fragment == this.tabs.get(i).fragment) {
                        tabView.setSelected(true);
                        this.currentIndex = i;
                    } else {
                        tabView.setSelected(false);
                    }
                }
            }

            androidx.fragment.app.k transaction = this.getSupportFragmentManager().a();
            BaseFragment previous = this.currentFragment;
            this.currentFragment = fragment;
            if (previous != null) {
                previous.onFragmentPause();
                transaction.b(previous);
                previous.setTabVisible(false);
            }

            // A fragment that is not yet created gets no resume here.
            if (fragment.isFragmentCreated()) {
                fragment.onFragmentResume();
            }

            transaction.c(this.currentFragment);
            fragment.setTabVisible(true);

            transaction.j();
            this.onTabFragmentAttached(this.currentIndex, this.currentFragment);
            return true;
        }
    }

    /**
     * Creates a tab's fragment once, starts it inactive, flags delayed-init fragments as
     * preloaded, and binds the fragment to its tab view. It does nothing when the index has no
     * spec or the spec already has a fragment.
     */
    private void ensureTabFragment(int index) {
        BaseTabGroupActivity.TabSpec tabSpec = this.tabs.get(index);
        if (tabSpec != null && tabSpec.fragment == null) {
            androidx.fragment.app.k transaction = this.getSupportFragmentManager().a();
            BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, tabSpec.fragmentClass.getName());
            this.onFragmentAttached(fragment);
            fragment.setTabActive(false);
            if (tabSpec.delayedInit) {
                fragment.preloaded = true;
            }

            tabSpec.fragment = fragment;
            if (!tabSpec.fragment.isAdded()) {
                transaction.a(R.id.tabcontent, fragment);
            }

            int viewId = tabSpec.viewId;
            // Relies on tabWidget, which initTabViews sets; selectTab and the delayed jobs both
            // run after that call.
            View tabView = this.tabWidget.findViewById(viewId);
            tabSpec.view = tabView;
            fragment.setTabView(tabView);
            tabView.setOnClickListener(this.tabClickListener);
            transaction.b(fragment);
            transaction.j();
        }

    }

    /**
     * Acts only on a fragment that is added. Re-registering the spec replaces it with a copy whose
     * fragment is null, so the next selectTab builds a new fragment for this tab. currentFragment
     * is cleared if it was this fragment, so the next switch has no old fragment to pause.
     */
    public void removeTabFragment(int index) {
        BaseTabGroupActivity.TabSpec tabSpec = this.tabs.get(index);
        if (tabSpec != null && tabSpec.fragment != null && tabSpec.fragment.isAdded()) {
            androidx.fragment.app.k transaction = this.getSupportFragmentManager().a();
            transaction.a(tabSpec.fragment);
            transaction.j();
            this.registerTab(index, this.tabs.get(index));
            if (this.currentFragment != null && this.currentFragment == tabSpec.fragment) {
                this.currentFragment = null;
            }

        }
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < this.tabs.size(); ++i) {
            BaseTabGroupActivity.TabSpec tabSpec = this.tabs.get(i);
            if (tabSpec != null && tabSpec.fragment != null) {
                androidx.fragment.app.k transaction = this.getSupportFragmentManager().a();
                transaction.a(tabSpec.fragment);
                transaction.j();
            }
        }

        // Clears the specs and cancels this instance's pending delayed creations before super
        // runs.
        this.tabs.clear();
        ThreadUtil.cancelAll(this.tag);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A created current fragment that handles the press keeps it; otherwise the default
        // handling runs.
        if (this.currentFragment != null && this.currentFragment.isFragmentCreated() && this.currentFragment.needsToolbar()) {
            return;
        }

        super.onBackPressed();
    }

    protected void onTabSelected(int index) {
    }

    protected void onTabFragmentAttached(int index, BaseFragment fragment) {
    }

    public void onFragmentAttached(BaseFragment fragment) {
    }

    public interface OnTabChangeListener {
        void onTabChanged(BaseFragment fragment);
    }

    /**
     * A tab description plus runtime state: the activity fills in view and fragment. clone returns
     * copy, so a clone also lacks the fragment.
     */
    public static final class TabSpec implements Cloneable {
        private boolean delayedInit = false;
        private int viewId;
        private View view;
        private BaseFragment fragment;
        private Class<? extends BaseFragment> fragmentClass;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return this.copy();
        }

        public TabSpec(Class<? extends BaseFragment> fragmentClass, int viewId) {
            this.fragmentClass = fragmentClass;
            this.viewId = viewId;
        }

        /**
         * Setting delayedInit to true schedules fragment creation 3 seconds after the tab views
         * are wired, instead of waiting for the first selection.
         */
        public TabSpec(Class<? extends BaseFragment> fragmentClass, int viewId, boolean delayedInit) {
            this.fragmentClass = fragmentClass;
            this.viewId = viewId;
            this.delayedInit = delayedInit;
        }

        public BaseTabGroupActivity.TabSpec copy() {
            BaseTabGroupActivity.TabSpec copy = new BaseTabGroupActivity.TabSpec(this.fragmentClass, this.viewId, this.delayedInit);
            copy.view = this.view;
            return copy;
        }
    }
}
