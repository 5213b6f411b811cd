package unnamed;

/**
 * Told when a CommonTabLayout tab is tapped: onTabSelect for another tab, onTabReselect for the
 * current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
