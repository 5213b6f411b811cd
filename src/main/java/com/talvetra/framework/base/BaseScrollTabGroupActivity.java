/*
 * Hosts a tab bar above a swipeable pager of BaseFragment pages, built from the TabInfo array that
 * a subclass returns from getTabs. Fragments live in the fragments map, keyed by tab position.
 * Entries are added when tabs are added, when fragments are restored, and when the adapter
 * produces a page; they are removed when the adapter destroys a page. Page changes reach
 * onPageSelectedInternal through the adapter's page callbacks or through setCurrentPosition. That
 * method switches the outgoing fragment off, activates the incoming one, runs a pending lazy load
 * and records selectedIndex.
 */
package com.talvetra.framework.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.MomoViewPager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvetra.framework.R;
import com.talvetra.framework.view.viewpager.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.Logger;

public abstract class BaseScrollTabGroupActivity extends BaseActivity {
    protected static final String TAB_INDEX_KEY = "SAVED_INSTANCE_STATE_KEY_TAB_INDEX";
    /**
     * Tab descriptions in display order. An index here is meant to match the key in fragments and
     * the tab position in tabLayout.
     */
    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * Maps position to fragment. A missing key means no fragment is known for that page at the
     * moment, so readers null-check the result.
     */
    protected Map<Integer, BaseFragment> fragments = new HashMap<>();
    private ScrollViewPager pager;
    private TabLayout tabLayout;
    /**
     * Holds the TabPagerAdapter, which is also registered as its own page listener. It is kept so
     * onDestroy can hand it back to the pager and then drop it.
     */
    private TabPagerAdapter pageChangeListener;
    private boolean touchScrollEnabled = true;
    /**
     * Position last activated by onPageSelectedInternal. It is -1 until the first activation, and
     * several checks use that value to recognise the first selection.
     */
    private int selectedIndex = -1;
    /**
     * True between onStart and onStop. setCurrentPosition reads it.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());
        // Restoring before addTabs lets instantiateTab find the restored fragments and reuse them
        // instead of creating new ones.
        if (bundle != null) {
            restoreFragments(bundle);
        }
        this.pager = (ScrollViewPager) findViewById(R.id.pagertabcontent);
        this.tabLayout = (TabLayout) findViewById(R.id.tablayout_id);
        // Tabs must be added before the adapter is built, because the adapter copies tabInfos
        // once, in its constructor.
        addTabs(getTabs());
        this.pager.setEnableTouchScroll(this.touchScrollEnabled);
        this.pager.setOffscreenPageLimit(getOffscreenPageLimit());
        this.pageChangeListener = new TabPagerAdapter(this.pager, this.tabInfos);
        this.pager.a(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        // Activates the fragment under a tapped tab when one is known, then lets the stock
        // listener move the pager.
        this.tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // A page the pager destroyed has no entry; onPageSelectedInternal activates it later.
                BaseFragment fragment = BaseScrollTabGroupActivity.this.fragments.get(position);
                if (fragment != null) {
                    fragment.setTabActive(true);
                }
                super.onTabSelected(tab);
            }
        });
    }

    /**
     * Walks the tabs from last to first and looks up each tab's class name in the saved bundle.
     * Each fragment found is marked inactive and stored at its position; the keys match the ones
     * onSaveInstanceState writes.
     */
    private void restoreFragments(Bundle bundle) {
        androidx.fragment.app.k beginTransaction = getSupportFragmentManager().a();
        TabInfo[] tabs = getTabs();
        for (int length = tabs.length - 1; length >= 0; length--) {
            Class cls = tabs[length].clazz;
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().a(bundle, cls.getName());
            if (fragment != null) {
                fragment.setTabActive(false);
                this.fragments.put(length, fragment);
            }
        }
        beginTransaction.j();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The tab index is saved only while a pager exists.
        if (this.pager != null) {
            bundle.putInt(TAB_INDEX_KEY, getCurrentPosition());
        }
        androidx.fragment.app.f fragmentManager = getSupportFragmentManager();
        // Only positions that have a fragment in the map are saved, keyed by the tab's class name.
        // A failure for one tab is logged and the loop goes on with the others.
        for (int length = this.tabInfos.size() - 1; length >= 0; length--) {
            if (this.fragments.get(length) != null) {
                try {
                    fragmentManager.a(bundle, this.tabInfos.get(length).clazz.getName(), this.fragments.get(length));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and the view references once the activity is destroyed.
        if (this.pager != null) {
            if (this.pageChangeListener != null) {
                this.pager.b(this.pageChangeListener);
                this.pageChangeListener = null;
            }
            this.pager = null;
        }
        this.tabLayout = null;
    }

    /**
     * The default keeps every other page alive; for example, 4 tabs give a limit of 3.
     */
    protected int getOffscreenPageLimit() {
        return this.tabInfos.size() - 1;
    }

    protected abstract TabInfo[] getTabs();

    /**
     * Can return null for a position whose page was destroyed or never created.
     */
    public BaseFragment getFragment(int i) {
        return this.fragments.get(i);
    }

    public BaseFragment getCurrentFragment() {
        return this.fragments.get(getCurrentPosition());
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    /**
     * Returns 0 when the pager is gone, for example after onDestroy.
     */
    public int getCurrentPosition() {
        if (this.pager != null) {
            return this.pager.getCurrentItem();
        }
        return 0;
    }

    /**
     * While nothing is selected yet, this selection is applied directly. While the activity is not
     * started, the previously selected tab is hidden. When the pager is gone, selectedIndex is
     * updated directly.
     */
    public void setCurrentPosition(int i) {
        if (this.pager != null) {
            this.pager.setCurrentItem(i);
            // Before any activation selectedIndex is still -1, so the page is activated here
            // instead of waiting for the adapter's callbacks.
            if (this.selectedIndex == -1) {
                onPageSelectedInternal(i);
            }
            if (this.selectedIndex > -1 && !this.started) {
                if (this.selectedIndex != i) {
                    BaseFragment fragment = this.fragments.get(this.selectedIndex);
                    if (fragment != null) {
                        fragment.setTabVisible(false);
                    }
                }
            }
        } else {
            this.selectedIndex = i;
        }
    }

    /**
     * Order matters: the fragment must exist before addTabView runs, because addTabView hands that
     * fragment its custom tab view.
     */
    private void addTab(int i, TabInfo tabInfo) {
        this.tabInfos.add(i, tabInfo);
        instantiateTab(i);
        addTabView(i, tabInfo);
    }

    private void addTabView(int i, TabInfo tabInfo) {
        // A custom layout takes precedence over text. A TabInfo with neither a layout nor text
        // adds no tab to the layout.
        if (tabInfo.customViewRes > 0) {
            TabLayout.Tab newTab = this.tabLayout.newTab();
            newTab.setCustomView(tabInfo.customViewRes);
            this.tabLayout.addTab(newTab);
            // getTabAt(i) relies on every earlier tab having added a view, so that layout position
            // i matches index i.
            getFragment(i).setTabView(this.tabLayout.getTabAt(i).getCustomView());
        } else if (!TextUtils.isEmpty(tabInfo.text)) {
            TabLayout.Tab newTab = this.tabLayout.newTab();
            newTab.setText(tabInfo.text);
            this.tabLayout.addTab(newTab);
        }
    }

    private void addTabs(TabInfo... tabInfoArr) {
        for (int i = 0; i < tabInfoArr.length; i++) {
            addTab(i, tabInfoArr[i]);
        }
    }

    /**
     * Fills only an empty slot, so fragments restored in onCreate are kept. A new fragment is
     * built from the tab's class name and reported through onFragmentAttached.
     */
    private void instantiateTab(int i) {
        if (this.fragments.get(i) == null) {
            TabInfo tabInfo = this.tabInfos.get(i);
            BaseFragment baseFragment = this.fragments.get(i);
            if (baseFragment == null) {
                baseFragment = (BaseFragment) Fragment.instantiate(thisActivity(), tabInfo.clazz.getName());
            }
            this.fragments.put(i, baseFragment);
            onFragmentAttached(baseFragment, i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseFragment currentFragment = getCurrentFragment();
        // Only the current page hears resume and pause. Other pages get their resume through
        // onPageSelectedInternal's lazy path.
        if (currentFragment != null && currentFragment.isFragmentCreated()) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isFragmentCreated()) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onStop() {
        this.started = false;
        super.onStop();
    }

    @Override
    public void onStart() {
        this.started = true;
        super.onStart();
    }

    protected void onFragmentAttached(BaseFragment baseFragment, int i) {
    }

    /**
     * Removes the pager's child views and the tab descriptions. The fragments map, the tab layout
     * and the adapter's own copy of the tabs are left unchanged.
     */
    protected void clearTabs() {
        if (this.pager != null) {
            this.pager.removeAllViews();
            this.tabInfos.clear();
        }
    }

    /**
     * Example of a switch from page 0 to page 2: fragment 0 is paused and marked not visible,
     * fragment 2 is activated and lazily loaded if needed, selectedIndex becomes 2, and
     * onTabFragmentReady(2, ...) runs. If page 2 has no fragment yet, nothing on the incoming side
     * happens and selectedIndex keeps its old value.
     */
    private void onPageSelectedInternal(int i) {
        Logger.debug("BaseScrollTabGroupActivity ===* onPageSelectDown : " + i);
        BaseFragment baseFragment = this.fragments.get(this.selectedIndex);
        BaseFragment baseFragment2 = this.fragments.get(i);
        // The outgoing side is skipped when nothing has been selected yet, when the same page is
        // selected again, or when the old page has no fragment.
        if (!(this.selectedIndex < 0 || this.selectedIndex == i || baseFragment == null)) {
            baseFragment.onFragmentPause();
            baseFragment.setTabVisible(false);
        }
        if (baseFragment2 != null) {
            baseFragment2.setTabActive(true);
            // Resume is sent to the incoming fragment only on this lazy path, after it is loaded
            // and marked loaded.
            if (baseFragment2.shouldLazyLoad()) {
                FragmentHelper.prepareLazyLoad(baseFragment2);
                baseFragment2.onLazyLoad();
                baseFragment2.markLazyLoaded();
                baseFragment2.onFragmentResume();
            }
            this.selectedIndex = i;
            onTabFragmentReady(i, baseFragment2);
        }
    }

    /**
     * Hook that runs after a page has become the active one.
     */
    protected void onTabFragmentReady(int i, BaseFragment baseFragment) {
    }

    protected abstract int getLayoutId();

    /**
     * Acts as both the pager's adapter and its page listener. It reads pages from the activity's
     * fragments map and updates that map as pages are created and destroyed.
     */
    public class TabPagerAdapter extends androidx.fragment.app.j implements ViewPager.f {
        private final MomoViewPager viewPager;
        private ArrayList<TabInfo> tabInfos = null;
        /**
         * Cleared on the first b(ViewGroup) call, which fires one onPageSelected for the pager's
         * current item.
         */
        private boolean pendingInitialSelect = true;
        /**
         * -1 means no scroll state has been reported yet. 2 and 0 are ViewPager's settling and
         * idle states.
         */
        private int lastScrollState = -1;
        private int currentPosition = -1;

        public TabPagerAdapter(MomoViewPager momoViewPager, ArrayList<TabInfo> arrayList) {
            super(BaseScrollTabGroupActivity.this.thisActivity().getSupportFragmentManager());
            // Works on a copy, so later changes to the activity's tabInfos do not change the page
            // count.
            this.tabInfos = new ArrayList<>();
            this.viewPager = momoViewPager;
            if (arrayList != null) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    this.tabInfos.add((TabInfo) it.next());
                }
            }
            // Registers itself as page listener before it becomes the adapter.
            this.viewPager.a(this);
            this.viewPager.setAdapter(this);
        }

        @Override
        public int b() {
            return this.tabInfos.size();
        }

        @Override
        public void a(ViewGroup viewGroup) {
            super.a(viewGroup);
        }

        @Override
        public void b(ViewGroup viewGroup) {
            super.b(viewGroup);
            if (this.pendingInitialSelect) {
                this.pendingInitialSelect = false;
                onPageSelected(this.viewPager.getCurrentItem());
            }
        }

        @Override
        public Fragment a(int i) {
            return BaseScrollTabGroupActivity.this.fragments.get(i);
        }

        @Override
        public Object a(ViewGroup viewGroup, int i) {
            Object item = super.a(viewGroup, i);
            BaseScrollTabGroupActivity.this.fragments.put(i, (BaseFragment) item);
            return item;
        }

        @Override
        public CharSequence c(int i) {
            TabInfo tabInfo = this.tabInfos.get(i);
            if (tabInfo != null && !TextUtils.isEmpty(tabInfo.text)) {
                return tabInfo.text;
            }
            return super.c(i);
        }

        @Override
        public void a(ViewGroup viewGroup, int i, Object obj) {
            BaseScrollTabGroupActivity.this.fragments.remove(i);
            super.a(viewGroup, i, obj);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            Logger.debug("BaseScrollTabGroupActivity ===* onPageSelected : " + i);
            this.currentPosition = i;
            if (this.lastScrollState == -1 && BaseScrollTabGroupActivity.this.selectedIndex != -1) {
                BaseScrollTabGroupActivity.this.onPageSelectedInternal(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            Logger.debug("BaseScrollTabGroupActivity ===* onPageScrollStateChanged : " + i);
            // Example of a swipe from page 0 to page 1: settling (2) is reported,
            // onPageSelected(1) stores 1, then idle (0) arrives with 1 different from
            // selectedIndex 0, so page 1 is activated.
            if (this.lastScrollState == 2 && i == 0 && this.currentPosition != BaseScrollTabGroupActivity.this.selectedIndex) {
                BaseScrollTabGroupActivity.this.onPageSelectedInternal(this.currentPosition);
            }
            this.lastScrollState = i;
        }
    }

    /**
     * Describes one tab: a fragment class plus either a custom tab layout or a text label. The
     * text constructor leaves customViewRes at 0, which addTabView treats as having no custom
     * view.
     */
    public static final class TabInfo {
        private final Class<? extends BaseFragment> clazz;
        private int customViewRes;
        private CharSequence text;

        public TabInfo(Class<? extends BaseFragment> baseFragmentClass, CharSequence charSequence) {
            this.clazz = baseFragmentClass;
            this.text = charSequence;
        }

        public TabInfo(Class<? extends BaseFragment> baseFragmentClass, @LayoutRes int i) {
            this.clazz = baseFragmentClass;
            this.customViewRes = i;
        }
    }
}
