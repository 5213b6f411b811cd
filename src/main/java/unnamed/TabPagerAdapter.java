/*
 * Fragment pager adapter over a fixed list of fragments and an optional parallel array of tab
 * titles. The count and titles tolerate a null list or a short title array. dispatchResult
 * forwards an activity result to one page by index.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;//标题
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // No null or range check here; the pager asks only for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or too-short title array gives an empty title, e.g. two titles for three pages
        // leave the third blank.
        return titles == null || titles.length <= position ? "" : titles[position];
    }

    /**
     * Hands an activity result to the page at position (results sent through the host activity
     * reach no fragment by themselves).
     */
    public void dispatchResult(int position, int requestCode, int resultCode, Intent data) {
        // Out-of-range positions and a null list are ignored without any error.
        if (fragments != null && position >= 0 && position < fragments.size()) {
            fragments.get(position).onActivityResult(requestCode, resultCode, data);
        }
    }
}
